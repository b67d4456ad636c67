package com.smart.fragment.sub;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.Result;
import com.smart.renshou.R;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh grid that pages through initUrl() for the column set by setImid.
 */
public abstract class RefreshGridViewFragment<T> extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {
	private static final int PAGE_SIZE = 10;
	private List<T> mListData = new ArrayList<T>();
	private int imid;
	private int page = 1;
	private boolean isLoading = false;
	private boolean hasMore = true;
	private SwipeRefreshLayout mRefreshLayout;
	private BaseAdapter mAdapter;
	private OkHttpClientManager.ResultCallback<Result<T>> mCallBack;

	protected abstract BaseAdapter initAdapter();

	protected abstract String initUrl();

	protected abstract OkHttpClientManager.ResultCallback<Result<T>> initResultCallBack();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.refresh_grid_layout, null);
			mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
			mRefreshLayout.setColorSchemeResources(R.color.pl_primary, R.color.refresh_green, R.color.refresh_red,
					R.color.refresh_yellow);
			mRefreshLayout.setOnRefreshListener(this);
			GridView gridView = (GridView) mRootView.findViewById(R.id.refresh_grid);
			mAdapter = initAdapter();
			gridView.setAdapter(mAdapter);
			mCallBack = initResultCallBack();
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					listItemClick(mListData.get(position));
				}
			});
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (hasMore && !isLoading && mListData.size() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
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
		onRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	private void loadData() {
		isLoading = true;
		String url = initUrl();
		url += url.contains("?") ? "&" : "?";
		OkHttpClientManager.getAsyn(url + "lmid=" + imid + "&page=" + page + "&pagesize=" + PAGE_SIZE, mCallBack, this);
	}

	protected void onError_(Request request, Exception e) {
		isLoading = false;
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
			hasMore = response.getList().size() >= PAGE_SIZE;
			mAdapter.notifyDataSetChanged();
		} else {
			hasMore = false;
		}
	}

	protected void listItemClick(T item) {
	}

	public List<T> getListData() {
		return mListData;
	}

	public void setImid(int imid) {
		this.imid = imid;
	}
}
