package com.smart.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.smart.renshou.R;

import com.smart.utils.DeviceUtil;

/**
 * Base screen. While swipe-back is on (the default), a swipe that starts at the left edge and
 * runs a third of the screen to the right finishes the screen.
 */
public class BaseActivity extends FragmentActivity {
	private boolean swipeBackEnable = true;
	private float downX = -1;

	public void setSwipeBackEnable(boolean enable) {
		this.swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnable) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX() < DeviceUtil.dip2px(this, 20) ? ev.getX() : -1;
			} else if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0
					&& ev.getX() - downX > DeviceUtil.getScreenWidth(this) / 3) {
				downX = -1;
				finish();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Sets the title bar's title; its back finishes the screen.
	 */
	protected void setTitleBar(String title) {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(title);
	}

	/**
	 * Shows the title bar with this title over the fragment.
	 */
	protected void showFragment(String title, Fragment fragment) {
		setContentView(R.layout.activity_common);
		setTitleBar(title);
		getSupportFragmentManager().beginTransaction().replace(R.id.common_frame, fragment).commit();
	}
}
