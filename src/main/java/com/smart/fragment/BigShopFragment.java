/*
 * Builds a refreshable news list with a swipeable banner of top images above it and a grid of
 * subject columns. It does this by overriding RefreshListFragment hooks for the list request, the
 * list adapter, the head and centre views, and head loading. loadHeadData runs startGetTopData,
 * which fetches the banner and the subject grid independently. Banner pages are kept in mListIV,
 * paired by index with mListData. onClick maps a tapped page back to its TopImg, converts it to a
 * News and hands it to listItemClick, which opens either a web page or the news player.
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
import com.smart.adapter.ShopGridAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.SubjectContent;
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

public class BigShopFragment extends RefreshListFragment<News> implements
		View.OnClickListener {
	private RelativeLayout rl;
	private ViewPager vp;
	/**
	 * Banner pages, one for each mListData entry at the same index; onClick and loadError both
	 * rely on that pairing.
	 */
	private List<View> mListIV = new ArrayList<View>();
	private List<TopImg> mListData = new ArrayList<TopImg>();
	private TopImgViewPagerAdapter mTopAdapter;
	private CircleIndicator ci; // 圆点指示器
	private LinearLayout ll;
	private SmartGridView mySmartGridView;
	private ShopGridAdapter mGVAdapter;
	/**
	 * mGVAdapter shares this list, and the subject request refills it in place.
	 */
	private List<SubjectContent> mcollists = new ArrayList<SubjectContent>();

	/**
	 * Factory that stores the column id through setLmid before the fragment is shown.
	 */
	public static BigShopFragment createFragment(int lmid) {
		BigShopFragment f = new BigShopFragment();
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
		return "http://www.tvstation.example/do/myapi/xwlist_dsq.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<News>>() {

			@Override
			public void onError(Request request, Exception e) {
				BigShopFragment.this.onError_(request, e);
			}

			@Override
			public void onResponse(Result<News> response) {
				BigShopFragment.this.onResponse_(response);
			}
		};
	}

	@Override
	protected View initHeadView() {
		rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.top_layout, null);
		android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 9 / 16);
		rl.setLayoutParams(params);
		ci = (CircleIndicator) rl.findViewById(R.id.top_indicator);
		ci.setRefreshLayout(getRefrshLayout());
		vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
		// The adapter holds mListIV itself, so createView_ changes its pages by refilling that
		// list; the adapter is attached to the pager only when data arrives.
		mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		return rl;
	}
	@Override
	protected View initCenterView() {
		ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.shop_lm_grid, null);
		mySmartGridView = (SmartGridView) ll.findViewById(R.id.shop_gridview);
		mGVAdapter = new ShopGridAdapter(getActivity(), mcollists);
		mySmartGridView.setAdapter(mGVAdapter);
		return ll;
	}
	/**
	 * Rebuilds every banner page from the first size entries of mListData, so size must not exceed
	 * that list. Each page gets its title, its picture when an address exists, the video badge
	 * when vodid is non-empty, and this fragment as its click handler.
	 */
	@SuppressLint("InflateParams")
	private void createView_(int size) {
		mListIV.clear();
		for (int i = 0; i < size; i++) {
			View iv = LayoutInflater.from(getContext()).inflate(
					R.layout.homepage_large_item, null);
			if (mListData.get(i).getPicurl() != null) {
				ImageUtil.displayImageLarge(mListData.get(i).getPicurl(), (ImageView) iv
						.findViewById(R.id.homepage_large_iv),getContext());
			}
			((TextView) iv.findViewById(R.id.homepage_large_tv))
					.setText(mListData.get(i).getTitle());
			if (mListData.get(i).getVodid() != null
					&& mListData.get(i).getVodid().length() > 0) {
				iv.findViewById(R.id.common_head_image_video_bg)
						.setVisibility(View.VISIBLE);
			}
			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}

	private void startGetTopData() {
		// top img
		OkHttpClientManager.getAsyn(
				"http://www.tvstation.example/do/myapi/dsq_top.php?id=143",
				new OkHttpClientManager.ResultCallback<Result<TopImg>>() {
					@Override
					public void onError(Request request, Exception e) {
						loadError();
					}

					@Override
					public void onResponse(Result<TopImg> response) {
						// A screen left or rebuilt before the pages came builds none.
						if (getActivity() == null) {
							return;
						}
						// A status other than 1 leaves the banner as it was, while a null response
						// falls through to loadError.
						if (response != null) {
							if (response.getStatus() == 1) {
								// Old pages are removed and rebuilt before the adapter is set
								// again, so a refresh replaces the banner instead of adding to it.
								vp.removeAllViewsInLayout();
								mListData.clear();
								mListData.addAll(response.getList());
								createView_(mListData.size());
								vp.setAdapter(mTopAdapter);
								// The indicator is bound to the pager only once; later loads just
								// recreate its dots for the new page count.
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
		//top column
		OkHttpClientManager
		.getAsyn(
				"http://www.tvstation.example/do/myapi/ztlist.php",
				new OkHttpClientManager.ResultCallback<Result<SubjectContent>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(Result<SubjectContent> response) {
						if (response != null) {
							if (response.getStatus() == 1) {
								// Refilled in place so mGVAdapter sees the new subjects; a status
								// other than 1 or a null response keeps the old grid and shows a
								// toast.
								mcollists.clear();
								mcollists.addAll(response.getList());
								mGVAdapter.notifyDataSetChanged();
							} else {
								ToastHelper
										.showToastShort(R.string.data_error);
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

	private void loadError() {
		// Only marks pages that already exist; before the first successful load mListIV is empty
		// and nothing changes.
		for (View view : mListIV) {
			((ImageView) view.findViewById(R.id.homepage_large_iv))
					.setImageResource(R.drawable.default_load_image_fail_large);
		}
	}

	@Override
	public void onClick(View v) {
		// Finds the tapped page by identity, and its index picks the matching TopImg in mListData.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				listItemClick(createNews(mListData.get(i)), i);
			}
		}
	}

	/**
	 * Copies id, description, post time, title, video id, picture, vote flag, connect flag and
	 * jump address into a new News; a null TopImg gives null.
	 */
	private News createNews(TopImg top) {
		News n = null;
		if (top == null) {
			n = null;
		} else {
			n = new News();
			n.setId(top.getId());
			n.setDescription(top.getDescription());
			n.setPosttime(top.getPosttime());
			n.setTitle(top.getTitle());
			n.setVodid(top.getVodid());
			n.setPic(top.getPic());
			n.setIfvote(top.getIfvote());
			n.setConnect(top.getConnect());
			n.setJumpurl(top.getJumpurl());
		}
		return n;
	}

	@Override
	protected void listItemClick(News item, int realPosition) {
		// An id of -1 shows a short toast; otherwise a connect value of 1 opens the jump address
		// in ShowWapActivity, and any other value sends the whole News to NewsPlayer as a
		// serializable extra.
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
			bundle.putSerializable("send_object", item);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
