/*
 * Shows a ListInformationFragment for the column id in send_int under the title from send_title.
 */
package com.smart.renshou;

import android.os.Bundle;

import com.smart.activity.BaseActivity;
import com.smart.fragment.sub.ListInformationFragment;

/**
 * 栏目新闻列表: send_title 标题, send_int 栏目id
 */
public class InformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// send_int falls back to 0 when it is missing.
		showFragment(getIntent().getStringExtra("send_title"),
				ListInformationFragment.createFragment(getIntent().getIntExtra("send_int", 0)));
	}
}
