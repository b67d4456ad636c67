/*
 * Shows the subject content list for the subject id given in the string extra send_int_string,
 * under the fixed title 专题.
 */
package com.smart.activity;

import android.os.Bundle;

import com.smart.fragment.ListSubjectContentFragment;

/**
 * 专题页面: send_int_string 为专题id
 */
public class ZT_showActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment("专题", ListSubjectContentFragment.createFragment(getIntent().getStringExtra("send_int_string")));
	}
}
