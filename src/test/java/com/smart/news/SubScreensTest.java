/*
 * Covers the screens reached from the home grid (`SubActivity` with a type string), the vote,
 * interaction and about screens, and several list fragments hosted alone, against the stub
 * server's data. `sub` starts `SubActivity` as the home grid does and waits for a given text.
 * `host` adds a fragment to a bare `FragmentActivity` and runs the transaction at once. `list`
 * waits for a list's row count, and `next` checks that the next started intent targets a given
 * class. Each test taps rows, cells or buttons and checks the extras of the intent the tap starts.
 * It often starts that intent to follow the chain further.
 */
package com.smart.news;

import static com.smart.news.InformationTabTest.newsId;
import static com.smart.news.InformationTabTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.TextView;

import com.smart.AppTestCase;
import com.smart.activity.AboutActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.activity.VoteActivity;
import com.smart.activity.ZT_showActivity;
import com.smart.common.SmartApplication;
import com.smart.fragment.ListImageFragMent;
import com.smart.fragment.ListvodFragment;
import com.smart.fragment.ShowWapFragment;
import com.smart.fragment.VoteFragment;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.smart.player.NewsPlayer;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.InteractionActivity;
import com.smart.renshou.R;
import com.smart.renshou.SubActivity;
import com.smart.renshou.VodImageContent;
import com.smart.user.UserLoginActivity;

import android.widget.ListView;
import com.smart.activity.RadioPlayer_new;
import com.smart.fragment.InformationFragment;
import com.smart.fragment.ListradiolistFragment;
import com.smart.model.News;
import stubserver.StubServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home grid's sub screens, the vote, interaction and about screens, and what they lead to. */
public class SubScreensTest extends AppTestCase {

	/** Opens the sub screen of that type, as the home grid does, and waits for its content. */
	private static SubActivity sub(String type, String title, String shows) throws Exception {
		// The type goes as `send_string` and the title as `send_title`, while `send_int` is fixed
		// at 155 for every sub screen.
		SubActivity activity = start(SubActivity.class, new Intent().putExtra("send_string", type)
				.putExtra("send_title", title).putExtra("send_int", 155));
		waitForText(activity, shows);
		// The screen must show the passed title in its title bar.
		assertEquals(title, ((TextView) activity.findViewById(R.id.title)).getText().toString());
		return activity;
	}

