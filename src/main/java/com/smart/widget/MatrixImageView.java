/*
 * Shows an image through a matrix. fit scales the image to fit the view and centres it, which also
 * drops any zoom, each time the drawable or the view size changes. Pinches zoom around their focus
 * between that fit and MAX_ZOOM times it. Drags move the image only while it is zoomed, and
 * fixEdges pulls it back into place after each change. While the image is zoomed or being pinched,
 * touches are kept from the pager set through setOnMovingListener.
 */
package com.smart.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.smart.interface_.SingleTapListener;

/**
 * An ImageView that fits its image to the view and lets the user pinch to zoom (up to 4 times) and
 * drag the zoomed image. While zoomed it keeps the given ViewPager from paging.
 */
public class MatrixImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private Matrix mMatrix = new Matrix();
	/**
	 * Scale of the fitted image; the zoom limits and isZoomed are measured against it.
	 */
	private float mBaseScale = 1f;
	private ViewPager mPager;
	private SingleTapListener mTapListener;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (isZoomed()) {
					// distanceX and distanceY are the last position minus the new one, so they are
					// negated to move the image with the finger.
					mMatrix.postTranslate(-distanceX, -distanceY);
					fixEdges();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mTapListener != null) {
					mTapListener.singleTap();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null) {
					return true;
				}
				// keep the zoom between the fitted size and MAX_ZOOM times it
				float scale = getScale();
				// Example: with base 0.5 and current scale 1.8, the image may grow by at most
				// 0.5*4/1.8 ≈ 1.11. A detector factor of 1.3 is cut to 1.11, and the scale ends at
				// 2.0.
				float factor = Math.max(mBaseScale / scale,
						Math.min(detector.getScaleFactor(), mBaseScale * MAX_ZOOM / scale));
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixEdges();
				return true;
			}
		});
	}

	public void setOnMovingListener(ViewPager pager, SingleTapListener listener) {
		mPager = pager;
		mTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, but drags and taps are skipped during a pinch so
		// that the pinch does not also pan.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		if (mPager != null && (isZoomed() || event.getPointerCount() > 1)) {
			mPager.requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	/** Shows the whole image, centred. */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Example: a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it is
		// drawn at 1080x540 and moved down by (1920-540)/2 = 690.
		mBaseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		mMatrix.setScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2, (getHeight() - dh * mBaseScale) / 2);
		setImageMatrix(mMatrix);
	}

	/** Centres the image along a side smaller than the view, and leaves no gap along a larger one. */
	private void fixEdges() {
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		mMatrix.mapRect(r);
		mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private float shift(float start, float end, int size) {
		// Example along a 1080 px side: an image from -100 to 900 is narrower, so it moves by
		// 40+100 = 140 and sits from 40 to 1040. One from -1200 to 800 is wider but leaves a 280
		// px gap on the right, so it moves right by 280.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Zoom is only ever applied uniformly and without rotation, so the x scale is the whole
		// zoom.
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// The 1% margin keeps rounding at the fitted scale from counting as zoomed.
		return getScale() > mBaseScale * 1.01f;
	}
}
