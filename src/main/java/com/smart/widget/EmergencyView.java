/*
 * A single-line TextView that cycles through a list of strings every three seconds by reposting
 * one Runnable on its own queue. setTextList cancels any pending roll and restarts from the first
 * text. A click passes the index of the text on show to the listener.
 */
package com.smart.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.List;

/**
 * 突发新闻滚动条: shows the texts one line at a time, moving to the next every few seconds. A tap
 * reports the index of the text on show.
 */
public class EmergencyView extends TextView {
	private static final long ROLL_TIME = 3000;
	private List<String> mTextList;
	private int mCurrentCount = 0;
	private EmergencyOnClickListener mListener;

	private Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			// The index wraps round: with three texts it runs 0, 1, 2, 0.
			mCurrentCount = (mCurrentCount + 1) % mTextList.size();
			setText(mTextList.get(mCurrentCount));
			// The Runnable reposts itself for the next roll.
			postDelayed(this, ROLL_TIME);
		}
	};

	public EmergencyView(Context context) {
		this(context, null);
	}

	public EmergencyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		setTextColor(0xFF333333);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setClickable(true);
	}

	public void setTextList(List<String> list) {
		// Removing any pending roll first means repeated calls never leave two rolls running at
		// once.
		removeCallbacks(mRoll);
		mTextList = list;
		mCurrentCount = 0;
		// An empty list shows an empty line.
		setText(list.isEmpty() ? "" : list.get(0));
		// Rolling is scheduled only when there is more than one text to switch between.
		if (list.size() > 1) {
			postDelayed(mRoll, ROLL_TIME);
		}
	}

	public void setEmergencyOnClickListener(EmergencyOnClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The index is reported before super.performClick, so ordinary click listeners still fire
		// afterwards.
		if (mListener != null && mTextList != null && !mTextList.isEmpty()) {
			mListener.onclick(mCurrentCount);
		}
		return super.performClick();
	}

	public interface EmergencyOnClickListener {
		void onclick(int currentCount);
	}
}
