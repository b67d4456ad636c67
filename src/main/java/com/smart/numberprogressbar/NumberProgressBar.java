/*
 * Draws a thin progress bar with its percentage text at the end of the filled part. The
 * constructor turns dp and sp sizes into pixels. onMeasure asks for the text height plus padding.
 * onDraw lays out the fill, the text and the grey rest from the current progress, and setProgress
 * triggers a redraw.
 */
package com.smart.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.smart.renshou.R;

/**
 * A horizontal bar with the percentage written at the end of the done part: done part in the app
 * colour, the rest grey.
 */
public class NumberProgressBar extends View {
	private int mProgress = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mBarHeight;
	private float mOffset;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Bar is 3dp thick; the offset is the 4dp gap on each side of the text.
		mBarHeight = 3 * density;
		mOffset = 4 * density;
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** @param progress 0-100 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One text line plus an offset above and below.
		int height = (int) (mPaint.descent() - mPaint.ascent() + 2 * mOffset);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress + "%";
		float textWidth = mPaint.measureText(text);
		// The track excludes the text and its two gaps. Example: width 400, text width 30, offset
		// 8 gives 354; at 50% the fill ends at 177. At 100% the grey part starts exactly at the
		// view's width, so nothing grey is drawn.
		float end = (getWidth() - textWidth - 2 * mOffset) * mProgress / 100f;
		float top = (getHeight() - mBarHeight) / 2;
		// One Paint is shared, so the colour is set again on each draw after the grey from the
		// previous pass.
		mPaint.setColor(getResources().getColor(R.color.pl_primary));
		canvas.drawRect(0, top, end, top + mBarHeight, mPaint);
		// Ascent is negative, so subtracting the average of descent and ascent from the middle
		// centres the text vertically.
		canvas.drawText(text, end + mOffset, getHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		mPaint.setColor(0xFFCCCCCC);
		canvas.drawRect(end + textWidth + 2 * mOffset, top, getWidth(), top + mBarHeight, mPaint);
	}
}
