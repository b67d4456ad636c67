/*
 * Shows the about screen: the title bar reads 关于 and the version line reads 版本 followed by the
 * installed version name, which is empty when the package info can't be read.
 */
package com.smart.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.smart.common.SmartApplication;
import com.smart.renshou.R;

/**
 * 关于: 应用名称与版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleBar("关于");
		((TextView) findViewById(R.id.about_version)).setText("版本 " + SmartApplication.getInstance().getVersionName());
	}
}
