package com.smart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.smart.renshou.R;
import com.smartlib.view.SmartHorizontalTabScrollViewPager;

/**
 * The live tab of the main screen: VideoFragment's tabs. The home page's 直播 (send_int 0) and
 * 点播 (send_int 1) entries turn it to the live tab (column 47) or the VOD tab (column 42).
 */
public class ListLiveFragment_new extends VideoFragment {
	private BroadcastReceiver mVodReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVodReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				((SmartHorizontalTabScrollViewPager) mRootView.findViewById(R.id.tab_viewpager))
						.changeRadioGroup(intent.getIntExtra("send_int", 0) == 1 ? 2 : 0);
			}
		};
		getActivity().registerReceiver(mVodReceiver,
				new IntentFilter("com.smatrt.renshou.bc.homepage_turn_on_vod"));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mVodReceiver);
		super.onDestroy();
	}
}
