/*
 * Tests the radio player screen: the station it plays through RadioService, the play button,
 * replays from an earlier bill, and the banner pages with the screens they open. open creates the
 * service itself and registers its binder with the shadow application, so the screen's bind
 * reaches that instance. Robolectric only records started services, so deliverStart finds the
 * start intent that carries paths and calls onStartCommand by hand. Tests that check playback or
 * the bill call deliverStart after open. page turns the banner pager until the page with the
 * wanted title is on screen.
 */
package com.smart.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.smart.activity.RadioPlayer_new;
import com.smart.activity.ShowWapActivity;
import com.smart.activity.ZT_showActivity;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import io.vov.vitamio.radio.RadioService;
import stubserver.StubServer;

/** RadioPlayer_new: the station played by RadioService, its bill and the banner pages. */
public class RadioPlayerTest extends MediaTestCase {
	private RadioPlayer_new radio;
	private RadioService service;

	@Test
	public void playsTheStationAndShowsItsBill() throws Exception {
		open();
		// The title is checked before the service starts, so it comes from the station passed in
		// the intent.
		assertEquals("欢迎收听 交通广播", ((TextView) radio.findViewById(R.id.title)).getText());
		deliverStart();
		assertTrue(billStates(radio).matches("(回播 )*正在直播( 等待)*"));
		assertEquals(DataSource.toDataSource("http://www.tvstation.example/media/live202.m3u8"), player().getDataSource());
		assertEquals("欢迎收听 交通广播", ((TextView) radio.findViewById(R.id.radio_play_title)).getText());
		assertEquals("暂停", ((TextView) radio.findViewById(R.id.radio_play_btn)).getText());
	}

	/** The play button pauses and resumes the station; an aired programme plays its replay. */
	@Test
	public void playButtonAndReplays() throws Exception {
		open();
		deliverStart();
		TextView play = (TextView) radio.findViewById(R.id.radio_play_btn);
		play.performClick();
		assertEquals("播放", play.getText());
		// Pausing and resuming keep the same player, so player() still returns the station's
		// player.
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		play.performClick();
		assertEquals("暂停", play.getText());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		// Tab 1's tag is the date in the replay URL, and row 2 gives the suffix _2.
		View yesterday = ((ViewGroup) radio.findViewById(R.id.bill_tabs)).getChildAt(1);
		yesterday.performClick();
		waitUntil("yesterday's bill", new Callable<Boolean>() {
			public Boolean call() {
				return billStates(radio).equals("回播 回播 回播 回播");
			}
		});
		// A null view still reaches the item listener.
		billList(radio).performItemClick(null, 2, 2);
		shadowOf(radio.getMainLooper()).idle();
		assertEquals(DataSource.toDataSource("http://www.tvstation.example/media/replay202_" + yesterday.getTag() + "_2.m3u8"),
				player().getDataSource());
	}

	@Test
	public void bannerPagesOpenTheirContent() throws Exception {
		open();
		waitForText(radio, "高速连接线通车");
		page("高速连接线通车").performClick();
		Intent intent = shadowOf(radio).getNextStartedActivity();
		assertEquals(NewsPlayer.class.getName(), intent.getComponent().getClassName());
		// NewsPlayer must receive the banner page's news item, id 1004.
		assertEquals(1004, ((News) intent.getSerializableExtra("send_object")).getId());
	}

	/** Left before its banner pages come, the player builds none. */
	@Test
	public void leftBeforeTheBannerComes() throws Exception {
		open();
		// The screen is left through the same intent it was opened with.
		leaveBeforeTheAnswers(RadioPlayer_new.class, radio.getIntent());
	}

	/** Types 1 and 2 open the web page with their source, type 3 the subject. */
	@Test
	public void bannerTypesPickTheScreen() throws Exception {
		// Three more ids are added to the xwimg_hd banners under 188 before the screen opens, so
		// their pages appear in the pager.
		StubServer.data().getAsJsonObject("banners").getAsJsonObject("xwimg_hd").add("188",
				(JsonArray) new JsonParser().parse("[1021,1022,1023]"));
		open();
		waitForText(radio, "最美乡村评选");
		String[] titles = { "最美乡村评选", "龙舟赛图文直播", "乡村振兴专题" };
		Class<?>[] screens = { ShowWapActivity.class, ShowWapActivity.class, ZT_showActivity.class };
		// A null entry marks the subject screen, which is checked through send_int_string 301
		// instead of send_strings.
		String[] extras = { "外链投票", "图文直播", null };
		for (int i = 0; i < 3; i++) {
			page(titles[i]).performClick();
			Intent intent = shadowOf(radio).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (extras[i] != null) {
				assertEquals(extras[i], intent.getStringExtra("send_strings"));
			} else {
				assertEquals("301", intent.getStringExtra("send_int_string"));
			}
		}
	}

	/** Opens the second station, with the service bound as a device would bind it. */
	private void open() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(RadioService.class).create().get();
		// Registering the binder makes the screen's bindService connect to this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
				service.onBind(null));
		Intent intent = new Intent(app, RadioPlayer_new.class);
		intent.putExtra("send_object", stations("radios"));
		// Index 1 selects the second station, 交通广播, whose stream is live202.
		intent.putExtra("send_int", 1);
		radio = start(RadioPlayer_new.class, intent);
	}

	/** Hands the service what the screen started it with, as the system would. */
	private void deliverStart() throws Exception {
		Intent started;
		// Started intents without paths are skipped; if none has paths, getNextStartedService
		// returns null and the loop throws.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!started.hasExtra("paths"));
		// Flags 0 and start id 1 match what a first start would receive.
		service.onStartCommand(started, 0, 1);
		waitUntil("the bill", new Callable<Boolean>() {
			public Boolean call() {
				return billStates(radio).contains("正在直播");
			}
		});
	}

	/** Turns the banner to the page with that title. */
	private View page(String title) throws Exception {
		ViewPager pager = (ViewPager) radio.findViewById(R.id.radio_viewpager);
		// The pager builds only pages near the current item, so each item is made current and the
		// looper idled before its children are searched.
		waitForPages(pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(radio.getMainLooper()).idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				if (texts(pager.getChildAt(c)).contains(title)) {
					return pager.getChildAt(c);
				}
			}
		}
		// Thrown after every item has been tried and none showed the title.
		throw new AssertionError("no page " + title);
	}
}
