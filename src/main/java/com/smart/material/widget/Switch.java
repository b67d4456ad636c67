/*
 * Draws an on/off switch entirely in onDraw from one mChecked flag and reports changes to one
 * listener. A tap goes through performClick, which flips the flag, redraws, notifies the listener,
 * and then lets View run any click listener. The default size is 44 by 26 dp unless the layout
 * fixes it.
 */
package com.smart.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.smart.renshou.R;

/**
 * A small on/off switch: a rounded track (the app colour when on, grey when off) with a white thumb
 * at the right or the left end. A tap toggles it.
 */
public class Switch extends View {
	private boolean mChecked = false;
	private OnCheckedChangeListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		// Setting the current value again is ignored: no redraw and no callback.
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
			if (mListener != null) {
				// Also fires on changes made in code, not only on taps.
				mListener.onCheckedChanged(this, checked);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps 44x26 dp unless the spec is exact or smaller; at density 2 that is
		// 88x52 px.
		setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
				resolveSize((int) (26 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mChecked ? getResources().getColor(R.color.pl_primary) : 0xFFBDBDBD);
		// A corner radius of half the height gives the track round ends.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		// The thumb sits h/2 from the chosen end. Its radius of h/2 - h/8 = 3h/8 leaves an h/8
		// margin, e.g. h=52 gives radius 19.5 and margin 6.5.
		float cx = mChecked ? getWidth() - h / 2 : h / 2;
		canvas.drawCircle(cx, h / 2, h / 2 - h / 8, mPaint);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(Switch view, boolean checked);
	}
}
