/*
 * Tests the channel list and the live player screen with its programme bill. open builds
 * LivePlayerActivity for the second station and keeps both the controller and the activity, so
 * tests can pause, resume or rebuild the screen. billStates from MediaTestCase reads the bill as
 * one status word per row. clock shifts the time the app reads by replacing the default time zone,
 * and resetClock undoes that after each test. fetches reads the server's count of bill requests,
 * so a test can check how often the screen asked for the bill.
 */
package com.smart.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.smart.activity.LivePlayerActivity;
import com.smart.fragment.sub.ListLiveFragments;
import com.smart.model.Live;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The channel list form (ListLiveFragments) and LivePlayerActivity with its programme bill. */
public class LivePlayerTest extends MediaTestCase {
	private LivePlayerActivity live;
	/**
	 * Kept so tests can drive pause and resume and can rebuild the screen from the same intent.
	 */
	private ActivityController<LivePlayerActivity> controller;

	@Test
	public void aTappedChannelIsCountedAndOpened() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// A bare FragmentActivity hosts the list fragment, so the channel list is tested without
		// the main screen.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ListLiveFragments()).commit();
		waitForText(host, "仁寿公共");
		final ListView list = (ListView) host.findViewById(R.id.refresh_list);
		// Tapping row 1, the second channel, must start the player with that Live and send a hit
		// that brings the stored hits to 13.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("仁寿公共", ((Live) intent.getSerializableExtra("send_object")).getTitle());
		waitUntil("the play counted", new Callable<Boolean>() {
			public Boolean call() {
				return "13".equals(StubServer.data().getAsJsonArray("lives").get(1).getAsJsonObject().get("hits").getAsString());
			}
		});
	}

	@Test
	public void playsTheChannelAboveTodaysBill() throws Exception {
		open();
		assertEquals("仁寿公共", ((TextView) live.findViewById(R.id.title)).getText());
		assertEquals(DataSource.toDataSource("http://www.tvstation.example/media/live102.m3u8"), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		// The bill must offer five date tabs.
		assertEquals(5, ((ViewGroup) live.findViewById(R.id.bill_tabs)).getChildCount());
		// Today's bill must read as any number of replays, one live row, then any waiting rows,
		// and the string itself serves as the failure message.
		assertTrue(billStates(live), billStates(live).matches("(回播 )*正在直播( 等待)*"));
	}

	/** An earlier date shows its whole bill as replays; a tap plays that replay. */
	@Test
	public void aReplayOfAnEarlierDatePlays() throws Exception {
		open();
		// Tab 1 is an earlier date, and its tag is the date string that appears in the replay URL
		// below.
		TextView yesterday = (TextView) ((ViewGroup) live.findViewById(R.id.bill_tabs)).getChildAt(1);
		yesterday.performClick();
		waitUntil("yesterday's bill", new Callable<Boolean>() {
			public Boolean call() {
				return billStates(live).equals("回播 回播 回播 回播 回播");
			}
		});
		ListView bill = billList(live);
		// The adapter builds the row view for the click, and the looper is idled so the player
		// switch runs.
		bill.performItemClick(bill.getAdapter().getView(1, null, bill), 1, 1);
		shadowOf(live.getMainLooper()).idle();
		// The replay URL joins the channel, the tab's tag and the row index, for example
		// replay102_<tag>_1 for row 1.
		assertEquals(DataSource.toDataSource("http://www.tvstation.example/media/replay102_" + yesterday.getTag() + "_1.m3u8"),
				player().getDataSource());
		assertEquals("回播", ((TextView) live.findViewById(R.id.mp_live)).getText());
		// Only the played row turns to 正在回播, and the other rows stay 回播.
		assertTrue(billStates(live).startsWith("回播 正在回播 回播"));
	}

	/** Back leaves full screen first; pausing the screen stops the stream, resuming plays it again. */
	@Test
	public void fullScreenBackAndPauseRules() throws Exception {
		open();
		live.findViewById(R.id.mp_full).performClick();
		assertEquals(View.GONE, live.findViewById(R.id.live_title).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.live_bill).getVisibility());
		// The first back only leaves full screen, so the activity must not finish.
		live.onBackPressed();
		assertEquals(View.VISIBLE, live.findViewById(R.id.live_bill).getVisibility());
		assertTrue(!live.isFinishing());
		// Pausing must release the player; resuming creates a new one on the live stream, which
		// player() returns as the one created last.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, player().getState());
		controller.resume();
		shadowOf(live.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals(DataSource.toDataSource("http://www.tvstation.example/media/live102.m3u8"), player().getDataSource());
		// With full screen already left, back now finishes the screen.
		live.onBackPressed();
		assertTrue(live.isFinishing());
	}

	/** Going back to today's live row plays the live stream and unmarks the replay. */
	@Test
	public void theLiveRowPlaysTheLiveStreamAgain() throws Exception {
		open();
		ViewGroup tabs = (ViewGroup) live.findViewById(R.id.bill_tabs);
		tabs.getChildAt(1).performClick();
		waitUntil("yesterday's bill", new Callable<Boolean>() {
			public Boolean call() {
				return billStates(live).equals("回播 回播 回播 回播 回播");
			}
		});
		ListView bill = billList(live);
		// performItemClick with a null view still reaches the item listener, so row 0 of the
		// earlier day plays as a replay.
		bill.performItemClick(null, 0, 0);
		shadowOf(live.getMainLooper()).idle();
		tabs.getChildAt(0).performClick();
		shadowOf(live.getMainLooper()).idle();
		// Back on today, no row may keep a 正在 mark left over from the replay.
		assertTrue(billStates(live), !billStates(live).contains("正在"));
		bill = billList(live);
		// The live row is found by its plain 直播 word, and indexOf gives -1 when no row has that
		// word.
		int row = Arrays.asList(billStates(live).split(" ")).indexOf("直播");
		bill.performItemClick(null, row, row);
		shadowOf(live.getMainLooper()).idle();
		assertTrue(billStates(live).contains("正在直播"));
		assertEquals(DataSource.toDataSource("http://www.tvstation.example/media/live102.m3u8"), player().getDataSource());
		assertEquals("直播", ((TextView) live.findViewById(R.id.mp_live)).getText());
		tabs.getChildAt(1).performClick();
		shadowOf(live.getMainLooper()).idle();
		// The earlier day must not show today's live mark.
		assertTrue(billStates(live), !billStates(live).contains("正在"));
	}

	@Test
	public void aStreamThatFailsIsReported() throws Exception {
		// The exception registered for the live URL makes the shadow player fail on that source,
		// so the screen must show the failure toast and offer play again.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://www.tvstation.example/media/live102.m3u8"),
				new java.io.IOException("no stream"));
		open();
		assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
		assertEquals("播放", ((TextView) live.findViewById(R.id.mp_play)).getText());
	}

	/** When the live programme ends, the bill marks the next one live, and asks the server once. */
	@Test
	public void theLiveMarkMovesOnWhenTheProgrammeEnds() throws Exception {
		clock("17:59:10");
		open();
		// At 17:59:10 the third programme is live.
		assertEquals("回播 回播 正在直播 等待 等待", billStates(live));
		int fetches = fetches();
		// Twenty-five one-second looper steps run the screen's timers while the time read stays
		// before 18:00, so no new bill may be fetched.
		for (int second = 0; second < 25; second++) {
			shadowOf(live.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			Thread.sleep(20);
		}
		assertEquals(fetches, fetches());
		// Once the clock is past 18:00, the live mark must move to the fourth row with exactly one
		// new request.
		clock("18:00:01");
		shadowOf(live.getMainLooper()).idleFor(25, TimeUnit.SECONDS);
		waitUntil("the next programme live", new Callable<Boolean>() {
			public Boolean call() {
				return billStates(live).equals("回播 回播 回播 正在直播 等待");
			}
		});
		assertEquals(fetches + 1, fetches());
	}

	/** After the day's last programme, the bill turns to the new day. */
	@Test
	public void theBillTurnsToTheNewDayAfterTheLastProgramme() throws Exception {
		clock("23:59:10");
		open();
		final ViewGroup tabs = (ViewGroup) live.findViewById(R.id.bill_tabs);
		// Today's tag is kept so the test can check that it moves to tab 1 once the day turns.
		final Object today = tabs.getChildAt(0).getTag();
		// The time is set just past midnight, after the day's last programme has ended.
		clock("24:00:01");
		shadowOf(live.getMainLooper()).idleFor(50, TimeUnit.SECONDS);
		waitUntil("the new day's bill", new Callable<Boolean>() {
			public Boolean call() {
				return tabs.getChildAt(1).getTag().equals(today) && billStates(live).startsWith("正在直播 等待");
			}
		});
		assertEquals(DateUtil.dateToString(new Date()), tabs.getChildAt(0).getTag());
	}

	/** A refresh that brings fewer programmes shows those; a day without programmes shows none. */
	@Test
	public void aShorterOrEmptyBillIsShown() throws Exception {
		clock("17:59:10");
		open();
		JsonArray bill = StubServer.data().getAsJsonArray("lives").get(1).getAsJsonObject().getAsJsonArray("bill");
		while (bill.size() > 2) bill.remove(2);
		clock("18:00:01");
		shadowOf(live.getMainLooper()).idleFor(50, TimeUnit.SECONDS);
		waitUntil("the shorter bill", new Callable<Boolean>() {
			public Boolean call() {
				// At 18:00:01 the shortened bill shows its first entry as aired and its second as
				// live.
				return billStates(live).equals("回播 正在直播");
			}
		});
		bill.remove(1);
		bill.remove(0);
		// With the bill emptied, a new screen is built from the same intent, so it loads the empty
		// bill from the start.
		live = Robolectric.buildActivity(LivePlayerActivity.class, controller.getIntent()).setup().get();
		waitUntil("the empty bill", new Callable<Boolean>() {
			public Boolean call() {
				return billList(live).getVisibility() == View.VISIBLE;
			}
		});
		// An empty bill still makes the list visible but gives no states.
		assertEquals("", billStates(live));
	}

	/**
	 * Sets the time of day that the app and the stub server read through the default time zone, in
	 * whole seconds as the server gives programme times. Set on by less than a minute, the times on
	 * the bill keep their minutes.
	 */
	private static void clock(String time) {
		// The new offset is the current one plus DateUtil's difference, rounded to whole seconds;
		// an offset of 28800000 plus 1234567 is 30034567, which becomes 30035000.
		long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) + DateUtil.getTimeDifference(time);
		TimeZone.setDefault(new SimpleTimeZone((int) Math.round(offset / 1000.0) * 1000, "test"));
	}

	@After
	public void resetClock() {
		// TimeZone.setDefault(null) restores the JVM's own default zone, so later tests read the
		// real time.
		TimeZone.setDefault(null);
	}

	private static int fetches() {
		// The stub server counts requests by name, and get_playbill is the bill fetch.
		return StubServer.data().getAsJsonObject("counts").get("get_playbill").getAsInt();
	}

	private void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class);
		// The intent always carries the second station of lives, whose live stream is live102.
		intent.putExtra("send_object", stations("lives").get(1));
		controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
		live = controller.get();
		// setup runs the screen to resumed, but the bill comes later, so open waits for at least
		// one row.
		waitUntil("today's bill", new Callable<Boolean>() {
			public Boolean call() {
				return billStates(live).length() > 0;
			}
		});
	}
}
