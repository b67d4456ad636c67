/*
 * Covers SplashActivity's routing, its update dialog, the DownLoadService that stores start
 * pictures and WelcomeActivity's swipe guide. The version code stored in PreferencesHelper picks
 * the route: with none saved the splash opens the guide and saves 1, with 1 saved it opens
 * MainActivity. StubServer.setVersion makes the server offer a newer version, which the splash
 * answers with a dialog unless there is no active network. With the stub stopped the check fails
 * and the splash still goes on to MainActivity.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.smart.AppTestCase;
import com.smart.activity.MainActivity;
import com.smart.activity.SplashActivity;
import com.smart.activity.WelcomeActivity;
import com.smart.common.SmartContent;
import com.smart.helpers.PreferencesHelper;
import com.smart.renshou.R;
import com.smart.service.DownLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The splash screen, its picture download, the update check and the first-start guide. */
public class StartTest extends AppTestCase {

	/**
	 * Waits for the splash's next started activity and returns its class name.
	 */
	private static String next(SplashActivity splash) throws Exception {
		return waitForStarted(splash).getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuide() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The service intent comes from the service queue, separate from the activity queue read
		// by next.
		assertEquals(DownLoadService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		assertEquals(WelcomeActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		// The guide route saves 1, the value the later-start tests preset.
		assertEquals(Integer.valueOf(1), PreferencesHelper.getInstance().getVersionCode());
	}

	@Test
	public void laterStartGoesToMain() throws Exception {
		PreferencesHelper.getInstance().saveVersionCode(1);
		assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}

	@Test
	public void offlineGoesToMainWithoutAsking() throws Exception {
		PreferencesHelper.getInstance().saveVersionCode(1);
		StubServer.setVersion(2, "2.0");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the shadow reports no connection, so no update dialog may
		// appear even though version 2 is offered.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A later start while the server offers version 2: the splash shows the update dialog. */
	private static SplashActivity splashOfferingUpdate() throws Exception {
		// Version 1 stored and 2 offered is the case that brings up the dialog.
		PreferencesHelper.getInstance().saveVersionCode(1);
		StubServer.setVersion(2, "2.0");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return splash;
	}

	@Test
	public void newerVersionAsksAndLaterCarriesOn() throws Exception {
		SplashActivity splash = splashOfferingUpdate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		// The negative button defers the update and lets the splash carry on.
		Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("以后再说", later.getText().toString());
		later.performClick();
		assertEquals(MainActivity.class.getName(), next(splash));
	}

	@Test
	public void updateNowDownloadsAndInstalls() throws Exception {
		SplashActivity splash = splashOfferingUpdate();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitForStarted(splash);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// update.apk under APK_PATH must be as long as the given string, the body the test expects
		// for the apk path.
		assertEquals(new File(SmartContent.APK_PATH, "update.apk").length(), "stub media /apk/renshou.apk\n".length());
	}

	@Test
	public void unreachableServerStillGoesToMain() throws Exception {
		PreferencesHelper.getInstance().saveVersionCode(1);
		StubServer.stop();
		assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}

	@Test
	public void serviceStoresStartPicturesAndSplashShowsThem() throws Exception {
		// An empty 1.JPEG is made first; a zero length afterwards shows the service did not fetch
		// it again.
		File kept = new File(SmartContent.START_PATH, "1.JPEG");
		kept.getParentFile().mkdirs();
		new FileOutputStream(kept).close();
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1; the service stopping
		// itself marks the end.
		final DownLoadService service = Robolectric.buildService(DownLoadService.class).create().startCommand(0, 1).get();
		waitUntil("the service done", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		assertEquals("a stored picture is not fetched again", 0, kept.length());
		File fetched = new File(SmartContent.START_PATH, "2.JPEG");
		// The newly fetched 2.JPEG must decode as an image.
		assertTrue(BitmapFactory.decodeFile(fetched.getPath()) != null);
		// Renaming it over 1.JPEG leaves a real picture under that name for the splash to show.
		fetched.renameTo(kept);
		PreferencesHelper.getInstance().saveVersionCode(1);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final ImageView picture = (ImageView) splash.findViewById(R.id.splash_bgimage);
		// The drawable at creation is kept so the wait can see it replaced by the stored picture.
		final Drawable first = picture.getDrawable();
		waitUntil("the start picture", new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() != first;
			}
		});
		assertEquals(MainActivity.class.getName(), next(splash));
	}

	@Test
	public void guideSwipesToTheLastPictureAndOpensMain() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		View images = welcome.findViewById(R.id.welcome_images);
		// Down and up at the same x is a tap; 300 to 100 moves forward and 100 to 300 back. Tap,
		// forward, back, tap stays before the last picture.
		touch(images, 100, 100);
		touch(images, 300, 100);
		touch(images, 100, 300);
		touch(images, 100, 100);
		assertNull("a tap before the last picture opens nothing", shadowOf(welcome).getNextStartedActivity());
		// Three forward moves then a tap must open MainActivity and finish the guide.
		touch(images, 300, 100);
		touch(images, 300, 100);
		touch(images, 300, 100);
		touch(images, 100, 100);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Sends ACTION_DOWN at fromX, then ACTION_UP 100 ms later at toX, both at y 100, with no move
	 * events between them.
	 */
	private static void touch(View view, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
