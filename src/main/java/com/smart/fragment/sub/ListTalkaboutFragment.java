/*
 * Lists BaoLiao items from the baoliao endpoint through the base refresh list, with a button that
 * opens BaoLiaoActivity. A tap turns the item into a Comment for the reply screen, raises its hit
 * count locally, and reports the hit to the server without waiting for the result. onCreateView
 * builds the adapter before it calls the base onCreateView, and initAdapter returns that same
 * instance.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.activity.BaoLiaoActivity;
import com.smart.adapter.TalkAboutListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.BaoLiao;
import com.smart.model.Comment;
import com.smart.model.Result;
import com.smart.model.Result_data;
import com.smart.renshou.Baoliao_ItemActivity;
import com.smart.renshou.R;
import com.squareup.okhttp.Request;

public class ListTalkaboutFragment extends RefreshListFragment<BaoLiao> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and wires the views only once; the adapter exists only after this first call,
		// so initAdapter returns null before it.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_talkabout_layout,
					null);
			mTalkAboutListViewAdapter = new TalkAboutListViewAdapter(
					getActivity(), getListData(), R.layout.talkabout_listview_item);
			mButton = (ImageView) mRootView
					.findViewById(R.id.home_button_baoliao);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startToBaoLiao();
				}
			});
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected BaseAdapter initAdapter() {
		return mTalkAboutListViewAdapter;
	}

	@Override
	protected String initUrl() {
		return "http://www.station.example/do/myapi/baoliao.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<BaoLiao>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<BaoLiao>>() {
			@Override
			public void onResponse(Result<BaoLiao> response) {
				onResponse_(response);
			}
			@Override
			public void onError(Request request, Exception e) {
				onError_(request,e);					
			}
		};
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, BaoLiao item,
			int position) {
		// The item is read again from the parent's adapter at position; its hit count is raised,
		// and the adapter is notified so the row shows the new count.
		BaoLiao news = (BaoLiao) ((Adapter) parent.getAdapter())
				.getItem(position);
		if (news != null) {
			news.setHits(news.getHits() + 1);
			// The reply screen takes a Comment: the description becomes the content, the title
			// becomes the user name, and the item id serves as both id and uid.
			Comment newComment = new Comment();
			newComment.setContent(item.getDescription());
			newComment.setIcon(item.getIcon());
			newComment.setId(item.getId());
			newComment.setNumber(item.getNumber() + "");
			newComment.setPosttime(item.getPosttime());
			newComment.setUid(item.getId() + "");
			newComment.setUsername(item.getTitle());
			newComment.setPicurl(item.getPicurl());
			newComment.setType(item.getType());

			Intent intent;
			intent = new Intent(getContext(), Baoliao_ItemActivity.class);
			intent.putExtra("send_title", "回复");
			intent.putExtra("send_int", -3);
			intent.putExtra("send_string", "fragment_comment");
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", newComment);
			intent.putExtras(bundle);
			startActivity(intent);
			mTalkAboutListViewAdapter.notifyDataSetChanged();
			startsethit(news);
		} else {
			ToastHelper.showToastShort("内容不存在");
		}
	}

	/**
	 * Reports the view to the hits endpoint; errors and the returned status are ignored, so the
	 * local count is never rolled back.
	 */
	private void startsethit(BaoLiao news) {
		OkHttpClientManager.getAsyn("http://www.station.example/do/myapi/baoliao_hits.php?id="
				+ news.getId(), new OkHttpClientManager.ResultCallback<Result_data>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(Result_data response) {
				if (response != null) {
					response.getStatus();
				}
			}
		});
	}

	private void startToBaoLiao() {
		Intent intent = new Intent(getContext(), BaoLiaoActivity.class);
		intent.putExtra("send_int", 2);
		startActivity(intent);
	}

	private TalkAboutListViewAdapter mTalkAboutListViewAdapter;
	private ImageView mButton;



}
