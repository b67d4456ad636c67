/*
 * Reads the screen size in pixels, converts dp to pixels, and returns the Android id, using the
 * display metrics and the secure settings.
 */
package com.smart.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to nearest: 6dp at density 1.75 is 10.5, plus 0.5
		// gives 11.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The device's Android id, sent with the activity statistics.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
