package com.smart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.fragment.ListSubjectContentFragment;
import com.smart.renshou.R;

/**
 * 专题页面: send_int_string 为专题id
 */
public class ZT_showActivity extends BaseActivity {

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
		((TextView) findViewById(R.id.title)).setText("专题");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sub_frame, ListSubjectContentFragment.createFragment(getIntent().getStringExtra("send_int_string")))
				.commit();
	}
}
