package com.smart.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page coming in from the right waits, slightly smaller, under the current page, which slides
 * away over it (use with reverse drawing order).
 */
public class StackTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		float translation = 0f;
		float scale = 1f;
		if (position > 0 && position < 1) {
			translation = -page.getWidth() * position;
			scale = 1f - 0.2f * position;
		}
		page.setTranslationX(translation);
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
