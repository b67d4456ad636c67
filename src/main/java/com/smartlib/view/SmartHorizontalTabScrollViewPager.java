package com.smartlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.smart.adapter.TabFragmentPagerAdapter;

/**
 * A row of RadioButton tabs (scrolling sideways when wider than the screen, with an underline
 * under the checked tab and arrows at both ends) above a ViewPager; tabs and pages stay in step.
 */
public class SmartHorizontalTabScrollViewPager extends LinearLayout {
	private FrameLayout mTabRow;
	private HorizontalScrollView mScrollView;
	private RadioGroup mRadioGroup;
	private View mLine;
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	private TabViewPager mViewPager;
	private int mBottomWidth = 0;
	private static int sPagerId = 0x00FF0000;

	public SmartHorizontalTabScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRadioGroup = new RadioGroup(context);
		mRadioGroup.setOrientation(HORIZONTAL);
		mLine = new View(context);
		LinearLayout tabs = new LinearLayout(context);
		tabs.setOrientation(VERTICAL);
		tabs.addView(mRadioGroup);
		tabs.addView(mLine, new LayoutParams(0, (int) (2 * getResources().getDisplayMetrics().density)));
		mScrollView = new HorizontalScrollView(context);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.addView(tabs);
		mLeftArrow = new ImageView(context);
		mRightArrow = new ImageView(context);
		mLeftArrow.setVisibility(GONE);
		mRightArrow.setVisibility(GONE);
		mTabRow = new FrameLayout(context);
		mTabRow.addView(mScrollView);
		mTabRow.addView(mLeftArrow, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		mTabRow.addView(mRightArrow, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewPager = new TabViewPager(context);
		// FragmentPagerAdapter finds its pager by id and one activity may hold several of these; the
		// tabs carry small ids (their indexes), so the pagers take ids from a range of their own
		mViewPager.setId(++sPagerId);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = group.indexOfChild(group.findViewById(checkedId));
				if (index >= 0) {
					mViewPager.setCurrentItem(index);
				}
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mLine.setTranslationX((position + positionOffset) * mBottomWidth);
			}

			@Override
			public void onPageSelected(int position) {
				checkTab(position);
			}
		});
	}

	/** Width of one tab and of the underline, in px. */
	public void setBottomScrollWidth(int width) {
		mBottomWidth = width;
		mLine.getLayoutParams().width = width;
		mLine.requestLayout();
	}

	public void setScrollTabColor(int colorResId) {
		mLine.setBackgroundColor(getResources().getColor(colorResId));
	}

	public void setArrowBg(int leftResId, int rightResId) {
		mLeftArrow.setImageResource(leftResId);
		mRightArrow.setImageResource(rightResId);
	}

	public void addRadioButton(RadioButton rb) {
		// the tabs may be built again with the same ids: the new tab takes the old one's place
		View old = mRadioGroup.findViewById(rb.getId());
		if (old != null) {
			mRadioGroup.clearCheck();
			mRadioGroup.removeView(old);
		}
		rb.setGravity(Gravity.CENTER);
		mRadioGroup.addView(rb, new RadioGroup.LayoutParams(mBottomWidth, LayoutParams.WRAP_CONTENT));
	}

	public void setViewPagerAdapter(TabFragmentPagerAdapter<?> adapter) {
		mViewPager.setAdapter(adapter);
	}

	/** The arrows show only when the tabs are wider than the screen. */
	public void showAndHideArrow() {
		boolean wide = mBottomWidth * mRadioGroup.getChildCount() > getResources().getDisplayMetrics().widthPixels;
		mLeftArrow.setVisibility(wide ? VISIBLE : GONE);
		mRightArrow.setVisibility(wide ? VISIBLE : GONE);
	}

	/** Checks tab index and shows its page. */
	public void changeRadioGroup(int index) {
		checkTab(index);
		mViewPager.setCurrentItem(index);
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	public void hideScrollView() {
		mTabRow.setVisibility(GONE);
	}

	public void showScrollView() {
		mTabRow.setVisibility(VISIBLE);
	}

	/** Allows or forbids swiping between pages. */
	public void isCanScroll(boolean canScroll) {
		mViewPager.canScroll = canScroll;
	}

	private void checkTab(int index) {
		View tab = mRadioGroup.getChildAt(index);
		if (tab != null) {
			((RadioButton) tab).setChecked(true);
			mLine.setTranslationX(index * mBottomWidth);
			mScrollView.smoothScrollTo(index * mBottomWidth - (mScrollView.getWidth() - mBottomWidth) / 2, 0);
		}
	}

	/** A ViewPager whose swiping can be switched off. */
	private static class TabViewPager extends ViewPager {
		boolean canScroll = true;

		TabViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return canScroll && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return canScroll && super.onTouchEvent(ev);
		}
	}
}