	/** Hosts an unreferenced fragment in a plain screen. */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Running pending transactions at once means the fragment's view exists when the test
		// looks up its lists right after.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/**
	 * Takes the next started intent and fails unless it targets `cls`. Each intent is handed out
	 * once, so each tap is followed by one call. If nothing was started, `getComponent` is called
	 * on null and the test fails there.
	 */
	private static Intent next(Activity activity, Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Finds the list by id and waits until it holds exactly `rows` items, headers excluded for a
	 * `ListView`.
	 */
	private static AbsListView list(Activity activity, int id, int rows) throws Exception {
		AbsListView list = (AbsListView) activity.findViewById(id);
		waitRows(list, rows);
		return list;
	}

	@Test
	public void governmentAndTownColumnsOpenTheirNews() throws Exception {
		SubActivity gov = sub("政务通", "政务通", "办事指南");
		// Row position 2 of the government list opens column 157, and position 2 of the town grid
		// passes its town name as the title.
		list(gov, R.id.refresh_list, 3).performItemClick(null, 2, 0);
		assertEquals(157, next(gov, InformationActivity.class).getIntExtra("send_int", 0));
		SubActivity towns = sub("在乡镇", "在乡镇", "富加镇");
		list(towns, R.id.xz_gridview, 4).performItemClick(null, 2, 0);
		assertEquals("富加镇", next(towns, InformationActivity.class).getStringExtra("send_title"));
	}

	@Test
	public void activityRowsOpenByTheirType() throws Exception {
		SubActivity activity = sub("活动区", "活动区", "龙舟赛图文直播");
		AbsListView list = list(activity, R.id.refresh_list, 3);
		// The three rows are tapped at positions 1 to 3. The first two open `ShowWapActivity` with
		// their type in `send_strings`, and the third opens the subject screen.
		list.performItemClick(null, 1, 0);
		assertEquals("外链投票", next(activity, ShowWapActivity.class).getStringExtra("send_strings"));
		list.performItemClick(null, 2, 0);
		assertEquals("图文直播", next(activity, ShowWapActivity.class).getStringExtra("send_strings"));
		list.performItemClick(null, 3, 0);
		waitForText(start(ZT_showActivity.class, next(activity, ZT_showActivity.class)), "乡村振兴");
	}

	@Test
	public void shopSubjectOpensSubjectScreen() throws Exception {
		SubActivity shop = sub("大商圈", "大商圈", "美食街开业");
		AbsListView grid = list(shop, R.id.shop_gridview, 2);
		// The cell view is built from the adapter and clicked directly, so the click listener on
		// the cell view is what opens the subject screen.
		grid.getAdapter().getView(0, null, grid).performClick();
		ZT_showActivity subject = start(ZT_showActivity.class, next(shop, ZT_showActivity.class));
		waitForText(subject, "乡村振兴");
		// The subject list must hold four rows, and position 1 opens news 1002.
		list(subject, R.id.subject_content_list, 4).performItemClick(null, 1, 0);
		assertEquals(1002, newsId(next(subject, NewsPlayer.class)));
		// left before its banner pages come, the screen builds none
		leaveBeforeTheAnswers(SubActivity.class, shop.getIntent());
	}

	@Test
	public void serviceGridOpensPagesAndTickerOpensNews() throws Exception {
		SubActivity service = sub("便民厅", "便民厅", "暴雨蓝色预警");
		// Position 1 of the service grid opens the web page of its article, and the emergency
		// ticker below opens news 1010.
		list(service, R.id.bianming_gridview, 3).performItemClick(null, 1, 0);
		assertEquals("http://www.tvstation.example/wap/showcontentatc.php?aid=1025",
				next(service, ShowWapActivity.class).getStringExtra("send_string"));
		service.findViewById(R.id.bianming_emergency).performClick();
		assertEquals(1010, newsId(next(service, NewsPlayer.class)));
	}

	@Test
	public void singleColumnGridOpensSubColumn() throws Exception {
		SubActivity single = sub("single", "生活坊", "政策解读");
		AbsListView grid = list(single, R.id.homegpage_gridview, 3);
		// As with the shop grid, the cell view itself is clicked; the third cell carries column
		// 158 and its name as title.
		grid.getAdapter().getView(2, null, grid).performClick();
		Intent intent = next(single, InformationActivity.class);
		assertEquals(158, intent.getIntExtra("send_int", 0));
		assertEquals("政策解读", intent.getStringExtra("send_title"));
	}

	@Test
	public void voteItemsNeedLogin() throws Exception {
		// Column 73 is passed as `send_int`; the list must show three rows and the banner two
		// pages.
		VoteActivity vote = start(VoteActivity.class, new Intent().putExtra("send_title", "投票").putExtra("send_int", 73));
		AbsListView list = list(vote, R.id.refresh_list, 3);
		ViewPager banner = (ViewPager) vote.findViewById(R.id.top_viewpager);
		waitForPages(banner);
		assertEquals(2, banner.getAdapter().getCount());
		// Logged out, the item at position 1 toasts and opens the login screen, while position 3
		// opens `NewsPlayer` even without a login.
		list.performItemClick(null, 1, 0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		next(vote, UserLoginActivity.class);
		list.performItemClick(null, 3, 0);
		assertEquals(1031, newsId(next(vote, NewsPlayer.class)));
		loginDemoMember();
		// After login the item at position 2 opens `NewsPlayer`, and that screen is started to
		// check which page it loads.
		list.performItemClick(null, 2, 0);
		NewsPlayer player = start(NewsPlayer.class, next(vote, NewsPlayer.class));
		// a vote or sign-up item shows the vote page
		assertTrue(NewsPlayerTest.pageUrl(player).startsWith("https://www.tvstation.example/wap/showplayatc.php?aid=1030&isread="));
	}

	@Test
	public void interactionTabsHoldReportsVotesAndForum() throws Exception {
		// The password holds an ampersand, so the sign-in URL checked below must carry it encoded
		// as `%26`.
		loginDemoMember().setPassword("12&34");
		InteractionActivity interaction = start(InteractionActivity.class, new Intent());
		waitForText(interaction, "东街路灯坏了三天。");
		assertEquals("互动", ((TextView) interaction.findViewById(R.id.title)).getText().toString());
		ViewGroup tabs = (ViewGroup) interaction.findViewById(R.id.tab_viewpager);
		assertTrue(texts(tabs).containsAll(Arrays.asList("爆料", "投票", "论坛")));
		((ViewGroup) tabs.findViewById(0).getParent()).getChildAt(2).performClick();
		// After the third tab is clicked, the pages must be, in order, the talk list, the vote
		// list and a web page fragment.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.getChildAt(1)).getAdapter();
		Class<?>[] kinds = { ListTalkaboutFragment.class, VoteFragment.class, ShowWapFragment.class };
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], pages.getItem(i).getClass());
		// a picture chosen for the forum page comes back through this screen to the page
		WebView forum = (WebView) pages.getItem(2).getView().findViewById(R.id.wap_webview);
		// The array holder lets the anonymous callback store the chosen URIs where the assertion
		// can read them.
		final Uri[][] chosen = new Uri[1][];
		shadowOf(forum).getWebChromeClient().onShowFileChooser(forum, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value;
			}
		}, null);
		// Choosing the first dialog item starts a picker. Its result is fed back to the
		// interaction activity, which must pass the URI on to the page's callback.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri picture = Uri.parse("content://media/external/images/media/1");
		shadowOf(interaction).receiveResult(shadowOf(interaction).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(picture));
		assertEquals(picture, chosen[0][0]);
		// the member signs in to the forum over HTTPS; a phone number is dialled only when he says so
		String signIn = shadowOf(forum).getLastLoadedUrl();
		assertTrue(signIn, signIn.startsWith("https://") && signIn.endsWith("&username=13800000000&password=12%2634"));
		WebViewClient client = shadowOf(forum).getWebViewClient();
		client.shouldOverrideUrlLoading(forum, "tel:12345");
		assertEquals(Intent.ACTION_DIAL, shadowOf(interaction).getNextStartedActivity().getAction());
		// a failed load hides the page until the next one starts
		client.onReceivedError(forum, WebViewClient.ERROR_CONNECT, "offline", signIn);
		assertEquals(View.INVISIBLE, forum.getVisibility());
		client.onPageStarted(forum, signIn, null);
		assertEquals(View.VISIBLE, forum.getVisibility());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		// The decor view's texts must include the app name and a version line built from the
		// application's version name.
		AboutActivity about = start(AboutActivity.class, new Intent());
		assertTrue(texts(about.getWindow().getDecorView()).containsAll(Arrays.asList(about.getString(R.string.app_name),
				"版本 " + SmartApplication.getInstance().getVersionName())));
	}

	@Test
	public void pictureNewsOpensItsPicture() throws Exception {
		// `ListImageFragMent` for column 140 is hosted alone, and row position 1 opens
		// `VodImageContent`.
		FragmentActivity host = host(ListImageFragMent.createFragment(140));
		list(host, R.id.refresh_list, 3).performItemClick(null, 1, 0);
		VodImageContent content = start(VodImageContent.class, next(host, VodImageContent.class));
		waitForText(content, "摄影作品。");
		// 1019 has 99 hits
		assertTrue(((TextView) content.findViewById(R.id.vod_image_content_info)).getText().toString().startsWith("阅读量:99 "));
	}

	@Test
	public void vodColumnGridOpensColumn() throws Exception {
		FragmentActivity host = host(new ListvodFragment());
		// Position 1 of the vod grid opens `InformationActivity` for column 122 with its name as
		// title.
		list(host, R.id.vod_gridview, 3).performItemClick(null, 1, 0);
		Intent intent = next(host, InformationActivity.class);
		assertEquals(122, intent.getIntExtra("send_int", 0));
		assertEquals("仁寿视点", intent.getStringExtra("send_title"));
	}

	@Test
	public void replayPageOpensMoreAndItems() throws Exception {
		FragmentActivity host = host(new InformationFragment());
		ListView list = (ListView) list(host, R.id.hp_listview, 3);
		// row 1 after the banner and the empty head block: 仁寿新闻 (type 1), row 2: 投票
		list.getAdapter().getView(2, null, list).findViewById(R.id.second_part_more).performClick();
		Intent more = next(host, InformationActivity.class);
		assertEquals("news", more.getStringExtra("send_string"));
		assertEquals(121, more.getIntExtra("send_int", 0));
		// Row 3 is the vote block, whose more button opens `VoteActivity` for column 73.
		list.getAdapter().getView(3, null, list).findViewById(R.id.second_part_more).performClick();
		assertEquals(73, next(host, VoteActivity.class).getIntExtra("send_int", 0));
		// A fresh view of row 2 holds a grid of small items, and item 1 of it opens `NewsPlayer`
		// for news 1005.
		AbsListView grid = (AbsListView) list.getAdapter().getView(2, null, list).findViewById(R.id.vod_part_small_item);
		grid.performItemClick(null, 1, 0);
		assertEquals(1005, ((News) next(host, NewsPlayer.class).getSerializableExtra("send_object")).getId());
	}

	@Test
	public void radioListOpensThePlayerAndCountsThePlay() throws Exception {
		FragmentActivity host = host(new ListradiolistFragment());
		// Tapping position 1 passes that index and the whole two-item radio list to
		// `RadioPlayer_new`.
		list(host, R.id.refresh_list, 2).performItemClick(null, 1, 0);
		Intent intent = next(host, RadioPlayer_new.class);
		assertEquals(1, intent.getIntExtra("send_int", 0));
		assertEquals(2, ((java.util.List<?>) intent.getSerializableExtra("send_object")).size());
		// The play count reaches the stub server after the tap returns, so the test polls until
		// the second radio's stored entry has a `hits` field.
		waitUntil("the play count", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return StubServer.data().getAsJsonArray("radios").get(1).getAsJsonObject().has("hits");
			}
		});
	}
}
