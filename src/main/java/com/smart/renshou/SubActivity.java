package com.smart.renshou;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.smart.activity.BaseActivity;
import com.smart.fragment.BianMingFragment;
import com.smart.fragment.BigShopFragment;
import com.smart.fragment.HuoDongFragment;
import com.smart.fragment.SingleFragment;
import com.smart.fragment.XiangZhengFragment;
import com.smart.fragment.ZhengWuFragment;

/**
 * 首页宫格的子页面: send_string 选择显示的Fragment, send_title 为标题
 */
public class SubActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("send_string");
		Fragment fragment = null;
		if ("政务通".equals(type)) {
			// No caller names the column; 141 is the free id among the home columns 139-147
			fragment = ZhengWuFragment.createFragment(141);
		} else if ("在乡镇".equals(type)) {
			fragment = new XiangZhengFragment();
		} else if ("活动区".equals(type)) {
			// the activity banner is column 241 (HuoDongFragment)
			fragment = HuoDongFragment.createFragment(241);
		} else if ("大商圈".equals(type)) {
			// the shop banner is column 143 (BigShopFragment)
			fragment = BigShopFragment.createFragment(143);
		} else if ("便民厅".equals(type)) {
			fragment = new BianMingFragment();
		} else if ("single".equals(type)) {
			fragment = SingleFragment.createFragment(getIntent().getIntExtra("send_int", 0));
		}
		if (fragment != null) {
			showFragment(getIntent().getStringExtra("send_title"), fragment);
		}
	}
}
