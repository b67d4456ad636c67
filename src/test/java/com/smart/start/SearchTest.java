/*
 * Drives SeachActivity against the stub news. openSearch starts the screen and waits for its first
 * rows; find types a query, presses search, waits for an exact row count and returns each row's
 * first text; tap clicks a row and pops the next started intent.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.smart.AppTestCase;
import com.smart.activity.SeachActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The search screen: a title query lists the matching news, which open on a tap. */
public class SearchTest extends AppTestCase {
	private SeachActivity search;
	private ListView list;

	@Before
	public void openSearch() throws Exception {
		search = start(SeachActivity.class, new Intent());
		list = (ListView) search.findViewById(R.id.refresh_list);
		waitUntil("the first rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
	}

	/**
	 * Waits for exactly rows items, so a result with more or fewer rows times out in waitUntil;
	 * with 0 the returned list is empty.
	 */
	private List<String> find(String query, final int rows) throws Exception {
		((EditText) search.findViewById(R.id.etSearch)).setText(query);
		search.findViewById(R.id.btnSearch).performClick();
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			titles.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return titles;
	}

	/**
	 * performItemClick goes through the list's item listener, passing position as both position
	 * and id; returns null when nothing started.
	 */
	private Intent tap(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void searchListsOnlyMatchesAndOpensThem() throws Exception {
		// Only three titles hold the query; the expected string is in list order.
		List<String> titles = find("镇", 3);
		assertEquals("[古镇夜景, 文林镇赶集日, 汪洋镇修新桥]", titles.toString());
		News news = (News) tap(2).getSerializableExtra("send_object");
		assertEquals(1034, news.getId());
		assertEquals("汪洋镇修新桥", news.getTitle());
	}

	@Test
	public void emptyAndFruitlessQueriesTell() throws Exception {
		// With an empty query the button only toasts.
		search.findViewById(R.id.btnSearch).performClick();
		waitForToast("请输入搜索信息...");
		// find with 0 waits for an empty list before the no-result toast.
		find("没有这条新闻", 0);
		waitForToast("无相关信息...");
	}

	@Test
	public void voteNeedsLoginAndLinksOpenTheirPage() throws Exception {
		// Logged out, the vote item opens the login screen with a toast; after loginDemoMember the
		// same row opens NewsPlayer.
		assertEquals("最受欢迎节目投票", find("投票", 2).get(0));
		assertEquals(UserLoginActivity.class.getName(), tap(0).getComponent().getClassName());
		waitForToast("请先登录");
		loginDemoMember();
		assertEquals(NewsPlayer.class.getName(), tap(0).getComponent().getClassName());
		find("图书馆", 1);
		// A link item opens ShowWapActivity with the page address under send_string.
		Intent wap = tap(0);
		assertEquals(ShowWapActivity.class.getName(), wap.getComponent().getClassName());
		assertEquals("http://www.tvstation.example/wap/showcontentatc.php?aid=1012", wap.getStringExtra("send_string"));
	}
}
