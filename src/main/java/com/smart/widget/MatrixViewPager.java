package com.smart.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the picture viewer. Pinching on a MatrixImageView page can hand the pager
 * pointer ids it no longer knows, which the support ViewPager answers with an exception; such an
 * event is simply not intercepted.
 */
public class MatrixViewPager extends ViewPager {

	public MatrixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
