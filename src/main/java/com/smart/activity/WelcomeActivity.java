/*
 * Runs a three-page guide in an ImageSwitcher: onTouch compares where a finger lifts with where it
 * went down, swiping left or right through the fixed images and treating a short move as a tap,
 * which on the last image opens MainActivity and closes the guide. makeView supplies the
 * switcher's full-screen image views.
 */
package com.smart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.smart.renshou.R;

public class WelcomeActivity extends Activity implements ViewSwitcher.ViewFactory,
		View.OnTouchListener {

	private ImageSwitcher mImageSwitcher;
	private int[] imgIds;
	/**
	 * Index into imgIds, kept between 0 and imgIds.length - 1 by the bound checks in onTouch.
	 */
	private int currentPosition;
	private float downX;

	private void InitPics() {
		imgIds = new int[] { R.drawable.guide1, R.drawable.guide2,
				R.drawable.guide3 };
		mImageSwitcher = (ImageSwitcher) findViewById(R.id.welcome_images);
		// The factory must be set before setImageResource, since the switcher builds its views
		// through makeView.
		mImageSwitcher.setFactory(this);
		mImageSwitcher.setOnTouchListener(this);
		mImageSwitcher.setImageResource(imgIds[currentPosition]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		currentPosition = 0;
		InitPics();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指按下屏幕
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:// 手指离开屏幕
			// Moves over 10 px count as swipes: down at 200 and up at 150 gives 50, so the next
			// image shows; up at 195 gives 5 and counts as a tap.
			float moveX = event.getX();
			// 从左向右滑动
			if (moveX - downX > 10) {
				// 如果当前图片是第一张图片，则不切换
				if (currentPosition <= 0) {
				} else {

					// 图片入动画效果
					mImageSwitcher
							.setInAnimation(AnimationUtils.loadAnimation(
									getApplication(), R.anim.push_left_in));
					// 图片出动画效果
					mImageSwitcher
							.setOutAnimation(AnimationUtils.loadAnimation(
									getApplication(), R.anim.push_right_out));
					currentPosition--;
					mImageSwitcher.setImageResource(imgIds[currentPosition]);
				}
			} else if (downX - moveX > 10) {
				// 如果当前图片是最后一张图片，则不切换
				if (currentPosition >= imgIds.length - 1) {
				} else {
					// 图片入动画效果
					mImageSwitcher
							.setInAnimation(AnimationUtils.loadAnimation(
									getApplication(), R.anim.push_right_in));
					// 图片出动画效果
					mImageSwitcher
							.setOutAnimation(AnimationUtils.loadAnimation(
									getApplication(), R.anim.push_left_out));
					currentPosition++;
					mImageSwitcher.setImageResource(imgIds[currentPosition]);
				}
			} else {
				// 在最后一张图片上点击，进入主页面
				if (currentPosition == imgIds.length - 1) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

			break;
		default:
			break;
		}
		// Returning true consumes ACTION_DOWN, which is what lets ACTION_UP reach this listener.
		return true;
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		// FIT_XY stretches each guide image to fill the view regardless of aspect ratio.
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

}
