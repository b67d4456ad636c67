/*
 * Exercises the `NewsPlayer` article screen against the stub server. `open` builds a `News` with
 * an id and title and starts the screen with it as `send_object`. `pageUrl` reads the last URL
 * loaded into the `WebView` that sits as the first child of the `newsplayer_webview` frame. The
 * tests check the page URL and its `isread` flag, the comment list, and sending comments with and
 * without a login. They also cover collecting news into files under `COLLEC_NEWS_PATH`, link
 * handling inside the page and network-failure toasts. Comment counts are checked against the stub
 * server's stored comments, which hold three before a test adds one.
 */
package com.smart.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.smart.AppTestCase;
import com.smart.activity.CollectionActivity;
import com.smart.common.SmartContent;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** The article screen: page, comments, sending a comment, collecting, the read flag. */
public class NewsPlayerTest extends AppTestCase {

	/**
	 * Only id and title are set before the `News` is passed as `send_object`; opening the same id
	 * twice shows what state is kept between openings.
	 */
	static NewsPlayer open(int id, String title) {
		News news = new News();
		news.setId(id);
		news.setTitle(title);
		return start(NewsPlayer.class, new Intent().putExtra("send_object", news));
	}

	/**
	 * The `WebView` is reached as the frame's first child rather than by an id.
	 */
	static String pageUrl(NewsPlayer player) {
		ViewGroup frame = (ViewGroup) player.findViewById(R.id.newsplayer_webview);
		return shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void showsArticleAndItsComments() throws Exception {
		NewsPlayer player = open(1001, "县城新公园今日开放");
		assertEquals("县城新公园今日开放", ((android.widget.TextView) player.findViewById(R.id.title)).getText().toString());
		assertTrue(pageUrl(player).startsWith("https://www.tvstation.example/wap/showplay.php?aid=1001&isread="));
		waitForText(player, "周末带孩子去。");
		// The comment list must reach exactly two rows, headers excluded.
		InformationTabTest.waitRows((ListView) player.findViewById(R.id.refresh_list), 2);
	}

	@Test
	public void secondOpeningLoadsThePageAsRead() {
		// The first opening of an id loads with `isread=0` and a second opening with `isread=1`,
		// so the read state outlives the first screen.
		assertTrue(pageUrl(open(1016, "")).endsWith("aid=1016&isread=0"));
		assertTrue(pageUrl(open(1016, "")).endsWith("aid=1016&isread=1"));
	}

	@Test
	public void loggedInCommentIsStoredAndListed() throws Exception {
		loginDemoMember();
		NewsPlayer player = open(1004, "高速连接线通车");
		View bar = player.findViewById(R.id.comment_bar);
		// The comment bar starts hidden and only the comment button shows it.
		assertEquals(View.GONE, bar.getVisibility());
		player.findViewById(R.id.news_player_comment).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText box = (EditText) player.findViewById(R.id.comment_edittext);
		box.setText("好");
		player.findViewById(R.id.comment_send).performClick();
		// A one-character comment is refused with a length toast before anything is sent.
		waitForToast("评论字数不能小于两个字");
		box.setText("路修得真快");
		player.findViewById(R.id.comment_send).performClick();
		// Two quick clicks send once: the second click finds a send under way and toasts so, and
		// the stored comments grow from three to four, not five.
		player.findViewById(R.id.comment_send).performClick();
		assertEquals("评论正在发送...", ShadowToast.getTextOfLatestToast());
		waitForToast("评论成功");
		waitForText(player, "路修得真快");
		assertEquals(4, StubServer.data().getAsJsonArray("comments").size());
		JsonElement stored = StubServer.data().getAsJsonArray("comments").get(3);
		assertEquals(1004, stored.getAsJsonObject().get("item").getAsInt());
		assertEquals("路修得真快", stored.getAsJsonObject().get("content").getAsString());
		// A successful send empties the box.
		assertEquals("", box.getText().toString());
	}

	@Test
	public void loggedOutCommentAsksForLogin() throws Exception {
		NewsPlayer player = open(1004, "");
		((EditText) player.findViewById(R.id.comment_edittext)).setText("路修得真快");
		player.findViewById(R.id.comment_send).performClick();
		waitForToast("请先登录再评论");
		assertEquals(UserLoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		// Without a login nothing reaches the server, so the stored count stays at three.
		assertEquals(3, StubServer.data().getAsJsonArray("comments").size());
	}

	@Test
	public void collectedNewsIsListedInCollection() throws Exception {
		// Collecting writes a file named by the news id under `COLLEC_NEWS_PATH`; its
		// disappearance later proves the delete in the collection screen.
		File saved = new File(SmartContent.COLLEC_NEWS_PATH, "1013");
		NewsPlayer player = open(1013, "老街改造完工");
		player.findViewById(R.id.news_player_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second collect of the same id toasts that it is already collected instead of saving
		// again.
		player.findViewById(R.id.news_player_collect).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		News video = new News();
		video.setId(1015);
		video.setTitle("夜市人气旺");
		// This item carries a vodid, and the assertion below expects it to be missing from the
		// plain news list.
		video.setVodid("1015");
		start(NewsPlayer.class, new Intent().putExtra("send_object", video)).findViewById(R.id.news_player_collect).performClick();

		CollectionActivity collection = start(CollectionActivity.class, new Intent());
		waitForText(collection, "老街改造完工");
		waitForText(collection, "夜市人气旺");
		ListView list = null;
		// The fragment whose view shows the first title is the news list, and its root view is the
		// `ListView` itself.
		for (android.support.v4.app.Fragment f : collection.getSupportFragmentManager().getFragments())
			if (f.getView() != null && texts(f.getView()).contains("老街改造完工")) list = (ListView) f.getView();
		assertFalse("video news have their own tab", texts(list).contains("夜市人气旺"));
		list.performItemClick(null, 0, 0);
		assertEquals(1013, InformationTabTest.newsId(shadowOf(collection).getNextStartedActivity()));
		// A long click shows a delete option; back then clears it without finishing the screen.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitForText(collection, "删除");
		collection.onBackPressed();
		assertFalse(collection.isFinishing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(texts(list).contains("删除"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Delete is clicked on the row at child index 0, which must remove the saved file.
		list.getChildAt(0).findViewById(R.id.collection_delete).performClick();
		assertFalse(saved.exists());
		// The first back clears the delete mode from the second long click, and only the next one
		// finishes the screen.
		collection.onBackPressed();
		collection.onBackPressed();
		assertTrue(collection.isFinishing());
	}

	@Test
	public void linkToAnotherArticleSwitchesCommentsAndCollection() throws Exception {
		NewsPlayer player = open(1004, "高速连接线通车");
		WebView web = (WebView) ((ViewGroup) player.findViewById(R.id.newsplayer_webview)).getChildAt(0);
		String link = "https://www.tvstation.example/wap/showplay.php?aid=1001";
		// An article link on the same site is loaded into the same `WebView`. A link to another
		// site is not loaded, so the last loaded URL stays the article link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// a page of another site is not loaded beside the app's bridges
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/");
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// Comments and collecting then follow the linked article: its comment shows and collecting
		// saves a file named by its id.
		waitForText(player, "公园很漂亮。");
		File saved = new File(SmartContent.COLLEC_NEWS_PATH, "1001");
		player.findViewById(R.id.news_player_collect).performClick();
		assertTrue(saved.exists());
	}

	@Test
	public void networkFailuresAreToasted() throws Exception {
		// With the stub server stopped, loading the article toasts a network failure and sending a
		// comment toasts a send error.
		StubServer.stop();
		loginDemoMember();
		NewsPlayer player = open(1004, "");
		waitForToast("网络连接失败，请检查网络");
		((EditText) player.findViewById(R.id.comment_edittext)).setText("路修得真快");
		player.findViewById(R.id.comment_send).performClick();
		waitForToast("评论发送异常");
	}
}
