package com.smart.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.fragment.sub.ListLiveProgramFragMent;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The programme bill of one channel (@layout/program_bill): date tabs for today and the days before,
 * one ListLiveProgramFragMent per date, and the receiver of the three broadcasts those send.
 * The host plays what onPlay hands it.
 */
public abstract class ProgramBill extends BroadcastReceiver {
	private static final int DAYS = 5;

	public List<ListLiveProgramFragMent> fragments = new ArrayList<ListLiveProgramFragMent>();
	// SetInitPara's list: live stream playing, date and url of the replay playing
	private List<Object> playing = new ArrayList<Object>(Arrays.asList((Object) true, "", ""));
	private FragmentActivity mActivity;
	private LinearLayout mTabs;
	private int id;
	private int cur = -1;

	public ProgramBill(FragmentActivity activity, View root) {
		mActivity = activity;
		mTabs = (LinearLayout) root.findViewById(R.id.bill_tabs);
	}

	/** Plays a programme: state 1 is the live stream, state 0 the replay at url. */
	protected abstract void onPlay(String url, int state);

	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.smart.renshou.bc.live_program_change");
		filter.addAction("com.smart.renshou.bc.refresh_live_date");
		filter.addAction("com.smart.renshou.bc.refresh_curplay_program");
		mActivity.registerReceiver(this, filter);
	}

	public void close() {
		mActivity.unregisterReceiver(this);
		for (ListLiveProgramFragMent f : fragments) {
			f.closeData();
		}
	}

	/** (Re)builds the date tabs and bills of a channel and shows today's. */
	public void setChannel(int channelId, boolean isFirst) {
		id = channelId;
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		for (ListLiveProgramFragMent f : fragments) {
			f.closeData();
			ft.remove(f);
		}
		ft.commitAllowingStateLoss();
		fragments.clear();
		mTabs.removeAllViews();
		cur = -1;
		int p = DeviceUtil.dip2px(mActivity, 10);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			final int index = i;
			String date = DateUtil.dateToString(c.getTime());
			ListLiveProgramFragMent f = new ListLiveProgramFragMent();
			f.SetInitPara(id, date, isFirst, playing);
			fragments.add(f);
			TextView tv = new TextView(mActivity);
			tv.setText(i == 0 ? "今天" : date.substring(5));
			tv.setTag(date);
			tv.setPadding(p * 2, p, p * 2, p);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			mTabs.addView(tv);
			c.add(Calendar.DATE, -1);
		}
		select(0);
	}

	private void select(int index) {
		if (index == cur) {
			return;
		}
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		if (cur >= 0) {
			ft.hide(fragments.get(cur));
		}
		if (fragments.get(index).isAdded()) {
			ft.show(fragments.get(index));
		} else {
			ft.add(R.id.bill_container, fragments.get(index));
		}
		ft.commitAllowingStateLoss();
		cur = index;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(mActivity.getResources().getColor(
					i == index ? R.color.pl_primary : R.color.deep_gray));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.smart.renshou.bc.live_program_change")) {
			String url = intent.getStringExtra("send_string");
			int state = intent.getIntExtra("send_int", 1);
			playing.set(0, state == 1);
			playing.set(1, mTabs.getChildAt(cur).getTag());
			playing.set(2, url);
			// only the bill tapped keeps a playing row
			for (ListLiveProgramFragMent f : fragments) {
				if (f != fragments.get(cur) && f.getView() != null) {
					f.changeLiveProgramState(-1);
				}
			}
			onPlay(url, state);
		} else if (intent.getAction().equals("com.smart.renshou.bc.refresh_live_date")) {
			setChannel(id, false);
		} else if (intent.getAction().equals("com.smart.renshou.bc.refresh_curplay_program")) {
			// today's bill was reloaded: mark again what is playing
			if ((Boolean) playing.get(0)) {
				fragments.get(0).changeLiveProgram(true);
			} else if (mTabs.getChildAt(0).getTag().equals(playing.get(1))) {
				fragments.get(0).changeLiveProgram(false);
			}
		}
	}
}
