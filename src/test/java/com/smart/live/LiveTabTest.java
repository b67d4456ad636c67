/*
 * Tests the live tab of the main screen: the channel grid with its embedded player, full screen,
 * leaving the tab, the off-Wi-Fi and lock rules, the radio and VOD sub-tabs, an empty channel list
 * and a screen left too early. openLiveTab can fake a Wi-Fi connection, then builds MainActivity,
 * selects the tab through tab and waits for two grid cells, storing main and grid for the other
 * helpers. Players are counted through the players list that MediaTestCase fills as the app
 * creates them. player() is the newest one and players.size() the number created so far.
 */
package com.smart.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.smart.activity.MainActivity;
import com.smart.activity.RadioPlayer_new;
import com.smart.activity.VodContentListActivity;
import com.smart.fragment.ListLiveFragment_new;
import com.smart.fragment.sub.ListRadioFragment;
import com.smart.fragment.sub.ListVodColFragment;
import com.smart.model.Live;
import com.smart.renshou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The 直播 tab of the main screen: live channels with the player, radio and VOD sub-tabs. */
public class LiveTabTest extends MediaTestCase {
	// LiveGridViewAdapter's (garbled) playing label
	private static final String PLAYING = "\u76f4\u951f\u65a4\u62f7\u951f\u65a4\u62f7";
	/**
	 * The live streams of the first and second channels as the stub server serves them.
	 */
	private static final String LIVE1 = "http://www.tvstation.example/media/live101.m3u8";
	private static final String LIVE2 = "http://www.tvstation.example/media/live102.m3u8";
	private MainActivity main;
	private GridView grid;

