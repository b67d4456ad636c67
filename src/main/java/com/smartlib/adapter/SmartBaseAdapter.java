/*
 * Adapter that reads the caller's list itself rather than a copy, so changes to that list show
 * after the next notify. getView reuses a row's holder from its tag, or inflates a new one, and
 * hands it to convert with the row's item.
 */
package com.smartlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's list: each row is inflated from one layout and filled by convert.
 */
public abstract class SmartBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> mDatas;
	private int mItemLayoutId;
	private int mPosition;

	public SmartBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartViewHolder holder = convertView == null ? new SmartViewHolder(mContext, parent, mItemLayoutId)
				: (SmartViewHolder) convertView.getTag();
		// Set before convert so that getPosition inside convert returns this row; outside convert
		// it is just the last row built.
		mPosition = position;
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * The position of the row being converted.
	 */
	public int getPosition() {
		return mPosition;
	}

	public abstract void convert(SmartViewHolder helper, T item);
}
