/*
 * Drives the home tab of MainActivity under Robolectric against the stub server, whose JSON data
 * each test reads or edits. openHome builds the activity and waits until the list has rows past
 * its headers and no recorded dialog is still showing. A tap leaves its started intent on the
 * activity's shadow, and started, news and wap pop that intent and check it. serve and jump write
 * and read the stub's banners and news arrays; the tests that call serve do so before openHome, so
 * the first load already carries those ids. refresh reloads through the fragment's own refresh
 * handler.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smart.AppTestCase;
import com.smart.activity.MainActivity;
import com.smart.activity.RadioPlayer_new;
import com.smart.activity.ShowWapActivity;
import com.smart.activity.ZT_showActivity;
import com.smart.fragment.HomePageFragment;
import com.smart.model.Live;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.R;
import com.smart.renshou.SubActivity;
import com.smart.widget.EmergencyView;
import com.smartlib.view.SmartHorizontalTabScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The home tab: its rows, banners, ticker, icon grid, column tiles, entries and refresh. */
public class HomeTest extends AppTestCase {
	/**
	 * Set by openHome or directly by the offline test; every helper reads it, so a test opens the
	 * screen before calling them.
	 */
	private MainActivity main;
	/**
	 * Header views come before the news rows, so row positions are offset by getHeaderViewsCount.
	 */
	private ListView list;

