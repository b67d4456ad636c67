/*
 * Keeps a process-wide reference to itself once created, along with the logged-in user and three
 * image-loader display options. The base option caches in memory and on disk and decodes as
 * RGB_565. The normal and large options copy it and add the matching placeholder for both loading
 * and failure. Version code and name are read from the package manager on each call.
 */
package com.smart.common;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.smart.model.User;
import com.smart.renshou.R;

/**
 * Holds the logged-in user (null when logged out), the version and the image-loader options.
 */
public class SmartApplication extends Application {
	private static SmartApplication mInstance;
	/**
	 * null while nobody is logged in; the report screen checks it before sending.
	 */
	private User mCurrentUser;
	private DisplayImageOptions mOption;
	private DisplayImageOptions mOptionNormal;
	private DisplayImageOptions mOptionLarge;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first in onCreate; getInstance returns null until the application has been created.
		mInstance = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		mOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mOptionNormal = new DisplayImageOptions.Builder().cloneFrom(mOption)
				.showImageOnLoading(R.drawable.default_load_image_fail_normal)
				.showImageOnFail(R.drawable.default_load_image_fail_normal).build();
		mOptionLarge = new DisplayImageOptions.Builder().cloneFrom(mOption)
				.showImageOnLoading(R.drawable.default_load_image_fail_large)
				.showImageOnFail(R.drawable.default_load_image_fail_large).build();
	}

	public static SmartApplication getInstance() {
		return mInstance;
	}

	public User getCurrentUser() {
		return mCurrentUser;
	}

	public void setCurrentUser(User user) {
		this.mCurrentUser = user;
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0 here and to an empty name below when this package's info can't be
			// found.
			return 0;
		}
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public DisplayImageOptions getOption() {
		return mOption;
	}

	public DisplayImageOptions getOptionNormal() {
		return mOptionNormal;
	}

	public DisplayImageOptions getOptionLarge() {
		return mOptionLarge;
	}
}
