/*
 * Drives the main screen's information tab under Robolectric against the stub server. `column`
 * opens the tab, clicks a column's radio button, idles the main looper and returns that column's
 * page fragment. Each test then inspects the page for rows and banner pages, and checks the
 * intents its taps start. `waitRows` and `newsId` are static so the other screen tests reuse them:
 * one counts list rows without headers, the other reads the `News` id carried as the `send_object`
 * extra. The `main` field is set by `column` and read afterwards for started activities, so every
 * test calls `column` first.
 */
package com.smart.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.smart.AppTestCase;
import com.smart.activity.MainActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.fragment.Information_newFragment;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The 资讯 tab: column tabs, each column's list or page, paging and taps. */
public class InformationTabTest extends AppTestCase {
	/**
	 * Set by `column` and null until it runs; tests read the next started activity from it.
	 */
	private MainActivity main;

	/** Opens tab 1, waits for the column tabs and shows column i. */
	private Fragment column(int i) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_bottom)).check(1);
		// Stays null if no `Information_newFragment` is attached, and the `getView` call below
		// then throws, failing the test early.
		Information_newFragment tab = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof Information_newFragment) tab = (Information_newFragment) f;
		// The tab strip is searched only after this column name appears, so its radio buttons
		// exist when one is clicked.
		waitForText(main, "社会");
		ViewGroup tabs = (ViewGroup) tab.getView().findViewById(R.id.tab_viewpager);
		((ViewGroup) tabs.findViewById(0).getParent()).getChildAt(i).performClick();
		// The pager is the strip's second child, and the assertion proves the click moved it to
		// page i.
		ViewPager vp = (ViewPager) tabs.getChildAt(1);
		assertEquals(i, vp.getCurrentItem());
		// Queued main-thread work runs here, so the page's view is in place when tests call
		// `getView` on the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Tests use what `getItem` returns as the page on screen and read its view, so this relies
		// on the adapter returning the instance it shows.
		return ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i);
	}

	/**
	 * Polls until the list holds exactly n data rows. For a `ListView` the header views are
	 * subtracted from `getCount`; a `GridView` counts as having none. Example: a `ListView` with
	 * one header and 10 news has a count of 11, and 11 minus 1 passes for n = 10.
	 */
	static void waitRows(final AbsListView list, final int n) throws Exception {
		waitUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				int heads = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
				return list.getCount() - heads == n;
			}
		});
	}

	/**
	 * Reads the `News` stored under `send_object` and returns its id; a missing extra casts to
	 * null and `getId` throws.
	 */
	static long newsId(Intent intent) {
		return ((News) intent.getSerializableExtra("send_object")).getId();
	}

	@Test
	public void columnShowsBannerAndListAndPagesOnScroll() throws Exception {
		// Column 0 first shows 10 rows and a three-page banner; moving the selection to the last
		// row loads the next page, bringing the count to 12.
		Fragment page = column(0);
		ListView list = (ListView) page.getView().findViewById(R.id.refresh_list);
		waitRows(list, 10);
		ViewPager banner = (ViewPager) page.getView().findViewById(R.id.top_viewpager);
		waitForPages(banner);
		assertEquals(3, banner.getAdapter().getCount());
		list.setSelection(list.getCount() - 1);
		waitRows(list, 12);
		// a pull to refresh (at the top) starts again at page 1
		list.setSelection(0);
		((com.smart.fragment.sub.ListInformationFragment) page).onRefresh();
		// After the refresh the list is back to the first page's 10 rows, and a second scroll
		// gives 12 again, so paging restarts rather than adding to the old rows.
		waitRows(list, 10);
		list.setSelection(list.getCount() - 1);
		waitRows(list, 12);
		// the last row links out
		list.performItemClick(null, list.getCount() - 1, 0);
		Intent wap = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowWapActivity.class.getName(), wap.getComponent().getClassName());
		assertEquals("http://www.tvstation.example/wap/showcontentatc.php?aid=1012", wap.getStringExtra("send_string"));
	}

	@Test
	public void swipingToAPageChecksItsTab() throws Exception {
		Fragment page = column(0);
		ViewGroup tabs = (ViewGroup) page.getParentFragment().getView().findViewById(R.id.tab_viewpager);
		((ViewPager) tabs.getChildAt(1)).setCurrentItem(4);
		RadioGroup group = (RadioGroup) tabs.findViewById(0).getParent();
		// Moving the pager to page 4 must check radio id 4, so page index and button id stay in
		// step in both directions.
		assertEquals(4, group.getCheckedRadioButtonId());
	}

	@Test
	public void bannerAndRowTapsOpenTheNews() throws Exception {
		Fragment page = column(1);
		ListView list = (ListView) page.getView().findViewById(R.id.refresh_list);
		waitRows(list, 3);
		ViewPager banner = (ViewPager) page.getView().findViewById(R.id.top_viewpager);
		waitForPages(banner);
		// Tapping the first banner page starts the news with id 1001.
		banner.getChildAt(0).performClick();
		assertEquals(1001, newsId(shadowOf(main).getNextStartedActivity()));
		// a row reused for news without a video loses the video mark
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The wrapped adapter is used so rows can be built and rebound without headers: row 2 is
		// built fresh, then passed back as the convertView for item 0.
		View row = rows.getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.common_item_image_video_bg).getVisibility());
		assertEquals(View.GONE, rows.getView(0, row, list).findViewById(R.id.common_item_image_video_bg).getVisibility());
		// Item-click positions include headers, so the header count is added to reach data item 2,
		// which opens `NewsPlayer` for news 1015.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(1015, newsId(player));
		// an id of -1 is no content
		News gone = new News();
		gone.setId(-1);
		((com.smart.fragment.sub.ListInformationFragment) page).getListData().add(gone);
		// The added item becomes data index 3, after the three loaded rows; tapping it must toast
		// and start nothing.
		list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
		assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void lueYingColumnShowsBannerAndGrid() throws Exception {
		final Fragment page = column(3);
		GridView grid = (GridView) page.getView().findViewById(R.id.refresh_list);
		// Column 3 puts a `GridView` under the same `refresh_list` id, so `waitRows` counts it
		// without subtracting headers.
		waitRows(grid, 3);
		waitUntil("banner", new Callable<Boolean>() {
			public Boolean call() {
				// The lueying pager may have no adapter yet, so the adapter is checked for null
				// before its two pages are counted.
				ViewPager vp = (ViewPager) page.getView().findViewById(R.id.lueying_viewpager);
				return vp.getAdapter() != null && vp.getAdapter().getCount() == 2;
			}
		});
		// The grid has no headers, so position 2 is the third item.
		grid.performItemClick(null, 2, 0);
		assertEquals(1020, newsId(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void tianFuColumnListsSubColumnsThatOpenTheirNews() throws Exception {
		Fragment page = column(2);
		ListView list = (ListView) page.getView().findViewById(R.id.refresh_list);
		waitRows(list, 3);
		// Tapping row 1 passes column id 132 as `send_int` to `InformationActivity`; the same
		// intent is then started and must list 10 rows.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(132, intent.getIntExtra("send_int", 0));
		InformationActivity info = start(InformationActivity.class, intent);
		waitForText(info, "旅游");
		waitRows((ListView) info.findViewById(R.id.refresh_list), 10);
	}
}
