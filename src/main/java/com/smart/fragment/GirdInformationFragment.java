/*
 * Shows one column of News as a grid, using the paging and pull-to-refresh logic of
 * RefreshGridViewFragment. This class supplies the adapter, the list endpoint and a callback that
 * hands each reply back to the base class. The first load waits one message-loop turn so that the
 * column id is stored before any request goes out. A tap on an item shows a toast or opens one of
 * two screens, depending on the item's id and connect flag.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.Gird_LunyingAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshGridViewFragment;
import com.smart.helpers.ToastHelper;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.player.NewsPlayer;
import com.squareup.okhttp.Request;

/**
 * 掠影宫格: lueying_layout 里的 fragment, 栏目由 LunYingFragment 的 setImid 给出
 */
public class GirdInformationFragment extends RefreshGridViewFragment<News> {

	@Override
	protected BaseAdapter initAdapter() {
		// The adapter is given getListData(), the same list the base class fills and clears, so
		// its notifyDataSetChanged redraws this grid.
		return new Gird_LunyingAdapter(getContext(), getListData());
	}

	@Override
	protected String initUrl() {
		// The URL has no "?" and does not end in "=", so the base class appends
		// "?lmid=<column>&page=<n>&pagesize=10".
		return "http://www.media.example/do/myapi/xwlist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<News>>() {
			@Override
			public void onError(Request request, Exception e) {
				// Both callbacks route to the base handlers, which clear the loading flag and stop
				// the spinner; without them paging would stall after the first request.
				onError_(request, e);
			}

			@Override
			public void onResponse(Result<News> response) {
				onResponse_(response);
			}
		};
	}

	@Override
	protected void startGetData() {
		// The view is built while the host inflates lueying_layout, before the host calls
		// setImid; load on the next loop, once the column is set.
		mRootView.post(new Runnable() {
			@Override
			public void run() {
				// Runs the base load (page 1 plus head data) with whatever lmid setImid has stored
				// by this time.
				GirdInformationFragment.super.startGetData();
			}
		});
	}

	@Override
	protected void listItemClick(News item) {
		// An id of -1 marks an entry with no content: only a toast is shown and no screen opens.
		if (item.getId() == -1) {
			ToastHelper.showToastShort("内容不存在");
		} else if (item.getConnect() == 1) {
			Intent intent = new Intent(getActivity(), ShowWapActivity.class);
			intent.putExtra("send_string", item.getJumpurl());
			intent.putExtra("send_title", item.getTitle());
			intent.putExtra("send_strings", "");
			intent.putExtra("send_imgurl", item.getPicurl());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), NewsPlayer.class);
			Bundle bundle = new Bundle();
			// The player receives the whole News object, which is Serializable, under
			// "send_object".
			bundle.putSerializable("send_object", item);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
