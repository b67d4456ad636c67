package com.smart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.fragment.VoteFragment;
import com.smart.renshou.R;

/**
 * 投票列表页面: send_title 标题, send_int 栏目id
 */
public class VoteActivity extends BaseActivity {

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
		VoteFragment mFragment = new VoteFragment();
		mFragment.setLmid(getIntent().getIntExtra("send_int", 0));
		getSupportFragmentManager().beginTransaction().replace(R.id.sub_frame, mFragment).commit();
	}
}
