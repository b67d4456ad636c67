/*
 * Shows a pull-to-refresh list of Col items, with a swipeable top-image banner above it that is
 * fetched for the column id set through createFragment. The base RefreshListFragment takes the
 * adapter, list URL and result callback from here, and it triggers the banner request through
 * loadHeadData. A banner tap hands the matching TopImg to NewsUtil.showNewsContent, while a list
 * tap opens InformationActivity for the tapped column.
 */
package com.smart.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.TianfuAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.model.Col;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TianFuFragment extends RefreshListFragment<Col> implements
		View.OnClickListener {

	/**
	 * Page views kept index-aligned with mListData; onClick maps a tapped view to its TopImg by
	 * position.
	 */
	private List<View> mListIV = new ArrayList<View>();
	private List<TopImg> mListData = new ArrayList<TopImg>();

	private CircleIndicator ci;
	private ViewPager vp;
	private TopImgViewPagerAdapter mTopAdapter;
	private RelativeLayout rl;

	public static TianFuFragment createFragment(int lmid) {
		TianFuFragment mfg = new TianFuFragment();
		mfg.setLmid(lmid);
		return mfg;
	}

	@Override
	protected BaseAdapter initAdapter() {
		setLoadEnable(false);
		SetDividerNull();
		return new TianfuAdapter(getActivity(), getListData(),
				R.layout.tianfu_listview_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.newsportal.example/do/myapi/xwlm.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Col>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<Col>>() {
			@Override
			public void onError(Request request, Exception e) {
				onError_(request, e);
			}

			@Override
			public void onResponse(Result<Col> response) {
				onResponse_(response);
			}
		};
	}

	@Override
	protected View initHeadView() {
		rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.top_layout, null);
		// The head view is 9/16 of the screen width; for example, a 720 px wide screen gives 405
		// px.
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				9 * DeviceUtil.getScreenWidth(getContext()) / 16));
		ci = (CircleIndicator) rl.findViewById(R.id.top_indicator);
		ci.setRefreshLayout(getRefrshLayout());
		vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
		mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		return rl;
	}

	private void createView_(int size) {
		LayoutInflater inflater;
		View iv;
		// Old pages are dropped on every load, and one page is inflated per TopImg, in list order.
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

			// The video badge shows only for a non-null, non-empty vodid.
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
						// Only a non-null response with status 1 replaces the banner. A null
						// response marks the existing pages with the failure image, and any other
						// status leaves them unchanged.
						if (response != null) {
							if (response.getStatus() == 1) {
								vp.removeAllViewsInLayout();
								mListData.clear();
								mListData.addAll(response.getList());
								createView_(mListData.size());
								vp.setAdapter(mTopAdapter);
								// Attaches the indicator on the first load; once it has a pager,
								// later loads call createIndicators instead.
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
	}

	@Override
	protected void loadHeadData() {
		startGetTopData();
	}

	/**
	 * Affects only the pages currently in mListIV, so it does nothing before the first banner
	 * load.
	 */
	private void loadError() {
		for (View view : mListIV) {
			((ImageView) view.findViewById(R.id.homepage_large_iv))
					.setImageResource(R.drawable.default_load_image_fail_large);
		}
	}

	@Override
	public void onClick(View v) {
		// Finds the tapped page by reference and opens the TopImg at the same index.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				NewsUtil.showNewsContent(getContext(), mListData.get(i));
			}
		}
	}

	/**
	 * Returns null for a null TopImg; otherwise it copies the fields and passes getPicurl through
	 * Arrays.asList for the pic field.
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
			news.setPic(Arrays.asList(top.getPicurl()));
			news.setIfvote(top.getIfvote());
		}
		return news;
	}

	@Override
	protected void listItemClick(Col item, int realPosition) {
		// Passes the column name under send_title, its id under send_int and the fixed marker
		// new_infor under send_string.
		Intent intent = new Intent();
		intent.setClass(getContext(), InformationActivity.class);
		intent.putExtra("send_title", item.getName());
		intent.putExtra("send_int", item.getId());
		intent.putExtra("send_string", "new_infor");
		getContext().startActivity(intent);
	}
}
