/*
 * Drives the report tab of the main screen against the stub server under Robolectric, checking the
 * report list, likes, shares, the detail screen with its comments and the submit form. Each test
 * starts with openTab, which builds MainActivity, switches the bottom bar and stores the screen,
 * the tab fragment and its list in fields. openReport, openForm and the list checks read those
 * fields, so they work only after openTab. Assertions check both the views and StubServer.data(),
 * so each change on screen is matched with what the server stored.
 */
package com.smart.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.smart.AppTestCase;
import com.smart.activity.BaoLiaoActivity;
import com.smart.activity.MainActivity;
import com.smart.activity.ScanPictureActivity;
import com.smart.dialog.PlayVideoDialog;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.smart.renshou.Baoliao_ItemActivity;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The 爆料 tab: reports, likes, shares, the report screen and the report form. */
public class BaoliaoTest extends AppTestCase {
	/**
	 * Set by openTab; JUnit makes a new test instance for each test method, so these never carry
	 * over between tests.
	 */
	private MainActivity main;
	private ListTalkaboutFragment tab;
	private ListView list;

	@Test
	public void reportsShowWithPicturesAndPage() throws Exception {
		openTab();
		assertTrue(texts(list).contains("网友小李"));
		assertTrue(texts(list).contains("东街路灯坏了三天。"));
		// The second report's picture grid must hold one child per picture, three here.
		assertEquals(3, ((ViewGroup) list.getChildAt(1).findViewById(R.id.talk_gridviwe)).getChildCount());
		// Selecting row 9 scrolls near the end of the first page, which must load the next page
		// and bring the adapter to 12 items.
		list.setSelection(9);
		waitUntil("the second page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 12;
			}
		});
	}

	@Test
	public void aLikeIsCountedOnce() throws Exception {
		openTab();
		list.getChildAt(0).findViewById(R.id.bottom_good_image).performClick();
		waitForToast("点赞成功");
		// The first like must be stored on the server as ding 1 for the first report.
		assertEquals(1, report(0).get("ding").getAsInt());
		list.getChildAt(0).findViewById(R.id.bottom_good_image).performClick();
		// A second tap is turned away with a toast.
		assertEquals("已点过赞啦", ShadowToast.getTextOfLatestToast());
		// The sleep and a second of looper time let any request from the second tap reach the
		// server, so an unchanged ding of 1 shows it was not counted twice.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(1, report(0).get("ding").getAsInt());
	}

	@Test
	public void shareOpensTheChooser() throws Exception {
		openTab();
		list.getChildAt(0).findViewById(R.id.bottom_share_image).performClick();
		// Share starts a chooser wrapping a send intent, and the link in its text must carry the
		// report's id, 5001 for the first report.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("showplay_revelations.php?id=5001"));
	}

	@Test
	public void aTappedReportIsCountedAndShownAboveItsComments() throws Exception {
		openTab();
		Baoliao_ItemActivity item = openReport(0);
		// The row shows the raised view count at once, while the server's hits reaches 2 only
		// later, so the server side is waited for.
		assertTrue(texts(list.getChildAt(0)).contains("浏览2次"));
		waitUntil("the hit counted", new Callable<Boolean>() {
			public Boolean call() {
				return report(0).get("hits").getAsInt() == 2;
			}
		});
		// The comments arrive after the screen opens, so the wait comes before the report's own
		// text and author are read from the window.
		waitForText(item, "已经反映给供电所。");
		assertTrue(texts(item.getWindow().getDecorView()).contains("东街路灯坏了三天。"));
		assertTrue(texts(item.getWindow().getDecorView()).contains("网友小李"));
		((ViewGroup) item.findViewById(R.id.baoliao_item_images)).getChildAt(0).performClick();
		Intent scan = shadowOf(item).getNextStartedActivity();
		assertEquals(ScanPictureActivity.class.getName(), scan.getComponent().getClassName());
		// Element 0 of send_strings must be this report's first picture URL.
		assertEquals("http://www.tvstation.example/pic/b5001_1.jpg", scan.getStringArrayExtra("send_strings")[0]);
	}

	@Test
	public void aVideoReportPlaysItsVideo() throws Exception {
		openTab();
		// Position 2 is the report whose first attachment is a video, so the same tap opens a
		// dialog instead of the picture viewer.
		Baoliao_ItemActivity item = openReport(2);
		((ViewGroup) item.findViewById(R.id.baoliao_item_images)).getChildAt(0).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PlayVideoDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCommentIsStoredForTheReport() throws Exception {
		openTab();
		final Baoliao_ItemActivity item = openReport(1);
		// Login happens after the detail screen is open, so sending must check the login state
		// when the button is tapped.
		loginDemoMember();
		((EditText) item.findViewById(R.id.comment_edittext)).setText("菜价也便宜。");
		item.findViewById(R.id.comment_send).performClick();
		waitForToast(item.getString(R.string.comment_ok));
		waitForText(item, "菜价也便宜。");
		// The new comment must be stored at index 3, after the three already there, and item 5002
		// ties it to the report at position 1.
		JsonObject comment = StubServer.data().getAsJsonArray("comments").get(3).getAsJsonObject();
		assertEquals(5002, comment.get("item").getAsInt());
		assertEquals("菜价也便宜。", comment.get("content").getAsString());
	}

	@Test
	public void aReportWithAPictureIsUploadedAndListed() throws Exception {
		openTab();
		loginDemoMember();
		BaoLiaoActivity form = openForm();
		((EditText) form.findViewById(R.id.baoliao_content)).setText("北门桥在修路。");
		File picture = new File(form.getCacheDir(), "bridge.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// The bytes begin and end with the JPEG start and end markers, and their count, 11, is
		// later compared with the uploaded file's length.
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, 6, 7, (byte) 0xFF, (byte) 0xD9 });
		out.close();
		form.findViewById(R.id.baoliao_gallery).performClick();
		// The gallery button starts an activity for a result, and the test answers that same
		// request with RESULT_OK and the file's URI.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		form.findViewById(R.id.baoliao_submit).performClick();
		waitForToast("爆料成功");
		assertTrue(form.isFinishing());
		assertAskedOverTls("Revelation");
		// New reports must be stored at index 0, and lmid 2 is the column the form submits to.
		JsonObject report = report(0);
		assertEquals("北门桥在修路。", report.get("description").getAsString());
		assertEquals(2, report.get("lmid").getAsInt());
		String url = report.getAsJsonArray("picurl").get(0).getAsString();
		// Fetching the stored picture URL and comparing its length with the local file shows that
		// every byte was uploaded.
		assertEquals(picture.length(), new URL(url).openConnection().getContentLength());

		// A refresh of the tab must then bring the new report into the list.
		tab.onRefresh();
		waitForText(main, "北门桥在修路。");
	}

	/** Logged out, empty text and a failed upload each keep the form open. */
	@Test
	public void theFormRefusesWhatItCannotSend() throws Exception {
		openTab();
		BaoLiaoActivity form = openForm();
		((EditText) form.findViewById(R.id.baoliao_content)).setText("北门桥在修路。");
		form.findViewById(R.id.baoliao_submit).performClick();
		// When logged out, submit shows a toast and opens the login screen instead of sending.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		loginDemoMember();
		((EditText) form.findViewById(R.id.baoliao_content)).setText("");
		form.findViewById(R.id.baoliao_submit).performClick();
		// After login, empty text is rejected before any request is made.
		assertEquals("请输入爆料内容", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.baoliao_content)).setText("北门桥在修路。");
		// With the stub server stopped the upload fails, so the form must show the network error
		// and stay open.
		StubServer.stop();
		form.findViewById(R.id.baoliao_submit).performClick();
		waitForToast(form.getString(R.string.netword_error));
		assertTrue(!form.isFinishing());
	}

	private void openTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_bottom)).check(3);
		// If several fragments match, the last one wins, and if none is attached, tab stays null
		// and the next line throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListTalkaboutFragment) {
				tab = (ListTalkaboutFragment) f;
			}
		}
		list = (ListView) tab.getView().findViewById(R.id.refresh_list);
		// At least two rows are needed because the tests read both getChildAt(0) and
		// getChildAt(1).
		waitUntil("the reports", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() >= 2;
			}
		});
	}

	private Baoliao_ItemActivity openReport(int position) throws Exception {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The list holds views only for visible rows, so the row is scrolled in, the looper is
		// idled and the child is found by subtracting the first visible position; position 2 with
		// row 1 first visible uses child 1.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Baoliao_ItemActivity.class.getName(), intent.getComponent().getClassName());
		return start(Baoliao_ItemActivity.class, intent);
	}

	private BaoLiaoActivity openForm() {
		// The form button lives in the tab's view, so openTab must have run first.
		tab.getView().findViewById(R.id.home_button_baoliao).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BaoLiaoActivity.class.getName(), intent.getComponent().getClassName());
		return start(BaoLiaoActivity.class, intent);
	}

	private static JsonObject report(int index) {
		return StubServer.data().getAsJsonArray("reports").get(index).getAsJsonObject();
	}
}
