/*
 * Abstract base for a screen of horizontally scrolling tabs, with one child fragment for each
 * column in a fetched or preset list. onCreateView builds the pager and adapter once. startGetData
 * calls getData, which reuses mListData when it already holds columns and otherwise fetches them
 * from the subclass's getUrl. createTab turns each column into a radio button and a fragment from
 * getFragment. A receiver registered in onCreate and removed in onDestroy hides or shows the tab
 * bar around full-screen playback and can switch the selected tab.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.smart.adapter.TabFragmentPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smartlib.fragment.SmartFragment;
import com.smartlib.view.SmartHorizontalTabScrollViewPager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class ColFragment<T extends Fragment> extends SmartFragment {
	private List<T> mListFragment = new ArrayList<T>();
	private List<Col> mListData = new ArrayList<Col>();
	private SmartHorizontalTabScrollViewPager mPager;
	private TabFragmentPagerAdapter<T> mAdapter;
	private BroadcastReceiver mReceiver;
	/**
	 * Number of tabs that share the screen width; the bottom scroll marker is the screen width
	 * divided by this, e.g. 1080 / 5 = 216 pixels. It is read only when onCreateView first builds
	 * the views.
	 */
	private int colNum = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new BroadcastReceiver() {
			@Override
			@SuppressLint("NewApi")
			public void onReceive(Context context, Intent intent) {
				// Entering full screen hides the tab strip and stops swiping, exiting restores
				// both, and the third action selects the tab at the send_int extra.
				if (intent.getAction().equals(
						"com.smatrt.renshou.bc.player_full_screen")) {
					mPager.hideScrollView();
					mPager.isCanScroll(false);
				} else if (intent.getAction().equals(
						"com.smatrt.renshou.bc.player_exit_full_screen")) {
					mPager.showScrollView();
					mPager.isCanScroll(true);
				} else if (intent.getAction().equals(
						"com.smatrt.renshou.bc.news_turn_on")) {
					mPager.changeRadioGroup(intent.getExtras().getInt(
							"send_int"));
				}
			}
		};
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.smatrt.renshou.bc.player_full_screen");
		mFilter.addAction("com.smatrt.renshou.bc.player_exit_full_screen");
		mFilter.addAction("com.smatrt.renshou.bc.news_turn_on");
		// Registered on the activity and paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager and adapter are created only on the first call; createTab and the receiver
		// both use them.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.col_layout, null);
			mPager = (SmartHorizontalTabScrollViewPager) mRootView
					.findViewById(R.id.tab_viewpager);
			mAdapter = new TabFragmentPagerAdapter<T>(getChildFragmentManager(),
					mListFragment);
			mPager.setBottomScrollWidth(DeviceUtil.getScreenWidth(getContext())
					/ colNum);
			mPager.setArrowBg(R.drawable.iv_navagation_scroll_left,
					R.drawable.iv_navagation_scroll_right);// 需要先设置背景，或者通过布局文件里的taggle（wheel）设置滚动按钮
			mPager.setScrollTabColor(R.color.pl_primary);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		getData();
	}

	private void getData() {
		// A list that is already present skips the request entirely, so columns preset with
		// setColList or loaded earlier build tabs without a network call.
		if (mListData.size() > 0) {
			createTab();
		} else {
			showProgressDialog();
			OkHttpClientManager.getAsyn(getUrl(),
					new OkHttpClientManager.ResultCallback<Result<Col>>() {
						@Override
						public void onError(Request request, Exception e) {
							showLoadFail();
							hideProgressDialog();
							ToastHelper.showToastShort(R.string.netword_error);
						}

						@Override
						public void onResponse(Result<Col> response) {
							// A screen left before the columns came builds no tabs.
							if (getActivity() == null) {
								return;
							}
							if (response != null) {
								if (response.getStatus() == 1) {
									mListData.clear();
									// The response's list replaces the field; the clear above
									// empties the old list object, not the new one.
									mListData = response.getList();
									createTab();
								} else {
									ToastHelper.showToastShort("获取数据失败"
											+ response.getMsg());
								}
							} else {
								ToastHelper.showToastShort(R.string.data_error);
							}
							hideProgressDialog();
						}
					}, getUrl());
		}
	}

	private void createTab() {
		// 必须在上面方法执行后才能执行，否则可能会报null异常
		if (mListFragment != null) {
			// Old fragments are dropped so a rebuild does not keep them; each radio button's id is
			// set to its column index.
			mListFragment.clear();
		}
		int nSize = mListData.size();
		for (int i = 0; i < nSize; i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(getContext())
					.inflate(R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setTextSize(16);
			rb.setText(mListData.get(i).getName());
			// getFragment receives the column's id from the response, not the loop index.
			mListFragment.add(getFragment(mListData.get(i).getId()));
			mPager.addRadioButton(rb);
		}
		// The adapter is attached only after all fragments have been added, then the first tab is
		// selected and the adapter refreshed.
		mPager.setViewPagerAdapter(mAdapter);
		mPager.showAndHideArrow();
		mPager.changeRadioGroup(0);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the given list as the columns; if it is set before startGetData runs, getData builds
	 * tabs from it without a request.
	 */
	public void setColList(List<Col> list) {
		mListData = list;
	}

	protected abstract T getFragment(int position);

	protected abstract String getUrl();

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
}
