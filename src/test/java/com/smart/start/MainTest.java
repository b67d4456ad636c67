/*
 * Exercises MainActivity's bottom tabs, title buttons, home shortcuts, back-key exit and the
 * device counts the stub server records. startMain builds and shows a fresh activity before each
 * test and keeps the controller, so a test can later drive lifecycle steps such as pause. tab
 * clicks a bottom radio button by child position, and checkedTab maps the checked id back to that
 * position. shown is a depth-first search over visible views that HomeTest also uses.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.smart.AppTestCase;
import com.smart.activity.MainActivity;
import com.smart.activity.SeachActivity;
import com.smart.renshou.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The main screen: bottom tabs, title buttons, the home shortcuts, double back and statistics. */
public class MainTest extends AppTestCase {
	/**
	 * Kept so a test can move this same activity through pause.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		main = controller.get();
	}

	/**
	 * Clicks by child position, so it follows the order of buttons in the group, not their ids.
	 */
	private void tab(int index) {
		((RadioGroup) main.findViewById(R.id.main_bottom)).getChildAt(index).performClick();
	}

	private int checkedTab() {
		RadioGroup group = (RadioGroup) main.findViewById(R.id.main_bottom);
		// Gives -1 when nothing is checked, since findViewById(-1) finds no view and
		// indexOfChild(null) is -1.
		return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
	}

	@Test
	public void tabsShowTheirScreens() throws Exception {
		// Expected text per tab index, visited from 4 down to 0; only tab 0 hides the swap button
		// and shows the top line.
		String[] shows = { "政务通", "社会", "仁寿综合", "东街路灯坏了三天。", "关于我们" };
		View swap = main.findViewById(R.id.main_title_swap);
		for (int i = 4; i >= 0; i--) {
			tab(i);
			waitForText(main, shows[i]);
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, swap.getVisibility());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, main.findViewById(R.id.main_top_line).getVisibility());
		}
		tab(3);
		// From tab 3 the swap button returns to tab 0, whose content must replace the tab 3 text
		// under main_fl.
		swap.performClick();
		assertEquals(0, checkedTab());
		waitForText(main, shows[0]);
		assertFalse(texts(main.findViewById(R.id.main_fl)).contains(shows[3]));
	}

	@Test
	public void searchButtonOpensSearch() {
		main.findViewById(R.id.main_title_user).performClick();
		assertEquals(SeachActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShortcutsOpenTheirNewsColumn() throws Exception {
		// Each shortcut must open tab 1 with the column named at the same index checked in its
		// first shown RadioGroup.
		int[] ids = { R.id.hp_hots, R.id.hp_news, R.id.hp_tianfu, R.id.hp_lueying };
		String[] names = { "要闻", "本地", "天府", "掠影" };
		for (int i = 0; i < ids.length; i++) {
			// Back to tab 0 before each tap, since the shortcuts sit on the home tab.
			tab(0);
			main.findViewById(ids[i]).performClick();
			waitForText(main, "社会");
			assertEquals(1, checkedTab());
			RadioGroup columns = (RadioGroup) shown(main.findViewById(R.id.main_fl), RadioGroup.class);
			assertEquals(names[i], ((RadioButton) columns.findViewById(columns.getCheckedRadioButtonId())).getText());
		}
	}

	@Test
	public void secondBackWithinTwoSecondsExits() throws Exception {
		// The first press only warns and reports exitdevice once; the activity keeps running.
		back();
		waitForToast("再按一次退出程序");
		waitUntil("exitdevice counted", count("exitdevice", 1));
		assertFalse(main.isFinishing());
		Thread.sleep(2100); // the app reads the wall clock
		// More than two seconds after the first, this press only warns again.
		back();
		assertFalse("a press after 2 s warns again", main.isFinishing());
		// Within two seconds of the previous press, this one finishes the activity.
		back();
		assertTrue(main.isFinishing());
	}

	@Test
	public void openAndPauseAreReported() throws Exception {
		// Starting alone reports opendevice; exitdevice must appear only after pause.
		waitUntil("opendevice counted", count("opendevice", 1));
		assertFalse(StubServer.data().getAsJsonObject("counts").has("exitdevice"));
		controller.pause();
		waitUntil("exitdevice counted", count("exitdevice", 1));
	}

	@Test
	public void theReportingThreadEndsWithTheScreen() throws Exception {
		// Threads alive before the extra activity is built are ignored; any new thread whose stack
		// holds a frame of a MainActivity inner class must end after destroy.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		waitUntil("the screen's threads end", new Callable<Boolean>() {
			public Boolean call() {
				for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
					if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains(MainActivity.class.getName() + "$"))
						return false;
				return true;
			}
		});
	}

	/** The first shown view of that class, depth first. */
	static <T> T shown(View view, Class<T> cls) {
		// A hidden view hides its whole subtree, so its children are not searched; null also means
		// no match anywhere.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		// The instanceof test in the loop condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = shown(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void back() {
		// Calls onKeyDown directly, so only the activity's own back handling runs.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Condition for waitUntil: the counts object must hold the api name with a value of at least
	 * atLeast; has is checked first because Gson's get gives null for a missing key.
	 */
	private static Callable<Boolean> count(final String api, final int atLeast) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.data().getAsJsonObject("counts").has(api)
						&& StubServer.data().getAsJsonObject("counts").get(api).getAsInt() >= atLeast;
			}
		};
	}
}
