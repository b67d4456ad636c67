package com.smart.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.smart.utils.DeviceUtil;

public class AnimHelper {
	private static final long SHOW_DURATION = 300;
	private static final long ROW_DELAY = 50;

	/**
	 * 闪烁（透明度往返）；infinite 为 false 时重复 repeatCount 次。用 clearAnimation() 停止。
	 */
	public static void startFlashing(ImageView view, boolean infinite, int repeatCount) {
		AlphaAnimation flash = new AlphaAnimation(1f, 0.2f);
		flash.setDuration(500);
		flash.setRepeatMode(Animation.REVERSE);
		flash.setRepeatCount(infinite ? Animation.INFINITE : repeatCount);
		view.startAnimation(flash);
	}

	/**
	 * A list row fades in and slides up. When animationStartMillis is set (not -1), each row
	 * after the first animated one starts a little later, counted from that time.
	 */
	public static AnimatorSet buildShowAnimatorList(ViewGroup parent, ListView listView, View view,
			long animationStartMillis, int lastAnimatedPosition, int firstAnimatedPosition) {
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
				ObjectAnimator.ofFloat(view, "translationY", DeviceUtil.dip2px(view.getContext(), 40), 0f));
		animSet.setDuration(SHOW_DURATION);
		if (animationStartMillis != -1) {
			long delay = animationStartMillis + (lastAnimatedPosition + 1 - firstAnimatedPosition) * ROW_DELAY
					- System.currentTimeMillis();
			animSet.setStartDelay(Math.max(0, delay));
		}
		return animSet;
	}
}
