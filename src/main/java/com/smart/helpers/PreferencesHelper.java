package com.smart.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;

/**
 * The app's settings, under the SmartContent keys.
 */
public class PreferencesHelper {
	private static PreferencesHelper mInstance;
	private SharedPreferences mPreferences;

	private PreferencesHelper() {
		mPreferences = SmartApplication.getInstance().getSharedPreferences(SmartContent.APP_STR, Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesHelper getInstance() {
		if (mInstance == null) {
			mInstance = new PreferencesHelper();
		}
		return mInstance;
	}

	public void saveUser(String username, String password) {
		mPreferences.edit().putString(SmartContent.SAVE_USERNAME, username)
				.putString(SmartContent.SAVE_PASSWORD, password).commit();
	}

	public void removeUser() {
		mPreferences.edit().remove(SmartContent.SAVE_USERNAME).remove(SmartContent.SAVE_PASSWORD).commit();
	}

	public void saveUser_new(String username, String password) {
		mPreferences.edit().putString(SmartContent.SAVE_USERNAME_NEW, username)
				.putString(SmartContent.SAVE_PASSWORD_NEW, password).commit();
	}

	/**
	 * [0] username, [1] password, or null when none was saved.
	 */
	public String[] getUser_new() {
		String username = mPreferences.getString(SmartContent.SAVE_USERNAME_NEW, null);
		if (username == null) {
			return null;
		}
		return new String[] { username, mPreferences.getString(SmartContent.SAVE_PASSWORD_NEW, "") };
	}

	public void saveRememberPassword(boolean remember) {
		mPreferences.edit().putBoolean(SmartContent.REMEMBER_PASSWORD, remember).commit();
	}

	public boolean getRememberPassword() {
		return mPreferences.getBoolean(SmartContent.REMEMBER_PASSWORD, false);
	}

	public void saveVersionCode(int versionCode) {
		mPreferences.edit().putInt(SmartContent.SAVE_VERSION_CODE, versionCode).commit();
	}

	/**
	 * null until a version code was saved.
	 */
	public Integer getVersionCode() {
		if (!mPreferences.contains(SmartContent.SAVE_VERSION_CODE)) {
			return null;
		}
		return mPreferences.getInt(SmartContent.SAVE_VERSION_CODE, 0);
	}

	public void saveAutoPlay(boolean autoPlay) {
		mPreferences.edit().putBoolean(SmartContent.SAVE_AUTO_PLAY, autoPlay).commit();
	}

	public boolean getAutoPlay() {
		return mPreferences.getBoolean(SmartContent.SAVE_AUTO_PLAY, true);
	}

	public void saveHardDecoding(boolean hardDecoding) {
		mPreferences.edit().putBoolean(SmartContent.SAVE_HARD_DECODING, hardDecoding).commit();
	}

	public boolean getHardDecoding() {
		return mPreferences.getBoolean(SmartContent.SAVE_HARD_DECODING, false);
	}
}
