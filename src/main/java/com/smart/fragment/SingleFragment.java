/*
 * Shows one news column as a pull-to-refresh list, with a swipeable banner of top images and a
 * four-column grid of sub-columns above it. The base RefreshListFragment takes the adapter, list
 * URL, result callback, head view and center view from here. loadHeadData fires two independent
 * requests with the column id from createFragment: one refills mListData and rebuilds the banner
 * pages, and the other refills the grid's mcollists. Banner taps and list taps both end in
 * listItemClick.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.InformationAdapter;
import com.smart.adapter.SingleFragmentAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.model.Col;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.widget.SmartGridView;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class SingleFragment extends RefreshListFragment<News> implements View.OnClickListener {

	/**
	 * Banner page views, index-aligned with mListData: the page at position i shows item i, and
	 * onClick relies on this to map a tapped view back to its data.
	 */
	private List<View> mListIV = new ArrayList<View>();
	private List<TopImg> mListData = new ArrayList<TopImg>();

	private CircleIndicator ci;
	private ViewPager vp;
	private TopImgViewPagerAdapter mTopAdapter;
	private RelativeLayout rl;

	private LinearLayout ll;
	private SmartGridView mySmartGridView;

	private SingleFragmentAdapter mGVAdapter;

	/**
	 * Cleared and refilled in place, never reassigned, so it stays the same list object that
	 * initCenterView gives to SingleFragmentAdapter.
	 */
	private List<Col> mcollists = new ArrayList<Col>();

	public static SingleFragment createFragment(int lmid) {
		SingleFragment mfg = new SingleFragment();
		mfg.setLmid(lmid);
		return mfg;
	}

	@Override
	protected BaseAdapter initAdapter() {
		setLoadEnable(false);
		SetDividerNull();
		return new InformationAdapter(getActivity(), getListData(),
				R.layout.information_listview_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.newsportal.example/do/myapi/xw_list.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<News>>() {
			@Override
			public void onError(Request request, Exception e) {
				onError_(request, e);
			}

			@Override
			public void onResponse(Result<News> response) {
				onResponse_(response);
			}
		};
	}

	@Override
	protected View initHeadView() {
		rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.top_layout, null);
		// Keeps the banner at a 16:9 ratio to screen width using integer division; for example, a
		// 1080 px wide screen gives 9 * 1080 / 16 = 607 px.
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				9 * DeviceUtil.getScreenWidth(getContext()) / 16));
		ci = (CircleIndicator) rl.findViewById(R.id.top_indicator);
		ci.setRefreshLayout(getRefrshLayout());
		vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
		// The adapter is built over the still empty mListIV, and it is only attached to vp once
		// startGetTopData has data.
		mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		return rl;
	}

	@Override
	protected View initCenterView() {
		ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.homepage_first_part, null);
		mySmartGridView = (SmartGridView) ll
				.findViewById(R.id.homegpage_gridview);
		ll.findViewById(R.id.center_line).setVisibility(View.VISIBLE);
		mySmartGridView.setNumColumns(4);
		mGVAdapter = new SingleFragmentAdapter(getActivity(), mcollists);
		mySmartGridView.setAdapter(mGVAdapter);
		return ll;
	}

	@SuppressLint("InflateParams")
	private void createView_(int size) {
		LayoutInflater inflater;
		View iv;
		// Pages are rebuilt from scratch on every load, so no page from an earlier response
		// remains. Each index reads mListData, so size must not exceed mListData.size().
		mListIV.clear();
		for (int i = 0; i < size; i++) {
			inflater = LayoutInflater.from(getContext());
			iv = inflater.inflate(R.layout.homepage_large_item, null);

			if (mListData.get(i).getPicurl() != null) {
				ImageUtil.displayImageLarge(
						mListData.get(i).getPicurl(),
						((ImageView) iv
								.findViewById(R.id.homepage_large_iv)),
						getContext());
			}
			((TextView) iv.findViewById(R.id.homepage_large_tv))
					.setText(mListData.get(i).getTitle());

			// The video badge appears only for a non-empty vodid; a null or empty vodid leaves the
			// layout's default.
			if (mListData.get(i).getVodid() != null
					&& mListData.get(i).getVodid().length() > 0) {
				iv.findViewById(R.id.common_head_image_video_bg).setVisibility(
						View.VISIBLE);
			}
			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}

	private void startGetTopData() {
		OkHttpClientManager.getAsyn(
				"http://www.newsportal.example/do/myapi/xwimg.php?lmid=" + getLmid(),
				new OkHttpClientManager.ResultCallback<Result<TopImg>>() {

					@Override
					public void onError(Request request, Exception e) {
						loadError();
					}

					@Override
					public void onResponse(Result<TopImg> response) {
						// A null response puts the failure image on the existing pages. A non-null
						// response with a status other than 1 changes nothing.
						if (response != null) {
							if (response.getStatus() == 1) {
								vp.removeAllViewsInLayout();
								mListData.clear();
								mListData.addAll(response.getList());
								createView_(mListData.size());
								vp.setAdapter(mTopAdapter);
								// The first successful load attaches the indicator to the pager;
								// later loads call createIndicators on it instead of attaching
								// again.
								if (ci.getViewPager() == null) {
									ci.setViewPager(vp);
								} else {
									ci.createIndicators(vp);
								}
								mTopAdapter.notifyDataSetChanged();
							}
						} else {
							loadError();
						}
					}
				});

		OkHttpClientManager.getAsyn(
				"http://www.newsportal.example/do/myapi/xwlm.php?lmid=" + getLmid(),
				new OkHttpClientManager.ResultCallback<Result<Col>>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(Result<Col> response) {
						// A null response or a status other than 1 shows a short data-error toast
						// and keeps the previous grid items.
						if (response != null) {
							if (response.getStatus() == 1) {
								mcollists.clear();
								mcollists.addAll(response.getList());
								mGVAdapter.notifyDataSetChanged();
							} else {
								ToastHelper.showToastShort(R.string.data_error);
							}
						} else {
							ToastHelper.showToastShort(R.string.data_error);
						}
					}
				}, this);

	}

	@Override
	protected void loadHeadData() {
		startGetTopData();
	}

	/**
	 * Only changes pages that already exist; before any banner has loaded, mListIV is empty and
	 * nothing happens.
	 */
	private void loadError() {
		for (View view : mListIV) {
			((ImageView) view.findViewById(R.id.homepage_large_iv))
					.setImageResource(R.drawable.default_load_image_fail_large);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference. The matching index picks the TopImg at the same
		// position, which is converted to a News so that banner taps reuse listItemClick.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				listItemClick(createNews(mListData.get(i)), i);
			}
		}
	}

	/**
	 * Copies the TopImg fields onto a new News, including connect and jumpurl, which listItemClick
	 * branches on. A null TopImg yields null.
	 */
	private News createNews(TopImg top) {
		News news = null;
		if (top == null) {
			news = null;
		} else {
			news = new News();
			news.setId(top.getId());
			news.setDescription(top.getDescription());
			news.setPosttime(top.getPosttime());
			news.setTitle(top.getTitle());
			news.setVodid(top.getVodid());
			news.setPic(top.getPic());
			news.setIfvote(top.getIfvote());
			news.setConnect(top.getConnect());
			news.setJumpurl(top.getJumpurl());
		}
		return news;
	}

	@Override
	protected void listItemClick(News item, int realPosition) {
		// The checks run in order: an id of -1 only shows a toast; connect equal to 1 opens
		// jumpurl in ShowWapActivity; any other item opens NewsPlayer with the whole News
		// serialized under send_object.
		if (item.getId() == -1) {
			ToastHelper.showToastShort("内容不存在");
			return;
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
			bundle.putSerializable("send_object", item);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
