/*
 * Shows a radio listening list of LiveProgram rows on the radio_item layout, with an earphone icon
 * on every row. Rows animate the first time the list scrolls past them, and changeData keeps a
 * single item playing. The status text depends only on the state, while the color follows both the
 * state and the playing flag.
 */
package com.smart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.smart.helpers.AnimHelper;
import com.smart.model.LiveProgram;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;

import java.util.List;

/**
 * 收听列表
 */
public class RadioListAdapter extends BaseAdapter {

	private List<LiveProgram> mList;
	/**
	 * Starts at 0, and only greater positions animate, so row 0 does not.
	 */
	private int mLastAnimatedPosition;
	private int mFirstAnimatedPosition = -1;
	private ListView mListView;
	private LayoutInflater mInflater;
	/**
	 * Never changed in this class and always passed to AnimHelper as -1.
	 */
	private long mAnimationStartMillis = -1;

	public RadioListAdapter(Context context, List<LiveProgram> list,
			ListView lv) {
		mList = list;
		mListView = lv;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Holder holder = null;
		int color;
		String status;

		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.radio_item, null);
			holder.playName = (TextView) convertView
					.findViewById(R.id.radio_item_title);// 节目名称
			holder.playTime = (TextView) convertView
					.findViewById(R.id.radio_item_posttime);// 播放时间
			holder.playState = (TextView) convertView
					.findViewById(R.id.radio_item_time);// 播放状态
			holder.earphone = (ImageView) convertView
					.findViewById(R.id.radio_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each row animates at most once while scrolling down, because this value then moves up to
		// the row's position.
		if (position > mLastAnimatedPosition) {
			if (mFirstAnimatedPosition == -1) {
				mFirstAnimatedPosition = position;
			}
			AnimatorSet animSet = AnimHelper.buildShowAnimatorList(parent,
					mListView, convertView, mAnimationStartMillis,
					mLastAnimatedPosition, mFirstAnimatedPosition);
			animSet.start();
			mLastAnimatedPosition = position;
		}
		LiveProgram livePlayInfo = mList.get(position);
		// For states 0 and 1 the playing flag changes only the color, red or black, and not the
		// text. States 3 and others are gray, and every branch sets the same earphone background.
		if (livePlayInfo.getState() == 0) {// 回播
			if (livePlayInfo.isPlaying()) {
				color = Color.RED;
				status = "回播";
			} else {
				color = Color.BLACK;
				status = "回播";
			}
			holder.earphone.setBackgroundResource(R.drawable.earphone_dark);
		} else if (livePlayInfo.getState() == 1) {// 直播
			if (livePlayInfo.isPlaying()) {
				color = Color.RED;
				status = "直播";
			} else {
				color = Color.BLACK;
				status = "直播";
			}
			holder.earphone.setBackgroundResource(R.drawable.earphone_dark);
		} else if (livePlayInfo.getState() == 3) {// 已回播
			color = Color.GRAY;
			status = "回播";
			holder.earphone.setBackgroundResource(R.drawable.earphone_dark);
		} else {// 等待
			color = Color.GRAY;
			status = "等待";
			holder.earphone.setBackgroundResource(R.drawable.earphone_dark);
		}

		holder.playName.setTextColor(color);
		holder.playName.setText(livePlayInfo.getName());// 节目名称
		holder.playTime.setTextColor(color);
		// time is scaled by 1000L in long arithmetic before getDateday formats it.
		holder.playTime.setText(DateUtil.getDateday(1000L * livePlayInfo.getTime()));// 播放时间
		holder.playState.setTextColor(color);
		holder.playState.setText(status);// 播放状态
		holder.playState.setTag(position);// 绑定position
		return convertView;
	}

	/**
	 * Leaves only the item at position playing and clears any other playing item, while an
	 * out-of-range position clears all. notifyDataSetChanged then rebinds the visible rows.
	 */
	public void changeData(int position) {
		for (int i = 0; i < mList.size(); i++) {
			if ((mList.get(i).isPlaying()) && (i != position)) {
				mList.get(i).setPlaying(false);
			} else if ((!mList.get(i).isPlaying()) && (i == position)) {
				mList.get(i).setPlaying(true);
			}
		}
		notifyDataSetChanged();
	}

	class Holder {

		TextView playName;
		TextView playTime;
		TextView playState;
		ImageView earphone;
	}
}
