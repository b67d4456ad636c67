/*
 * Plays one of a list of live audio streams and shows a swipeable header of news pictures above
 * the player. onCreate reads the streams and the chosen index from the launch extras, hands their
 * titles, URLs and ids to RadioService, and binds a RadioPlayView added to the root view. It then
 * asks the server for header items. When a successful reply arrives, one page per item is inflated
 * into the pager and its dot indicator, and a page tap opens a screen picked from that item's
 * fields. onDestroy closes the player's fragments and unbinds the service.
 */
package com.smart.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.Live;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.widget.RadioPlayView;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;
import io.vov.vitamio.radio.RadioService;

import java.util.ArrayList;
import java.util.List;

public class RadioPlayer_new extends BaseActivity implements View.OnClickListener {

	private String title = "";
	private String path = "";
	private ViewGroup mainView = null;
	private RadioPlayView mPlayView = null;
	private List<Live> mLive = new ArrayList<Live>();
	private RelativeLayout rl;
	private List<String> titles = new ArrayList<String>();
	private List<String> paths = new ArrayList<String>();
	/**
	 * Stays -1 unless the launch extras supply the position of the stream to play.
	 */
	private int index = -1;
	/**
	 * Holds each stream's id at the same position as its entry in titles and paths.
	 */
	private int[] ids;
	private CircleIndicator ci;
	private ViewPager vp;
	private TopImgViewPagerAdapter mTopAdapter;