	/**
	 * Rows alone are not enough to wait for: a loading dialog may still be up, so loaded() must
	 * also hold.
	 */
	private void openHome() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		list = (ListView) main.findViewById(R.id.hp_listview);
		waitUntil("the home rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > list.getHeaderViewsCount() && loaded();
			}
		});
	}

	/**
	 * True when no dialog Robolectric has recorded as shown is still showing; with no dialogs
	 * recorded at all it is also true.
	 */
	private static boolean loaded() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each call consumes one intent from the shadow's queue, so several taps need the same number
	 * of calls, made in tap order.
	 */
	private Intent started(Class<?> cls) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Checks that NewsPlayer was the target and returns the News sent under send_object.
	 */
	private News news() {
		return (News) started(NewsPlayer.class).getSerializableExtra("send_object");
	}

	/**
	 * send_string must hold the page address and send_strings the label the test expects for that
	 * item type.
	 */
	private void wap(String url, String kind) {
		Intent intent = started(ShowWapActivity.class);
		assertEquals(url, intent.getStringExtra("send_string"));
		assertEquals(kind, intent.getStringExtra("send_strings"));
	}

	/**
	 * Replaces banners.<banner>.<key> in the stub data with the parsed JSON array of news ids; for
	 * example serve("index_top", "61", "[1032,1030]") sets key 61 to those two ids.
	 */
	private static void serve(String banner, String key, String ids) {
		StubServer.data().getAsJsonObject("banners").getAsJsonObject(banner).add(key, new JsonParser().parse(ids));
	}

	/**
	 * Linear search of the stub news array by id; returns that item's jumpurl, or null when no
	 * item has the id.
	 */
	private static String jump(int id) {
		for (JsonElement e : StubServer.data().getAsJsonArray("news")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject().get("jumpurl").getAsString();
			}
		}
		return null;
	}

	/**
	 * Builds the page at position through the adapter and clicks it directly, so no swipe is
	 * needed.
	 */
	private void page(int id, int position) {
		ViewPager pager = (ViewPager) main.findViewById(id);
		((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
	}

	@Test
	public void rowOpensItsNews() throws Exception {
		openHome();
		// Position header count + 1 is the second news row; both its first text and the News it
		// sends must match item 1002.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("春耕生产全面展开", texts(row).get(0));
		row.performClick();
		News news = news();
		assertEquals(1002, news.getId());
		assertEquals("春耕生产全面展开", news.getTitle());
		// The vodid is expected to be the item id as a string.
		assertEquals("1002", news.getVodid());
	}

	@Test
	public void bannersFollowTheNewsRules() throws Exception {
		// The default list gives the top banner eight items in this order, so page n below is the
		// nth id. The centre banner's checks expect 1032 then 1030, the ids given under key 61.
		serve("index_top", "default", "[1029,1023,1021,1022,1012,1030,1032,1001]");
		serve("index_top", "61", "[1032,1030]");
		openHome();
		page(R.id.top_viewpager, 0);
		// Page 0 is item 1029, opened in NewsPlayer with ifvote 1.
		assertEquals(1, news().getIfvote());
		page(R.id.top_viewpager, 1);
		// Page 1, item 1023, opens ZT_showActivity.
		assertEquals("301", started(ZT_showActivity.class).getStringExtra("send_int_string"));
		page(R.id.top_viewpager, 2);
		// Pages 2 to 4 open ShowWapActivity with each item's jumpurl read back from the stub, so
		// those addresses are not written into the test.
		wap(jump(1021), "外链投票");
		page(R.id.top_viewpager, 3);
		wap(jump(1022), "图文直播");
		page(R.id.top_viewpager, 4);
		wap(jump(1012), "外链活动");
		page(R.id.top_viewpager, 5);
		// Page 5, item 1030, expects an address built from its id rather than a jumpurl.
		wap("http://www.tvportal.example/wap/showcontentatc.php?aid=1030", "活动报名");
		page(R.id.top_viewpager, 6);
		// Page 6, item 1032, starts nothing; getNextStartedActivity returns null on an empty
		// queue.
		assertNull("an advert opens nothing", shadowOf(main).getNextStartedActivity());
		page(R.id.top_viewpager, 7);
		// Page 7, item 1001, opens as plain news, checked by title.
		assertEquals("县城新公园今日开放", news().getTitle());
		// the centre banner opens every item, as news unless its type says otherwise
		page(R.id.center_viewpager, 0);
		// Item 1032 started nothing on the top banner but opens as news here.
		assertEquals(1032, news().getId());
		page(R.id.center_viewpager, 1);
		assertEquals(2, news().getIfvote());
	}

	@Test
	public void tickerOpensTheAlertOnShow() throws Exception {
		openHome();
		// The first visible EmergencyView found depth first among the list's views.
		EmergencyView ticker = MainTest.shown(list, EmergencyView.class);
		String shown = ticker.getText().toString();
		ticker.performClick();
		assertEquals(shown, news().getTitle());
		// Moving the main looper's clock on by three seconds lets the ticker pass to another
		// alert; its text must then differ.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertFalse(shown.equals(ticker.getText().toString()));
		ticker.performClick();
		News next = news();
		assertEquals(ticker.getText().toString(), next.getTitle());
		// The test does not fix which alert shows first: if the first title was the one named
		// here, the second item must be 1011, otherwise 1010.
		assertEquals(shown.equals("暴雨蓝色预警") ? 1011 : 1010, next.getId());
	}

	@Test
	public void iconGridOpensItsScreens() throws Exception {
		openHome();
		GridView grid = (GridView) main.findViewById(R.id.homegpage_gridview);
		// Expected send_title for each tile, by position.
		String[] titles = { "政务通", "在乡镇", "活动区", "大商圈", "生活坊", "健康堂", "教育苑", "就业窗", "便民厅" };
		// Expected send_int per position; getIntExtra defaults to 0 here, so 0 also matches a
		// missing extra.
		int[] columns = { 0, 0, 0, 0, 155, 153, 154, 142, 0 };
		for (int i = 0; i < grid.getCount(); i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.gv_img).performClick();
			// A tenth tile, if present, is clicked but no intent is popped for it; the waits after
			// the loop expect bottom radio id 3 checked and the report text shown.
			if (i == 9) {
				break;
			}
			// Position 7 goes to InformationActivity, every other position to SubActivity.
			Intent intent = started(i == 7 ? InformationActivity.class : SubActivity.class);
			assertEquals(titles[i], intent.getStringExtra("send_title"));
			// Traced: position 7 gives new_infor; positions 4, 5 and 6 give single; positions 0 to
			// 3 and 8 give the tile's own title.
			assertEquals(i == 7 ? "new_infor" : i > 3 && i < 7 ? "single" : titles[i], intent.getStringExtra("send_string"));
			assertEquals(columns[i], intent.getIntExtra("send_int", 0));
		}
		waitUntil("the 爆料 tab", new Callable<Boolean>() {
			public Boolean call() {
				return ((RadioGroup) main.findViewById(R.id.main_bottom)).getCheckedRadioButtonId() == 3;
			}
		});
		waitForText(main, "东街路灯坏了三天。");
	}

	@Test
	public void columnTilesFollowTheTypeRules() throws Exception {
		// Seven ids give the column grid seven tiles in this order, so tile n below is the nth id.
		serve("index_zsq", "default", "[1021,1022,1023,1032,1012,1030,1001]");
		openHome();
		GridView grid = (GridView) main.findViewById(R.id.shop_gridview);
		assertEquals(7, grid.getCount());
		tile(grid, 0);
		// Item 1021 opened an outside link on the top banner, but as a tile it opens as news with
		// ifvote 1.
		assertEquals("a vote opens as news needing a vote", 1, news().getIfvote());
		tile(grid, 1);
		wap(jump(1022), "图文直播");
		tile(grid, 2);
		// Tile 2, item 1023, opens ZT_showActivity as on the banner.
		assertEquals("301", started(ZT_showActivity.class).getStringExtra("send_int_string"));
		tile(grid, 3);
		// Tile 3 is item 1032.
		assertNull("an advert opens nothing", shadowOf(main).getNextStartedActivity());
		tile(grid, 4);
		// Tile 4 is item 1012.
		wap(jump(1012), "外链活动");
		tile(grid, 5);
		// Item 1030 opened a built web address on the top banner, but as a tile it opens as news
		// with ifvote 2.
		assertEquals(2, news().getIfvote());
		tile(grid, 6);
		assertEquals(1001, news().getId());
	}

	/**
	 * Clicks a view freshly made by the adapter rather than a child on screen, so the click
	 * listener must be set inside getView.
	 */
	private static void tile(GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	@Test
	public void liveAndVodEntriesTurnToTheirTab() throws Exception {
		openHome();
		int[] entries = { R.id.homepage_vod, R.id.homepage_live };
		int[] pages = { 2, 0 };
		for (int i = 0; i < 2; i++) {
			((RadioGroup) main.findViewById(R.id.main_bottom)).check(0);
			main.findViewById(entries[i]).performClick();
			// Runs posted main-thread work so the tab switch and the pager move have both
			// happened.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, ((RadioGroup) main.findViewById(R.id.main_bottom)).getCheckedRadioButtonId());
			// VOD must land on page 2 and live on page 0 of the first visible tab pager under
			// main_fl.
			assertEquals(pages[i], MainTest.shown(main.findViewById(R.id.main_fl), SmartHorizontalTabScrollViewPager.class).getCurrentItem());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void radioEntryPlaysTheRadioList() throws Exception {
		// The radios array is kept and swapped for an empty one, so the first tap finds no
		// station; restoring it and refreshing loads the real list.
		JsonArray radios = StubServer.data().getAsJsonArray("radios");
		StubServer.data().add("radios", new JsonArray());
		openHome();
		main.findViewById(R.id.homepage_radio).performClick();
		assertNull("no radio, no player", shadowOf(main).getNextStartedActivity());
		StubServer.data().add("radios", radios);
		refresh();
		main.findViewById(R.id.homepage_radio).performClick();
		Intent intent = started(RadioPlayer_new.class);
		List<Live> list = (List<Live>) intent.getSerializableExtra("send_object");
		assertEquals("交通广播", list.get(1).getTitle());
		// send_int 0 is the starting index; the -1 default would show a missing extra.
		assertEquals(0, intent.getIntExtra("send_int", -1));
		// The play must be reported to the stub: the first radio's hits must read 22.
		waitUntil("the play counted", new Callable<Boolean>() {
			public Boolean call() {
				return "22".equals(((JsonObject) StubServer.data().getAsJsonArray("radios").get(0)).get("hits").getAsString());
			}
		});
	}

	@Test
	public void pullToRefreshReloads() throws Exception {
		openHome();
		((JsonObject) StubServer.data().getAsJsonArray("news").get(0)).addProperty("title", "公园开放首日");
		refresh();
		// The first news row (position header count) must show the title changed after the first
		// load, which only a reload can bring.
		assertEquals("公园开放首日", texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).get(0));
	}

	/** Pulls the home list down and waits until the spinner stops. */
	private void refresh() throws Exception {
		((SwipeRefreshLayout) main.findViewById(R.id.hp_refresh_layout)).setRefreshing(true);
		// onRefresh is called on each HomePageFragment the manager holds; with none, nothing
		// reloads and the wait fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomePageFragment) {
				((HomePageFragment) f).onRefresh();
			}
		}
		// Turning the spinner on first gives this wait a state to see end.
		waitUntil("the spinner stops", new Callable<Boolean>() {
			public Boolean call() {
				return !((SwipeRefreshLayout) main.findViewById(R.id.hp_refresh_layout)).isRefreshing();
			}
		});
	}

	@Test
	public void offlineHomeTellsAndStopsLoading() throws Exception {
		// Stopping the stub before the activity is built makes every home request fail from the
		// start.
		StubServer.stop();
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		waitForToast("网络连接失败，请检查网络");
		// After the error toast, every loading dialog must close as well.
		waitUntil("the loading dialogs closed", new Callable<Boolean>() {
			public Boolean call() {
				return loaded();
			}
		});
	}
}
