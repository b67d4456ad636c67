/*
 * Checks the "my" tab of MainActivity through the UserTestCase helpers: the main screen comes from
 * myTab and tapItem clicks an item of the listview_my grid by position. Each tap is judged by the
 * next started intent, a toast, shown text or the stub server's data. Member state comes from
 * loginDemoMember and the stub's members array, which tests read and change directly; opened pops
 * the next intent and returns its class name.
 */
package com.smart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.smart.activity.AboutActivity;
import com.smart.activity.CollectionActivity;
import com.smart.activity.MainActivity;
import com.smart.activity.PersionalActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.common.SmartContent;
import com.smart.helpers.PreferencesHelper;
import com.smart.renshou.InteractionActivity;
import com.smart.renshou.R;
import com.smart.renshou.SubActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The "my" tab: its grid, sign-in, cache, update, sharing and the two player settings. */
public class MyFragmentTest extends UserTestCase {

	/**
	 * Pops one started intent; with nothing started the null intent throws.
	 */
	private static String opened(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutTheMemberItemsOpenTheLogin() throws Exception {
		MainActivity main = myTab();
		// Logged out, positions 6 and 2 and the head image each open UserLoginActivity.
		tapItem(main, R.id.listview_my, 6);
		assertEquals(UserLoginActivity.class.getName(), opened(main));
		tapItem(main, R.id.listview_my, 2);
		assertEquals(UserLoginActivity.class.getName(), opened(main));
		main.findViewById(R.id.my_user_head_image).performClick();
		assertEquals(UserLoginActivity.class.getName(), opened(main));
		// Opening the tab must also get opendevice into the stub's counts.
		waitUntil("the device counted as active", new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.data().getAsJsonObject("counts").has("opendevice");
			}
		});
	}

	@Test
	public void gridOpensItsScreens() throws Exception {
		MainActivity main = myTab();
		// Positions paired with the screen each must open; only position 3 carries send_string.
		int[] items = { 0, 1, 3, 4 };
		Class<?>[] screens = { CollectionActivity.class, MipcaActivityCapture.class, SubActivity.class, AboutActivity.class };
		for (int i = 0; i < items.length; i++) {
			tapItem(main, R.id.listview_my, items[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(items[i] == 3 ? "便民厅" : null, intent.getStringExtra("send_string"));
		}
		// The separate buttons open their screens as the grid items do.
		main.findViewById(R.id.my_collection).performClick();
		assertEquals(CollectionActivity.class.getName(), opened(main));
		main.findViewById(R.id.my_about).performClick();
		assertEquals(AboutActivity.class.getName(), opened(main));
		main.findViewById(R.id.my_baoliao).performClick();
		assertEquals(InteractionActivity.class.getName(), opened(main));
	}

	@Test
	public void memberSignsInOnceADayAndShakes() throws Exception {
		loginDemoMember();
		MainActivity main = myTab();
		// The member starts at 10 points; one sign-in at position 6 adds 5, shown as 15 and saved
		// as money 15 in the stub.
		waitForText(main, "10积分");
		tapItem(main, R.id.listview_my, 6);
		waitForToast("签到成功");
		waitForText(main, "15积分");
		assertEquals("15", StubServer.data().getAsJsonArray("members").get(0).getAsJsonObject().get("money").getAsString());
		// A second sign-in on the same day only toasts.
		tapItem(main, R.id.listview_my, 6);
		waitForToast("今天已经签到过了");
		// Money is changed on the stub; leaving for tab 0 and coming back to tab 4 must show the
		// new 30.
		StubServer.data().getAsJsonArray("members").get(0).getAsJsonObject().addProperty("money", "30");
		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(0).performClick();
		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(4).performClick();
		waitForText(main, "30积分");
		// For a member, position 2 opens ShowWapActivity with a shake page address carrying the
		// member's username and uid.
		tapItem(main, R.id.listview_my, 2);
		Intent shake = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowWapActivity.class.getName(), shake.getComponent().getClassName());
		assertEquals("http://www.tvstation.example/wap/shake.php?username=13800000000&uid=1", shake.getStringExtra("send_string"));
		main.findViewById(R.id.my_user_head_image).performClick();
		assertEquals(PersionalActivity.class.getName(), opened(main));
	}

	@Test
	public void cleaningEmptiesTheCacheFolder() throws Exception {
		// A 20 KB file (20 × 1024 = 20480 bytes) in the cache folder gives a non-zero size; the
		// file under COLLEC_NEWS_PATH must survive cleaning.
		File cache = new File(SmartContent.IMAGELOADER_CACHE_PATH, "img");
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "1.jpg"));
		out.write(new byte[20 * 1024]);
		out.close();
		File collected = new File(SmartContent.COLLEC_NEWS_PATH, "1001");
		collected.getParentFile().mkdirs();
		collected.createNewFile();
		MainActivity main = myTab();
		// Before cleaning, the size label must not read 0M.
		assertFalse("清理缓存 (0M)".equals(text(main, R.id.my_cache_size)));
		clickForToast(main, R.id.my_clean_cache, "清理完成");
		assertFalse(cache.exists());
		assertTrue("a collected article stays", collected.exists());
		assertEquals("清理缓存 (0M)", text(main, R.id.my_cache_size));
		// A second clean, with nothing left, gives the other toast.
		clickForToast(main, R.id.my_clean_cache, "没有缓存可以清理");
	}

	@Test
	public void updateCheckSaysLatestOrDownloadsTheNewVersion() throws Exception {
		MainActivity main = myTab();
		// With the stub stopped the check fails; for about a second (20 × 50 ms) the main looper
		// is idled and the latest toast must never claim the latest version.
		StubServer.stop();
		tapItem(main, R.id.listview_my, 7);
		for (int i = 0; i < 20; i++) {
			// a check that fails is not taken for the latest version
			Thread.sleep(50);
			shadowOf(main.getMainLooper()).idle();
			assertNotEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
		}
		// With the stub running again and no newer version offered, the same item reports the
		// latest version.
		StubServer.start(0);
		tapItem(main, R.id.listview_my, 7);
		waitForToast("当前是最新版本");
		// Offering version 2 makes my_version_update bring up the update dialog.
		StubServer.setVersion(2, "2.0");
		main.findViewById(R.id.my_version_update).performClick();
		waitUntil("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && "发现新版本".equals(shadowOf(d).getTitle());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitForStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install data path must point at a non-empty file.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// The latest dialog's dialog_alert text reports the download as done.
		assertEquals("下载完成", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert)).getText().toString());
	}

	@Test
	public void shareOffersTheDownloadLink() throws Exception {
		MainActivity main = myTab();
		// The share button opens a chooser wrapping a send intent whose text ends with the
		// download link.
		main.findViewById(R.id.my_erweima).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://www.tvstation.example/apk_url.htm"));
	}

	@Test
	public void switchesSaveThePlayerSettingsAndShowThemNextStart() throws Exception {
		MainActivity main = myTab();
		// One tap each leaves auto play off and hard decoding on; a new screen from myTab and a
		// second tap each reverse both, so the saved values carry over to the next screen.
		main.findViewById(R.id.my_auto_play).performClick();
		main.findViewById(R.id.my_hard_decoding).performClick();
		assertFalse(PreferencesHelper.getInstance().getAutoPlay());
		assertTrue(PreferencesHelper.getInstance().getHardDecoding());
		main = myTab();
		main.findViewById(R.id.my_auto_play).performClick();
		main.findViewById(R.id.my_hard_decoding).performClick();
		assertTrue(PreferencesHelper.getInstance().getAutoPlay());
		assertFalse(PreferencesHelper.getInstance().getHardDecoding());
	}
}
