/*
 * Keeps one list of T rows filled page by page from initUrl(). getData restarts at page 1, and
 * scrolling to the last row asks for the next page. The subclass callback must forward replies to
 * onResponse_ or onError_, because only those clear isLoading. page, isLoading and hasMore
 * together gate the scroll trigger, so only one request runs at a time and paging stops after a
 * short page. Views are built once and reused while mListView is set, and the adapter from
 * initAdapter is expected to show getListData(), the list changed here.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.Result;
import com.smart.renshou.R;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh list that pages through initUrl(). The head and centre views sit above the rows,
 * and row clicks arrive as listItemClick with the position among the rows. A subclass may set
 * mRootView to its own layout holding refresh_layout and refresh_list (a ListView, or a GridView
 * without head views).
 */
public abstract class RefreshListFragment<T> extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Page size sent to the server; a reply with fewer rows than this ends paging.
	 */
	private static final int PAGE_SIZE = 10;
	private List<T> mListData = new ArrayList<T>();
	private int lmid;
	private String lmidStr = "";
	/**
	 * 1-based page of the latest request; onError_ steps it back so the same page is asked for
	 * again.
	 */
	private int page = 1;
	private boolean loadEnable = true;
	/**
	 * Set while a request is out and cleared only in onResponse_ or onError_; a callback that
	 * calls neither blocks every later page.
	 */
	private boolean isLoading = false;
	private boolean hasMore = true;
	private SwipeRefreshLayout mRefreshLayout;
	private AbsListView mListView;
	private BaseAdapter mAdapter;
	private OkHttpClientManager.ResultCallback<Result<T>> mCallBack;

	protected abstract BaseAdapter initAdapter();

	protected abstract String initUrl();

	/**
	 * The returned callback must forward to onResponse_ and onError_.
	 */
	protected abstract OkHttpClientManager.ResultCallback<Result<T>> initResultCallBack();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.refresh_list_layout, null);
		}
		// Guards against a second onCreateView with a kept root view adding header views and
		// listeners again.
		if (mListView == null) {
			mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
			mRefreshLayout.setColorSchemeResources(R.color.pl_primary, R.color.refresh_green, R.color.refresh_red,
					R.color.refresh_yellow);
			mRefreshLayout.setOnRefreshListener(this);
			mListView = (AbsListView) mRootView.findViewById(R.id.refresh_list);
			mAdapter = initAdapter();
			View head = initHeadView();
			if (head != null) {
				((ListView) mListView).addHeaderView(head);
			}
			View center = initCenterView();
			if (center != null) {
				((ListView) mListView).addHeaderView(center);
			}
			// Header views are added before setAdapter; older ListView versions reject
			// addHeaderView once an adapter is set.
			mListView.setAdapter(mAdapter);
			mCallBack = initResultCallBack();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Click positions count header rows: with both a head and a centre view,
					// position 2 is row 0. Taps on headers give a negative value and are ignored.
					int realPosition = position - getHeaderViewsCount();
					if (realPosition >= 0 && realPosition < mListData.size()) {
						listItemClick(parent, mListData.get(realPosition), position);
					}
				}
			});
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The last row came into view: the next page is asked for.
					if (loadEnable && hasMore && !isLoading && mListData.size() > 0
							&& firstVisibleItem + visibleItemCount >= totalItemCount) {
						// page is raised before the request; onError_ undoes this if the request
						// fails.
						page++;
						loadData();
					}
				}
			});
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		getData();
	}

	/**
	 * Loads the first page again, and the head data with it.
	 */
	public void getData() {
		// hasMore is not reset here; onResponse_ sets it again from the first page's size.
		page = 1;
		loadHeadData();
		loadData();
	}

	@Override
	public void onRefresh() {
		getData();
	}

	public void reLoadDate() {
		getData();
	}

	private void loadData() {
		isLoading = true;
		String url = initUrl();
		// A URL ending in "=" gets lmidStr as that parameter's value, e.g. "a.php?key=" becomes
		// "a.php?key=abc&lmid=...". Otherwise "?" or "&" is added, e.g. "a.php" becomes
		// "a.php?lmid=5&page=2&pagesize=10".
		if (url.endsWith("=")) {
			url += Uri.encode(lmidStr) + "&";
		} else {
			url += url.contains("?") ? "&" : "?";
		}
		OkHttpClientManager.getAsyn(url + "lmid=" + lmid + "&page=" + page + "&pagesize=" + PAGE_SIZE, mCallBack, this);
	}

	protected void onError_(Request request, Exception e) {
		isLoading = false;
		// Undoes the increment from onScroll so the next scroll retries the same page; page 1 is
		// never lowered.
		if (page > 1) {
			page--;
		}
		mRefreshLayout.setRefreshing(false);
		ToastHelper.showToastShort(R.string.netword_error);
	}

	protected void onResponse_(Result<T> response) {
		isLoading = false;
		mRefreshLayout.setRefreshing(false);
		if (response != null && response.getStatus() == 1 && response.getList() != null) {
			if (page == 1) {
				mListData.clear();
			}
			mListData.addAll(response.getList());
			// Example: a reply of 10 rows keeps paging on, while 7 rows marks the last page.
			hasMore = response.getList().size() >= PAGE_SIZE;
			mAdapter.notifyDataSetChanged();
		} else if (page == 1) {
			mListData.clear();
			mAdapter.notifyDataSetChanged();
		} else {
			// A bad later page only stops paging; the rows already shown stay.
			hasMore = false;
		}
		// The search screen (lmid -1) tells the user when nothing was found.
		if (page == 1 && mListData.isEmpty() && lmid == -1 && getActivity() != null) {
			getActivity().sendBroadcast(new Intent("search_null"));
		}
	}

	protected View initHeadView() {
		return null;
	}

	protected View initCenterView() {
		return null;
	}

	protected void loadHeadData() {
	}

	protected void listItemClick(T item, int realPosition) {
	}

	/**
	 * position counts the head and centre views, as the list's own click does.
	 */
	protected void listItemClick(AdapterView<?> parent, T item, int position) {
		// Turns the list position into a row index, e.g. position 3 with one header becomes row 2.
		listItemClick(item, position - getHeaderViewsCount());
	}

	public List<T> getListData() {
		return mListData;
	}

	public void setLmid(int lmid) {
		this.lmid = lmid;
	}

	public int getLmid() {
		return lmid;
	}

	public void setLmidStr(String lmidStr) {
		this.lmidStr = lmidStr;
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
	}

	public void SetDividerNull() {
		((ListView) mListView).setDivider(null);
	}

	private int getHeaderViewsCount() {
		// A GridView has no header views, so the count is 0 there.
		return mListView instanceof ListView ? ((ListView) mListView).getHeaderViewsCount() : 0;
	}

	public SwipeRefreshLayout getRefrshLayout() {
		return mRefreshLayout;
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}
}
