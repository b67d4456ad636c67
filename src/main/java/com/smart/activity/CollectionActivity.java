/*
 * Shows the user's saved items as swipeable pages, one CollectionFragment per entry in titles,
 * each given its own type key and path. InitView builds the fragments first and hands them to the
 * pager adapter. It then adds one RadioButton per title whose id equals its page index, so tabs
 * and pages line up. Pages can call the public progress dialog methods, and the current page gets
 * the back press before the activity closes.
 */
package com.smart.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smart.adapter.TabFragmentPagerAdapter;
import com.smart.common.SmartContent;
import com.smart.fragment.CollectionFragment;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smartlib.view.SmartHorizontalTabScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/** 收藏页面(ViewPager管理新闻、视频) */
public class CollectionActivity extends BaseActivity {

	private ProgressDialog selectorDialog = null;
	private View backbtn = null;
	private TextView title = null;
	private SmartHorizontalTabScrollViewPager mScrollViewPager;
	private List<Fragment> fragments;
	private LayoutInflater mInflater;
	/**
	 * Tab labels; their count sets the number of pages, the number of tab buttons and the
	 * indicator width.
	 */
	private static final String[] titles = { "新闻", "视频" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		overridePendingTransition(R.anim.activit_enter, R.anim.activit_exit);
		// Must exist before InitView runs, because initFragment fills it there.
		this.fragments = new ArrayList<Fragment>();
		InitView();
	}

	@SuppressLint("ResourceAsColor")
	private void InitView() {
		mScrollViewPager = (SmartHorizontalTabScrollViewPager) findViewById(R.id.collection_viewpager);
		initFragment();
		mScrollViewPager.setViewPagerAdapter(new TabFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), fragments));
		// The indicator spans one tab, so on a 1080 px wide screen with two titles it is 540 px.
		mScrollViewPager.setBottomScrollWidth(DeviceUtil.getScreenWidth(getApplicationContext()) / titles.length);

		this.title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
		this.backbtn = findViewById(R.id.back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 循环添加RadioButton到ScrollViewPager
		mInflater = getLayoutInflater();
		for (int i = 0; i < titles.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// The id is the page index, which lets changeRadioGroup(0) below select the first
			// page.
			rb.setId(i);
			rb.setTextSize(16.0f);
			rb.setText(titles[i]);
			mScrollViewPager.addRadioButton(rb);
		}

		mScrollViewPager.showAndHideArrow();
		mScrollViewPager.changeRadioGroup(0);
		mScrollViewPager.setScrollTabColor(R.color.red);
	}

	private void initFragment() {
		for (int i = 0; i < titles.length; i++) {
			CollectionFragment f = new CollectionFragment();
			if (i == 0) {
				f.SetInitPara("type_news", SmartContent.COLLEC_NEWS_PATH);
			} else if (i == 1) {
				f.SetInitPara("type_video", SmartContent.COLLEC_VIDEO_PATH);
			} else if (i == 2) {
				f.SetInitPara("type_picture", SmartContent.COLLEC_PICTRUE_PATH);
			}
			fragments.add(f);
		}
	}

	/** 显示进度条 */
	public void ShowProgressDialog() {
		if (selectorDialog == null) {
			// Created once, indeterminate and not cancelable by the user; later calls show the
			// same dialog again.
			selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
		}
		selectorDialog.show();
	}

	/** 取消进度条 */
	public void CancleProgressDialog() {
		// Only valid after ShowProgressDialog, which is where the dialog is created.
		selectorDialog.cancel();
	}

	@Override
	public void onBackPressed() {
		Fragment f = fragments.get(mScrollViewPager.getCurrentItem());
		// The cast holds because initFragment adds only CollectionFragment pages; when check()
		// returns true the press stops here.
		if (((CollectionFragment) f).check() == false) {
			this.finish();
			super.onBackPressed();
		}
	}
}
