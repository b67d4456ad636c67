/*
 * Tests the picture viewer, `ShowWapActivity` and the comment screen hosted in `CommonActivity`.
 * `wap` starts the web screen with a fixed article URL, a title and a type string. `loaded` reads
 * the last URL its `WebView` loaded, so each test can compare what each type loads. The picture
 * test starts the viewer twice, once through an article's comment fragment and once through the
 * static starter, and checks the page counter text.
 */
package com.smart.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.AppTestCase;
import com.smart.activity.CommonActivity;
import com.smart.activity.ScanPictureActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.fragment.NewsCommentFragment;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;

import org.junit.Test;

import java.util.Arrays;

import stubserver.StubServer;

/** The picture viewer, the web page screen and the comment screen. */
public class WapAndPictureTest extends AppTestCase {
	/**
	 * The article address used for every web screen; the sign-in test derives its https form from
	 * it.
	 */
	private static final String URL = "http://www.tvstation.example/wap/showcontentatc.php?aid=1022";

	private static ShowWapActivity wap(String type) {
		return start(ShowWapActivity.class, new Intent().putExtra("send_string", URL)
				.putExtra("send_title", "龙舟赛图文直播").putExtra("send_strings", type));
	}

	private static String loaded(ShowWapActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.wap_webview)).getLastLoadedUrl();
	}

	@Test
	public void pictureViewerCountsPages() {
		// a picture tapped in an article
		NewsPlayer player = NewsPlayerTest.open(1003, "");
		((NewsCommentFragment) player.getSupportFragmentManager().findFragmentById(R.id.news_player_frame))
				.showImage(new String[] { "a.jpg", "b.jpg", "c.jpg" }, 1);
		// `showImage` with index 1 of three images starts the viewer, which must open on the
		// second picture and read 2/3.
		ScanPictureActivity scan = start(ScanPictureActivity.class, shadowOf(player).getNextStartedActivity());
		TextView status = (TextView) scan.findViewById(R.id.picture_status);
		assertEquals("2/3", status.getText().toString());
		((ViewPager) scan.findViewById(R.id.picture_content)).setCurrentItem(2);
		// Moving the pager to index 2 updates the counter to 3/3.
		assertEquals("3/3", status.getText().toString());
		// The static starter takes a list and a start index, so index 0 of two pictures reads 1/2.
		ScanPictureActivity.startActivity(player, Arrays.asList("a.jpg", "b.jpg"), 0);
		scan = start(ScanPictureActivity.class, shadowOf(player).getNextStartedActivity());
		assertEquals("1/2", ((TextView) scan.findViewById(R.id.picture_status)).getText().toString());
	}

	@Test
	public void wapPageLoadsUrlAndSharesLiveText() {
		ShowWapActivity plain = wap("");
		assertEquals(URL, loaded(plain));
		// With an empty type the menu button stays hidden, and a `tel` link starts a dial intent.
		assertEquals(View.GONE, plain.findViewById(R.id.menu).getVisibility());
		WebView web = (WebView) plain.findViewById(R.id.wap_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345");
		assertEquals(Intent.ACTION_DIAL, shadowOf(plain).getNextStartedActivity().getAction());
		ShowWapActivity live = wap("图文直播");
		assertEquals(URL, loaded(live));
		// For live text the menu shares through a chooser wrapping an `ACTION_SEND` whose text is
		// the title, a space and the URL.
		live.findViewById(R.id.menu).performClick();
		Intent chooser = shadowOf(live).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("龙舟赛图文直播 " + URL, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void wapPageSignsInMemberForLiveTextVotesAndActivities() {
		// For the three types in the loop, a logged-in member's page loads over https with the
		// user name and encoded password appended; the sign-up type keeps the plain URL.
		loginDemoMember().setPassword("12&34");
		for (String type : new String[] { "图文直播", "外链投票", "外链活动" })
			assertEquals(URL.replace("http:", "https:") + "&username=13800000000&password=12%2634", loaded(wap(type)));
		assertEquals(URL, loaded(wap("活动报名")));
	}

	@Test
	public void commentScreenListsAndSendsComments() throws Exception {
		CommonActivity screen = start(CommonActivity.class, new Intent().putExtra("send_string", "fragment_comment")
				.putExtra("send_title", "网友小李").putExtra("send_int", 5001));
		waitForText(screen, "已经反映给供电所。");
		assertEquals("网友小李", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		loginDemoMember();
		TextView box = (TextView) screen.findViewById(R.id.comment_edittext);
		// A text of only spaces counts as empty, so it is refused with a toast before any send.
		box.setText("   ");
		screen.findViewById(R.id.comment_send).performClick();
		waitForToast("评论内容不能为空");
		box.setText("路灯已经修好");
		screen.findViewById(R.id.comment_send).performClick();
		waitForToast("评论成功");
		waitForText(screen, "路灯已经修好");
		InformationTabTest.waitRows((ListView) screen.findViewById(R.id.refresh_list), 2);
		// The new comment is stored fourth and tied to item 5001, the id passed as `send_int`.
		assertEquals(5001, StubServer.data().getAsJsonArray("comments").get(3).getAsJsonObject().get("item").getAsInt());
	}
}