	@Override public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Titles, paths and ids are filled in one loop so they stay aligned with mLive. With
			// three streams and send_int 1, the second stream's title and URL become title and
			// path, and index 1 is passed to the service.
			mLive = (List<Live>) bundle.getSerializable("send_object");
			index = bundle.getInt("send_int");
			title = "欢迎收听 " + mLive.get(index).getTitle();
			path = mLive.get(index).getLiveurl();
			ids = new int[mLive.size()];
			for (int i = 0; i < mLive.size(); i++) {
				titles.add("欢迎收听 " + mLive.get(i).getTitle());
				paths.add(mLive.get(i).getLiveurl());
				ids[i] = mLive.get(i).getId();
			}
		}

		rl = (RelativeLayout) findViewById(R.id.radio_rl);
		// The header is sized to 16:9 of the screen width using integer arithmetic, e.g. a
		// 1080-pixel width gives 1080 * 9 / 16 = 607 pixels high.
		LinearLayout.LayoutParams lp =
			new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										  DeviceUtil.getScreenWidth(this) * 9 / 16);
		rl.setLayoutParams(lp);
		ci = (CircleIndicator) findViewById(R.id.radio_indicator);
		vp = (ViewPager) rl.findViewById(R.id.radio_viewpager);
		// mListIV is a field initializer, so it is already an empty list here; createView_ fills
		// it once header data arrives.
		mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mainView = (ViewGroup) findViewById(R.id.rootview);
		mPlayView = new RadioPlayView(this);
		mPlayView.seturl(path);
		mainView.addView(mPlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPlayView.setOnBackPressedListener(new RadioPlayView.OnBackPressedListener() {
			@Override public void onBack() { finish(); }
		});

		if (mPlayView != null) { // autoPlay or other init task
			// The service is checked and the view bound on every create, but playback starts only
			// when a stream URL was read, so a launch without extras starts nothing.
			RadioService.checkService(this);
			mPlayView.bindRadioService(this);
			if (!TextUtils.isEmpty(path)) {
				RadioService
					.startService(this, titles, paths, ids, index);
			}
		}

		getData();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) { finish(); }
		});
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(title);
	}

	/**
	 * Pages in mListIV and items in mListData_top share positions; onClick relies on that to map a
	 * tapped page back to its item.
	 */
	private List<View> mListIV = new ArrayList<View>();// 图片
	private List<News> mListData_top = new ArrayList<News>();

	private void getData() {
		// The request runs asynchronously; a network failure only shows a short toast and leaves
		// the header as it was.
		OkHttpClientManager.getAsyn("http://api.example/do/myapi/xwimg_hd.php?lmid=188",
									new OkHttpClientManager.ResultCallback<Result<News>>() {
										@Override
										public void onError(Request request,
															Exception e) {
											ToastHelper.showToastShort(R.string.netword_error);
										}

										@Override
										public void onResponse(Result<News> response) {
												// A screen left or rebuilt before the pages came builds none.
												if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
													return;
												}
												// Only a reply with status 1 rebuilds the header:
												// old page views are removed, the item list is
												// replaced, and the new pages are built before the
												// adapter is set.
												if (response != null && response.getStatus() == 1) {
													vp.removeAllViewsInLayout();
													mListData_top.clear();
													mListData_top.addAll(response.getList());
													createView_(mListData_top.size());
													vp.setAdapter(mTopAdapter);
													// The indicator is attached to the pager on the
													// first reply only; later replies just rebuild its
													// dots for the new page count.
													if (ci.getViewPager() == null) {
														ci.setViewPager(vp);
													} else {
														ci.createIndicators(vp);
													}
													mTopAdapter.notifyDataSetChanged();
												}
										}
									});
	}

	/**
	 * Rebuilds the page list from scratch and reads mListData_top by index, so size must not
	 * exceed that list's length.
	 */
	private void createView_(int size) {
		this.mListIV.clear();
		for (int i = 0; i < size; i++) {
			View page =
				LayoutInflater.from(this).inflate(R.layout.homepage_large_item, null);
			// The picture is loaded only when the item has one; a non-empty vod id also makes the
			// video badge visible.
			if (mListData_top.get(i).getPicurl() != null) {
				ImageUtil.displayImageLarge(mListData_top.get(i).getPicurl(),
											(ImageView) page.findViewById(R.id.homepage_large_iv),
											this);
			}
			((TextView) page.findViewById(R.id.homepage_large_tv))
				.setText(mListData_top.get(i).getTitle());
			if (mListData_top.get(i).getVodid() != null
				&& mListData_top.get(i).getVodid().length() > 0) {
				page.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
			}

			// All pages share the activity as their click handler, which finds the tapped page by
			// reference.
			page.setOnClickListener(this);// 设置点击事件
			this.mListIV.add(page);
		}
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onDestroy() {
		if (mPlayView != null) {
			// Each non-null fragment of the player is closed before the service is unbound.
			for (int i = 0; i < mPlayView.fragments.size(); i++) {
				if (mPlayView.fragments.get(i) != null) {
					mPlayView.fragments.get(i).closeData();
				}
			}
			mPlayView.unbindService();
		}
		super.onDestroy();
	}

	@Override public void onClick(View v) {
		// Compares by reference; the matching index picks the item at the same position in
		// mListData_top.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				listItemClick(mListData_top.get(i), i);
			}
		}
	}

	private void listItemClick(News news, int realPosition) {
		// The checks run in order. An id of -1 is rejected first, and a voting item opens
		// NewsPlayer whatever its type, e.g. type 1 with ifvote 1.
		if (news.getId() == -1) {
			ToastHelper.showToastShort("内容不存在");
		} else if (news.getIfvote() == 1) {// 新闻有投票
			Intent intent = new Intent(this, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (news.getType() == 3) {// 专题
			Intent intent = new Intent(this, ZT_showActivity.class);
			intent.putExtra("send_string", "fragment_subject_content");
			intent.putExtra("send_int_string", news.getJumpurl());
			startActivity(intent);
		} else if (news.getType() == 1) {
			// Types 1 and 2 both open ShowWapActivity with the same extras and differ only in the
			// source label.
			Intent intent = new Intent(this, ShowWapActivity.class);
			intent.putExtra("send_string", news.getJumpurl());// 地址
			intent.putExtra("send_title", news.getTitle());// 标题
			intent.putExtra("send_strings", "外链投票");// 来源
			intent.putExtra("send_imgurl", news.getPicurl());
			startActivity(intent);
		} else if (news.getType() == 2) {
			Intent intent = new Intent(this, ShowWapActivity.class);
			intent.putExtra("send_string", news.getJumpurl());// 地址
			intent.putExtra("send_title", news.getTitle());// 标题
			intent.putExtra("send_strings", "图文直播");
			intent.putExtra("send_imgurl", news.getPicurl());
			startActivity(intent);
		} else {
			// Any other type falls back to NewsPlayer with the whole item, the same as voting
			// items.
			Intent intent = new Intent(this, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
