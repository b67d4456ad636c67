package com.smart.renshou;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.fragment.sub.ListInformationFragment;

/**
 * 栏目新闻列表: send_title 标题, send_int 栏目id
 */
public class InformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("send_title"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sub_frame, ListInformationFragment.createFragment(getIntent().getIntExtra("send_int", 0)))
				.commit();
	}
}
