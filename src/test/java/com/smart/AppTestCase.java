package com.smart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;
import com.smart.db.DBHelper;
import com.smart.model.User;
import com.smart.utils.FileUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Runs the app's screens under Robolectric against a fresh stub server, which the app reaches as
 * its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() {
		StubServer.start(0);
		// A device always has an Android id; the activity statistics send it as a header.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "robolectric");
		// The app's folder and its local database outlive a test in the sandbox: each test starts clean.
		FileUtil.deleteFile(SmartContent.APP_CACHE_PATH);
		DBHelper.getInstance().getWritableDatabase().delete("news_table", null, null);
		DBHelper.getInstance().getWritableDatabase().delete("click_table", null, null);
	}

	/** Lets the main thread run, with the clock moving, until the condition holds (at most 20 s). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitForText(final Activity activity, final String text) throws Exception {
		waitUntil("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				return texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	public static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for a banner's pages, which load apart from the list under them. */
	public static void waitForPages(final ViewPager pager) throws Exception {
		waitUntil("the banner pages", new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
	}

	/**
	 * Opens a screen and leaves it while the stub server is held, so that its answers come after it
	 * is gone; then lets them come.
	 */
	public static void leaveBeforeTheAnswers(Class<? extends Activity> cls, Intent intent) throws Exception {
		synchronized (StubServer.class) {
			Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy();
		}
		letTheAnswersCome();
	}

	/** Lets the main thread take the answers that were held, for 2 s. */
	public static void letTheAnswersCome() throws Exception {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Asserts that the app asked these apis over TLS. */
	public static void assertAskedOverTls(String... apis) {
		for (String api : apis)
			assertTrue(api + " over TLS", StubServer.data().get("tls").toString().contains("/do/myapi/" + api + ".php"));
	}

	public static void waitForToast(final String text) throws Exception {
		waitUntil("toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of the shown TextViews, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Logs the stub server's demo member in, as a successful login leaves the app. */
	public static User loginDemoMember() {
		User user = new Gson().fromJson(
				"{uid:'1',username:'13800000000',password:'123456',mob_yz:1,money:'10'}", User.class);
		SmartApplication.getInstance().setCurrentUser(user);
		return user;
	}
}
