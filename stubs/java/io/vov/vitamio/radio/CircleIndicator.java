// Stand-in for the page indicator of the outside radio/player library (io.vov.vitamio.radio.CircleIndicator).
package io.vov.vitamio.radio;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page of a ViewPager; the current page's dot is red, the others white.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int COLOR_CURRENT = 0xFFD32F2F;
	private static final int COLOR_OTHER = 0xFFFFFFFF;
	private ViewPager mViewPager;
	private SwipeRefreshLayout mRefreshLayout;

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		createIndicators(viewPager);
	}

	/**
	 * While the pager is dragged sideways the refresh layout is disabled.
	 */
	public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
		mRefreshLayout = refreshLayout;
	}

	/**
	 * Rebuilds the dots after the pager's adapter changed.
	 */
	public void createIndicators(ViewPager viewPager) {
		removeAllViews();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			addView(new View(getContext()), lp);
		}
		markCurrent(viewPager.getCurrentItem());
	}

	private void markCurrent(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? COLOR_CURRENT : COLOR_OTHER);
			getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		markCurrent(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mRefreshLayout != null) {
			mRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
		}
	}
}
