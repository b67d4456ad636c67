/*
 * Opens the vote list for the column id in send_int (0 when absent), inside the shared title-bar
 * layout titled by send_title.
 */
package com.smart.activity;

import android.os.Bundle;

import com.smart.fragment.VoteFragment;

/**
 * 投票列表页面: send_title 标题, send_int 栏目id
 */
public class VoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VoteFragment mFragment = new VoteFragment();
		mFragment.setLmid(getIntent().getIntExtra("send_int", 0));
		showFragment(getIntent().getStringExtra("send_title"), mFragment);
	}
}
