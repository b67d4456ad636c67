/*
 * Shows search results as News items through the base refresh list and sends a tapped item to one
 * of four outcomes by its fields: a missing item, a vote item that needs login, a linked web page,
 * or the news player. Results and errors go to the base class's onResponse_ and onError_.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.InformationAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.helpers.ToastHelper;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;
import com.squareup.okhttp.Request;

import java.util.Arrays;

public class ListSeachFragment extends RefreshListFragment<News> implements
		View.OnClickListener {

	/**
	 * Returns a ListInformationFragment set up with lmid.
	 */
	public static ListInformationFragment createFragment(int lmid) {
		ListInformationFragment f = new ListInformationFragment();
		f.setLmid(lmid);
		return f;
	}

	@Override
	protected BaseAdapter initAdapter() {
		SetDividerNull();
		return new InformationAdapter(getActivity(), getListData(),
				R.layout.information_listview_item);
	}

	@Override
	protected String initUrl() {
		// The title= parameter is left without a value here.
		return "http://www.station.example/do/myapi/search_atc.php?title=";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<News>>() {
			@Override
			public void onError(Request request, Exception e) {
				onError_(request,e);
			}

			@Override
			public void onResponse(Result<News> response) {
				onResponse_(response);
			}
		};
	}

	/**
	 * Copies a TopImg's fields into a new News; null gives null, and the single picurl becomes a
	 * one-item pic list.
	 */
	private News createNews(TopImg top) {
		if (top == null)
			return null;
		News news = new News();
		news.setId(top.getId());
		news.setDescription(top.getDescription());
		news.setPosttime(top.getPosttime());
		news.setTitle(top.getTitle());
		news.setVodid(top.getVodid());
		news.setPic(Arrays.asList(top.getPicurl()));
		news.setIfvote(top.getIfvote());
		return news;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void listItemClick(News news, int realPosition) {
		Intent intent;
		// An id of -1 marks an item that does not exist; the toast says so and nothing opens.
		if (news.getId() == -1) {
			ToastHelper.showToastShort("内容不存在");
			return;
		}
		// Items with ifvote 1 need a logged-in user; without one, the toast asks the user to log
		// in and the login screen opens instead.
		if (news.getIfvote() == 1
				&& SmartApplication.getInstance().getCurrentUser() == null) {
			ToastHelper.showToastShort("请先登录");
			intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivity(intent);
		} else {
			// connect 1 opens jumpurl in the web view with the title and picture url; any other
			// item goes to the news player as a Serializable under "send_object".
			if (news.getConnect() == 1) {
				intent = new Intent(getActivity(), ShowWapActivity.class);
				intent.putExtra("send_string", news.getJumpurl());
				intent.putExtra("send_title", news.getTitle());
				intent.putExtra("send_strings", "");
				intent.putExtra("send_imgurl", news.getPicurl());
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), NewsPlayer.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("send_object", news);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	}
}
