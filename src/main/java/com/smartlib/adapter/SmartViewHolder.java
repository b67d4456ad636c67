/*
 * Holds one inflated row and caches its child views by id, so repeated getView calls skip
 * findViewById. The setters are shorthands over getView.
 */
package com.smartlib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder kept as the row view's tag; views are looked up once by id.
 */
public class SmartViewHolder {
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	SmartViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated with the parent's layout params but not attached; the list attaches the
		// returned row.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how SmartBaseAdapter finds this holder again when the row is reused.
		mConvertView.setTag(this);
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setBackGroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}
}
