/*
 * Drives the launch through Robolectric. It waits for the splash screen to start its next screen
 * and pages through the guide when that is the screen started. It then checks that the main screen
 * comes next and waits for the home list before printing and drawing the screen.
 */
package com.smart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.smart.activity.MainActivity;
import com.smart.activity.SplashActivity;
import com.smart.activity.WelcomeActivity;
import com.smart.renshou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app as a user would: the stub server, then the splash screen, the first-start guide
 * and the main screen. Prints what the main screen shows and writes it to target/launch.png.
 * Run it with: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestCase {

	@Test
	public void launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = waitForStarted(splash);
		if (next.getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
			WelcomeActivity welcome = start(WelcomeActivity.class, next);
			View images = welcome.findViewById(R.id.welcome_images);
			// Three swipes from x 300 to 100 page through the guide. The following touch, with no
			// movement, is expected to start the next screen, which the assertion below checks.
			for (int i = 0; i < 3; i++) {
				touch(images, 300, 100);
			}
			touch(images, 100, 100);
			next = shadowOf(welcome).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// visible() attaches the window, so the decor view is laid out and has a size for the
		// bitmap.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		waitUntil("the home list", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.hp_listview);
				// getCount includes header views, so the list has loaded once it counts more than
				// its headers.
				return list.getCount() > list.getHeaderViewsCount();
			}
		});
		View screen = main.getWindow().getDecorView();
		System.out.println("MainActivity shows: " + texts(screen));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/launch.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to target/launch.png");
	}

	private static void touch(View view, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		// Both events share the down time; the up is stamped 100 ms later at toX, so unequal x
		// values make a swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
