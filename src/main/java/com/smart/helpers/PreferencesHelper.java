/*
 * Reads and writes the app's settings in one private SharedPreferences file named by
 * SmartContent.APP_STR, through a single shared instance. Every save uses commit(), which writes
 * synchronously and blocks the calling thread until the write finishes. Two login pairs live under
 * separate keys: saveUser and removeUser work on one pair, saveUser_new and getUser_new on the
 * other, and clearing one pair leaves the other in place.
 */
package com.smart.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;

/**
 * The app's settings, under the SmartContent keys.
 */
public class PreferencesHelper {
	/**
	 * Created eagerly; the class holds no state of its own.
	 */
	private static PreferencesHelper mInstance = new PreferencesHelper();

	public static PreferencesHelper getInstance() {
		return mInstance;
	}

	private SharedPreferences preferences() {
		// Looked up on each call through the application object, so callers need no Context.
		return SmartApplication.getInstance().getSharedPreferences(SmartContent.APP_STR, Context.MODE_PRIVATE);
	}

	public void saveUser(String username, String password) {
		preferences().edit().putString(SmartContent.SAVE_USERNAME, username)
				.putString(SmartContent.SAVE_PASSWORD, password).commit();
	}

	public void removeUser() {
		preferences().edit().remove(SmartContent.SAVE_USERNAME).remove(SmartContent.SAVE_PASSWORD).commit();
	}

	public void saveUser_new(String username, String password) {
		preferences().edit().putString(SmartContent.SAVE_USERNAME_NEW, username)
				.putString(SmartContent.SAVE_PASSWORD_NEW, password).commit();
	}

	/**
	 * [0] username, [1] password, or null when none was saved.
	 */
	public String[] getUser_new() {
		String username = preferences().getString(SmartContent.SAVE_USERNAME_NEW, null);
		if (username == null) {
			return null;
		}
		// The password defaults to "" when only a username was stored.
		return new String[] { username, preferences().getString(SmartContent.SAVE_PASSWORD_NEW, "") };
	}

	public void saveRememberPassword(boolean remember) {
		preferences().edit().putBoolean(SmartContent.REMEMBER_PASSWORD, remember).commit();
	}

	public boolean getRememberPassword() {
		return preferences().getBoolean(SmartContent.REMEMBER_PASSWORD, false);
	}

	public void saveVersionCode(int versionCode) {
		preferences().edit().putInt(SmartContent.SAVE_VERSION_CODE, versionCode).commit();
	}

	/**
	 * null until a version code was saved.
	 */
	public Integer getVersionCode() {
		// The contains check tells "never saved" apart from a saved value of 0.
		if (!preferences().contains(SmartContent.SAVE_VERSION_CODE)) {
			return null;
		}
		return preferences().getInt(SmartContent.SAVE_VERSION_CODE, 0);
	}

	public void saveAutoPlay(boolean autoPlay) {
		preferences().edit().putBoolean(SmartContent.SAVE_AUTO_PLAY, autoPlay).commit();
	}

	public boolean getAutoPlay() {
		// Auto play defaults to on; hard decoding and remember-password default to off.
		return preferences().getBoolean(SmartContent.SAVE_AUTO_PLAY, true);
	}

	public void saveHardDecoding(boolean hardDecoding) {
		preferences().edit().putBoolean(SmartContent.SAVE_HARD_DECODING, hardDecoding).commit();
	}

	public boolean getHardDecoding() {
		return preferences().getBoolean(SmartContent.SAVE_HARD_DECODING, false);
	}
}
