/*
 * Shows a set of image URLs full screen in a swipeable pager, starting at a given position and
 * keeping a current/total counter in the title bar. Callers launch it through either static
 * startActivity; both put the URLs and start position into extras that onCreate reads back. Each
 * page loads its image with the shared Universal Image Loader options, showing a spinner until
 * loading ends and a fallback picture on failure. A single tap on any image hides or shows the
 * title bar with its exit or enter animation.
 */
package com.smart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.smart.anim.StackTransformer;
import com.smart.common.SmartApplication;
import com.smart.interface_.SingleTapListener;
import com.smart.renshou.R;
import com.smart.widget.MatrixImageView;
import com.smart.widget.MatrixViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 浏览图片
 */
public class ScanPictureActivity extends BaseActivity implements View.OnClickListener {
	private MatrixViewPager mViewPager;
	private String[] urls;
	private int position;
	private View mPictureTitle;// 标题栏
	private TextView mPictureStatus;// 页码
	private Animation animIn;// 出场动画
	private Animation animOut;// 退场动画

	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static void startActivity(Context context, String[] strings, int position) {
		Intent intent = new Intent(context, ScanPictureActivity.class);
		intent.putExtra("send_strings", strings);
		intent.putExtra("send_int", position);
		context.startActivity(intent);
	}

	/**
	 * Copies the list into an array so both launchers send the same extra type.
	 */
	public static void startActivity(Context context, List<String> list, int position) {
		String[] strings = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strings[i] = list.get(i);
		}
		Intent intent = new Intent(context, ScanPictureActivity.class);
		intent.putExtra("send_strings", strings);
		intent.putExtra("send_int", position);
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_picture);
		Bundle bundle = this.getIntent().getExtras();
		urls = bundle.getStringArray("send_strings");
		position = this.getIntent().getExtras().getInt("send_int");

		// Both animations are loaded once and reused on every tap.
		animIn = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.mp_top_enter);
		animOut = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.mp_top_out);
		initView();
	}

	private void initView() {
		findViewById(R.id.picture_back).setOnClickListener(this);
		mPictureTitle = findViewById(R.id.picture_title);
		mViewPager = (MatrixViewPager) findViewById(R.id.picture_content);
		// Passing true makes the pager draw its pages in reverse order while the transformer runs.
		mViewPager.setPageTransformer(true, new StackTransformer());
		mViewPager.setAdapter(new ScanPicturePagerAdapter(getApplicationContext(),
														Arrays.asList(urls)));
		// The page listener is added after jumping to the start page, so that jump never reaches
		// onPageSelected; the counter is set directly below instead.
		mViewPager.setCurrentItem(position);
		mViewPager.addOnPageChangeListener(new PageChangeListener());

		mPictureStatus = (TextView) findViewById(R.id.picture_status);
		// Pages are counted from one, e.g. position 2 of 5 URLs shows 3/5.
		mPictureStatus.setText((position + 1) + "/" + urls.length);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_back:
			finish();
			break;
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// A position at or past the URL count leaves the counter unchanged.
			if (position < urls.length) {
				StringBuilder sb = new StringBuilder();
				sb.append(position + 1).append("/").append(urls.length);
				mPictureStatus.setText(sb.toString());
			}
		}

	}

	public class ScanPicturePagerAdapter extends PagerAdapter {

		/**
		 * Holds its own list of the URLs, filled once in the constructor.
		 */
		private List<String> images = new ArrayList<String>();
		private LayoutInflater inflater;
		private Bitmap mBitmapError;

		public ScanPicturePagerAdapter(Context mContext, List<String> images) {
			this.images.addAll(images);
			inflater = LayoutInflater.from(mContext);
		}

		@Override public int getCount() {
			return images.size();
		}

		@Override public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Returning POSITION_NONE makes the pager treat every page as gone when the data set
		 * changes, so all pages are rebuilt.
		 */
		@Override public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Removes the view that instantiateItem returned for this position.
		 */
		@Override public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		private void loadError(ImageView imageView) {
			// The fallback bitmap is decoded on the first failure only and then shared by all
			// pages.
			if (mBitmapError == null) {
				mBitmapError =
					BitmapFactory.decodeResource(getResources(),
												 R.drawable.default_load_image_fail_large);
			}
			imageView.setImageBitmap(mBitmapError);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated without attaching, so it can be added to the pager explicitly once its
			// listeners are set.
			View imageLayout = inflater.inflate(R.layout.scan_picture_content_item, view, false);
			final MatrixImageView imageView =
				(MatrixImageView) imageLayout.findViewById(R.id.scan_picture_content_item_image);
			imageView.setOnMovingListener(mViewPager, new SingleTapListener() {
				@Override public void singleTap() {
					// A visible title bar is hidden with the exit animation; otherwise it is shown
					// with the enter animation.
					if (mPictureTitle.getVisibility() == View.VISIBLE) {
						mPictureTitle.setVisibility(View.GONE);
						mPictureTitle.startAnimation(animOut);
					} else {
						mPictureTitle.setVisibility(View.VISIBLE);
						mPictureTitle.startAnimation(animIn);
					}
				}
			});
			final ProgressBar progressBar =
				(ProgressBar) imageLayout.findViewById(R.id.scan_picture_item_loading);
			// The spinner is shown when loading starts and hidden on both failure and completion.
			ImageLoader.getInstance()
				.displayImage(images.get(position),
							  imageView,
							  SmartApplication.getInstance().getOption(),
							  new SimpleImageLoadingListener() {
								  @Override
								  public void onLoadingStarted(String imageUri, View view) {
									  progressBar.setVisibility(View.VISIBLE);
								  }

								  @Override
								  public void onLoadingFailed(String imageUri, View view,
															  FailReason failReason) {
									  progressBar.setVisibility(View.GONE);
									  loadError(imageView);
								  }

								  @Override
								  public void onLoadingComplete(String imageUri, View view,
																Bitmap loadedImage) {
									  progressBar.setVisibility(View.GONE);
									  // A null bitmap and an exception while setting it both fall
									  // back to the error picture.
									  if (loadedImage == null) {
										  loadError(imageView);
									  } else {
										  try {
											  imageView.setImageBitmap(loadedImage);
										  } catch (Exception e) {
											  loadError(imageView);
										  }
									  }
								  }
							  });
			((ViewPager) view).addView(imageLayout);
			// The page view itself is the key object, which isViewFromObject matches by identity.
			return imageLayout;
		}
	}
}