	@Test
	public void firstChannelPlaysAndATapMovesThePlayingMark() throws Exception {
		openLiveTab(true);
		// On Wi-Fi the first channel is marked as playing and starts without a tap.
		assertEquals(PLAYING, status(0));
		assertEquals(DataSource.toDataSource(LIVE1), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertTrue(texts(main.findViewById(R.id.mp_container)).contains("仁寿综合"));

		// Tapping cell 1 must move the mark, end the first player and create a new one on the
		// second stream, which is why players.get(0) is the old player.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		shadowOf(main.getMainLooper()).idle();
		assertEquals(PLAYING, status(1));
		assertTrue(!PLAYING.equals(status(0)));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(DataSource.toDataSource(LIVE2), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
	}

	@Test
	public void fullScreenHidesTheBarsUntilBack() throws Exception {
		openLiveTab(true);
		// The tab strip is read before full screen so the test can check that it hides too.
		View tabStrip = ((ViewGroup) pagerOfLiveTab()).getChildAt(0);
		main.findViewById(R.id.mp_full).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.main_title).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
		assertEquals(View.GONE, tabStrip.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());

		// Back is sent as a key event through dispatchKeyEvent, and it must restore every bar
		// while keeping the screen open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_title).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
		assertEquals(View.VISIBLE, tabStrip.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void leavingTheTabReleasesThePlayer() throws Exception {
		openLiveTab(true);
		// Leaving for tab 3 must end the player, and coming back must create exactly one new
		// player on the first channel.
		tab(3);
		assertEquals(ShadowMediaPlayer.State.END, player().getState());
		tab(2);
		assertEquals(2, players.size());
		assertEquals(DataSource.toDataSource(LIVE1), player().getDataSource());
	}

	/** Off Wi-Fi the channel waits for the play button; a locked player refuses full screen. */
	@Test
	public void offWifiAndLockedRules() throws Exception {
		// Without the Wi-Fi fake, a toast advises Wi-Fi and no player exists until play is
		// pressed.
		openLiveTab(false);
		assertEquals("建议在WIFI模式下进行视频观看", ShadowToast.getTextOfLatestToast());
		assertEquals(0, players.size());
		main.findViewById(R.id.mp_play).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(DataSource.toDataSource(LIVE1), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		// With the lock on, full screen must not hide the bottom bar.
		main.findViewById(R.id.mp_lock).performClick();
		main.findViewById(R.id.mp_full).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
	}

	@Test
	public void radioTabOpensThePlayerWithTheStations() throws Exception {
		openLiveTab(true);
		final View radio = subTab(1, ListRadioFragment.class);
		waitForRows(radio, 2);
		assertTrue(texts(radio).contains("交通广播"));
		AbsListView list = (AbsListView) radio.findViewById(R.id.refresh_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RadioPlayer_new.class.getName(), intent.getComponent().getClassName());
		// The radio player gets the station list together with the tapped index, 1.
		assertEquals(1, intent.getIntExtra("send_int", -1));
		List<Live> stations = (List<Live>) intent.getSerializableExtra("send_object");
		assertEquals("交通广播", stations.get(1).getTitle());
	}

	@Test
	public void vodTabOpensTheListOfAColumn() throws Exception {
		// A news item in column 44 is added before the screen loads, and it must appear in the
		// content list of the column tapped below.
		JsonObject news = new JsonObject();
		news.addProperty("id", 1901);
		news.addProperty("lmid", 44);
		news.addProperty("title", "综艺节目第一期");
		StubServer.data().getAsJsonArray("news").add(news);
		openLiveTab(true);
		View vod = subTab(2, ListVodColFragment.class);
		waitForRows(vod, 2);
		assertTrue(texts(vod).contains("综艺节目"));
		AbsListView cols = (AbsListView) vod.findViewById(R.id.refresh_list);
		cols.performItemClick(cols.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VodContentListActivity.class.getName(), intent.getComponent().getClassName());
		VodContentListActivity list = start(VodContentListActivity.class, intent);
		waitForText(list, "综艺节目第一期");
		assertTrue(texts(list.getWindow().getDecorView()).contains("内容列表"));
	}

	@Test
	public void noChannelsLeaveTheGridEmpty() throws Exception {
		// Replaces the stub data's channels with an empty array before the screen is built.
		StubServer.data().add("lives", new JsonArray());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(2);
		waitUntil("the empty channel list", new Callable<Boolean>() {
			public Boolean call() {
				// The loading dialog closing is the sign that the channel request has finished.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(0, ((GridView) main.findViewById(R.id.live_gridview)).getCount());
		assertEquals(0, players.size());
	}

	/** The main screen left before its columns, banners and channels come builds and plays none. */
	@Test
	public void leftBeforeTheAnswersCome() throws Exception {
		onWifi();
		// The screen is built, switched to the live tab and destroyed inside a block synchronized
		// on StubServer.class, and only afterwards are the server's answers let through.
		synchronized (StubServer.class) {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			main = controller.get();
			tab(2);
			controller.pause().stop().destroy();
		}
		letTheAnswersCome();
		// A screen that is already destroyed must create no player once the answers arrive.
		assertEquals(0, players.size());
	}

	private void openLiveTab(boolean wifi) throws Exception {
		if (wifi) {
			onWifi();
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(2);
		final View root = main.getWindow().getDecorView();
		waitUntil("the channels", new Callable<Boolean>() {
			public Boolean call() {
				// The grid is looked up on each check because the tab's view may not exist yet;
				// its two cells match the two channels in the stub data.
				grid = (GridView) root.findViewById(R.id.live_gridview);
				return grid != null && grid.getChildCount() == 2;
			}
		});
	}

	private static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the connectivity manager report a connected Wi-Fi network as the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void tab(int index) {
		((RadioGroup) main.findViewById(R.id.main_bottom)).check(index);
		shadowOf(main.getMainLooper()).idle();
	}

	private String status(int position) {
		// Reads the status label of the cell at that child position, so the cell must be on
		// screen.
		return ((TextView) grid.getChildAt(position).findViewById(R.id.live_gv_status)).getText().toString();
	}

	private View pagerOfLiveTab() {
		return liveTab().getView().findViewById(R.id.tab_viewpager);
	}

	private Fragment liveTab() {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListLiveFragment_new) {
				return f;
			}
		}
		// Returned when no live tab fragment is attached.
		return null;
	}

	/** Taps a tab of the live tab's strip and gives the view of its page. */
	private View subTab(int index, final Class<? extends Fragment> cls) throws Exception {
		((ViewGroup) pagerOfLiveTab()).getChildAt(0).findViewById(index).performClick();
		// The one-element array lets the anonymous Callable hand its result back; if several
		// fragments of the class exist, the last one's view is kept.
		final View[] page = new View[1];
		waitUntil("the page", new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : liveTab().getChildFragmentManager().getFragments()) {
					if (cls.isInstance(f)) {
						page[0] = f.getView();
					}
				}
				return page[0] != null;
			}
		});
		return page[0];
	}

	private static void waitForRows(View page, final int rows) throws Exception {
		final AbsListView list = (AbsListView) page.findViewById(R.id.refresh_list);
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Counts row views already made rather than adapter items.
				return list.getChildCount() >= rows;
			}
		});
	}
}
