/*
 * Builds the home page's fixed grid of shortcut cells from two resource arrays, a string array of
 * labels and a typed array of icons matched by position. getView binds the label and icon and puts
 * a click listener on the icon. That listener picks a target by position: SubActivity or
 * InformationActivity with set extras, or, for the last cell, a broadcast.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.renshou.InformationActivity;
import com.smart.renshou.R;
import com.smart.renshou.SubActivity;

import java.util.Arrays;
import java.util.List;

public class HomePageGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListStr;
	private TypedArray imgs;

	/**
	 * The labels decide the count. imgs is read by the same index, so homepage_grid_imgs needs at
	 * least as many entries as homepage_grid_strs, or getDrawable fails for the extra positions.
	 */
	public HomePageGridViewAdapter(Context context) {
			mContext = context;
			mListStr = Arrays.asList(mContext.getResources().getStringArray(
					R.array.homepage_grid_strs));
			imgs = mContext.getResources().obtainTypedArray(
			R.array.homepage_grid_imgs);
	}

	@Override
	public int getCount() {
		return mListStr.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup par) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(
					this.mContext).inflate(R.layout.homepage_gv_item, null);
			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.gv_img);
			mHolder.mTextView = (TextView) convertView
					.findViewById(R.id.gv_textview);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mImageView.setImageDrawable(imgs.getDrawable(position));
		mHolder.mTextView.setText(mListStr.get(position));
		// Only the icon takes clicks, not the label or the cell. A new listener is set on each
		// bind, so a recycled cell runs the case for its current position.
		mHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Positions 0–3 and 8 send the label as both title and send_string. Positions 4–6
				// send "single" with a send_int, and position 7 sends "new_infor" with a send_int
				// to InformationActivity. Position 9 starts no activity: it sends a broadcast with
				// send_int 3. Any higher position does nothing.
				switch (position) {
				case 0:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "政务通");
					intent.putExtra("send_string", "政务通");
					mContext.startActivity(intent);
					break;
				case 1:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "在乡镇");
					intent.putExtra("send_string", "在乡镇");
					mContext.startActivity(intent);
					break;
				case 2:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "活动区");
					intent.putExtra("send_string", "活动区");
					mContext.startActivity(intent);
					break;
				case 3:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "大商圈");
					intent.putExtra("send_string", "大商圈");
					mContext.startActivity(intent);
					break;
				case 4:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "生活坊");
					intent.putExtra("send_int", 155);
					intent.putExtra("send_string", "single");
					mContext.startActivity(intent);
					break;
				case 5:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "健康堂");
					intent.putExtra("send_int", 153);
					intent.putExtra("send_string", "single");
					mContext.startActivity(intent);
					break;
				case 6:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "教育苑");
					intent.putExtra("send_int", 154);
					intent.putExtra("send_string", "single");
					mContext.startActivity(intent);
					break;
				case 7:
					intent.setClass(mContext, InformationActivity.class);
					intent.putExtra("send_title", "就业窗");
					intent.putExtra("send_int", 142);
					intent.putExtra("send_string", "new_infor");
					mContext.startActivity(intent);
					break;
				case 8:
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", "便民厅");
					intent.putExtra("send_string", "便民厅");
					mContext.startActivity(intent);
					break;
				// The action string has to match the receiver's filter exactly. Only send_int goes
				// with the broadcast, and its receiver is not in this adapter.
				case 9:
					Intent broadcast = new Intent(
							"com.smatrt.renshou.bc.homepage_turn_on");
					broadcast.putExtra("send_int", 3);
					mContext.sendBroadcast(broadcast);
					break;

				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the icon and label views so a recycled cell skips findViewById.
	 */
	private class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}
}
