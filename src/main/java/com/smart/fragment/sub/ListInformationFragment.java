/*
 * Shows a news list with a swipeable header of top images above it. RefreshListFragment builds the
 * list from initAdapter, initUrl and initResultCallBack, and it calls initHeadView and
 * loadHeadData for the header. startGetTopData fetches the header items into mListData, and
 * createView_ turns them into pages in mListIV, which the pager adapter shares. Taps on header
 * pages and taps on list rows both end in listItemClick. That method opens an external-link page
 * or the news player, chosen by the item's connect flag.
 */
package com.smart.fragment.sub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.InformationAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class ListInformationFragment extends RefreshListFragment<News> implements View.OnClickListener{
	/**
	 * Header pages, kept in the same order as mListData; the pager adapter holds this same list
	 * instance, so it is refilled in place and never replaced.
	 */
	private List<View> mListIV = new ArrayList<View>();
	private List<TopImg> mListData = new ArrayList<TopImg>();
	private TopImgViewPagerAdapter mTopAdapter;
	private ViewPager vp;
	private CircleIndicator ci;
	private RelativeLayout rl;
	public static ListInformationFragment createFragment(int Lmid) {
		ListInformationFragment mFragment = new ListInformationFragment();
		mFragment.setLmid(Lmid);
		return mFragment;
	}

	@Override
	protected BaseAdapter initAdapter() {
		// Removes the list divider before the adapter is built.
		SetDividerNull();
		return new InformationAdapter(getActivity(), getListData(),
				R.layout.information_listview_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.tvstation.example/do/myapi/xwlist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<News>>() {
			@Override
			public void onError(Request request, Exception e) {
				ListInformationFragment.this.onError_(request, e);
			}

			@Override
			public void onResponse(Result<News> response) {
				ListInformationFragment.this.onResponse_(response);
			}
		};
	}
	
	@Override
	protected View initHeadView() {
		//初始化top头部视图
		rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.top_layout, null);//做好的头部布局
		// The header is sized to a 16:9 ratio of the screen width, using integer math: a width of
		// 1080 gives 1080*9/16 = 607.
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(DeviceUtil.getScreenWidth(getContext())  *  9/16 )));//设置布局的高度
		ci=(CircleIndicator)rl.findViewById(R.id.top_indicator);
		// The indicator is handed the refresh layout from the base class.
		ci.setRefreshLayout(getRefrshLayout());
		vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
		// The adapter is created here but is only set on the pager once the header data has
		// arrived.
		mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		return rl;
	}
	@SuppressLint("InflateParams")
	private void createView_(int size){
		// size must not exceed mListData.size(). Page i is built from mListData item i, and
		// onClick relies on that matching order.
		mListIV.clear();
		for(int i=0;i<size;i++){
			View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
			// The picture loads only when its URL is non-null, while the title is always set.
			if(mListData.get(i).getPicurl()!=null)
				ImageUtil.displayImageLarge(mListData.get(i).getPicurl(), (ImageView)iv.findViewById(R.id.homepage_large_iv)
					,getContext());
			((TextView)iv.findViewById(R.id.homepage_large_tv)).setText(mListData.get(i).getTitle());
			// The video badge is shown only for a non-null, non-empty vodid.
			if(mListData.get(i).getVodid()!=null&&mListData.get(i).getVodid().length()>0){
				iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
			}
			// Every page shares one listener; onClick finds which page was tapped by its index.
			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}
	private void startGetTopData(){
		//获取top头部视图数据
		 OkHttpClientManager.getAsyn("http://www.tvstation.example/do/myapi/xwimg.php?lmid="+getLmid(), new OkHttpClientManager.ResultCallback<Result<TopImg>>(){
			@Override
			public void onError(Request request, Exception e) {
				loadError();
			}
			
			@Override
			public void onResponse(Result<TopImg> response) {
				if(response!=null){
					// Only status 1 replaces the pages; any other status keeps the current header,
					// and a null response shows the failure image instead.
					if(response.getStatus()==1){
						// Old page views are removed before the rebuilt list is set on the pager.
						vp.removeAllViewsInLayout();
						mListData.clear();
						mListData.addAll(response.getList());
						createView_(mListData.size());
						vp.setAdapter(mTopAdapter);
						// The indicator is attached to the pager the first time; after that its
						// dots are rebuilt for the new page count.
						if(ci.getViewPager()==null)
							ci.setViewPager(vp);
						else
							ci.createIndicators(vp);
						mTopAdapter.notifyDataSetChanged();
					}
		        }else{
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
	 * Shows the failure image on each existing page; with no pages yet, nothing changes.
	 */
	private void loadError(){
		for(View view:mListIV){
			((ImageView)view.findViewById(R.id.homepage_large_iv)).setImageResource(R.drawable.default_load_image_fail_large);
		}
	}

	@Override
	public void onClick(View v) {
		// Pages are matched by identity, and the index found selects the TopImg at the same
		// position in mListData.
		for(int i=0;i<mListIV.size();i++){
			if(mListIV.get(i)==v){
				listItemClick(createNews(mListData.get(i)), i);
			}
		}
	}
	
	/**
	 * Copies the id, text, time, video, picture, vote and link fields of a header item into a
	 * News, so header taps reach the same listItemClick path as list rows.
	 */
	private News createNews(TopImg top){
		if(top==null){
			return 	null;
		}
		News news = new News();
		news.setId( top.getId());
		news.setDescription( top.getDescription());
		news.setPosttime( top.getPosttime());
		news.setTitle( top.getTitle());
		news.setVodid( top.getVodid());
		news.setPic( top.getPic());
		news.setIfvote( top.getIfvote());
		news.setConnect( top.getConnect());
		news.setJumpurl( top.getJumpurl());
		return news;
	}
	
	@Override
	protected void listItemClick(News news, int realPosition) {
		// An id of -1 shows a not-found toast. A connect value of 1 opens the link in
		// ShowWapActivity. Any other value passes the News, serialized under "send_object", to
		// NewsPlayer.
		if(news.getId()==-1){
			ToastHelper.showToastShort("内容不存在");
		}else if(news.getConnect()==1){//如果是外链
			Intent i_getvalue = new Intent(getActivity(), ShowWapActivity.class);
			i_getvalue.putExtra("send_string",news.getJumpurl());
			i_getvalue.putExtra("send_title", news.getTitle());
			i_getvalue.putExtra("send_strings", "");
			i_getvalue.putExtra("send_imgurl",news.getPicurl());
			startActivity(i_getvalue);
		}
		else{
			Intent intent = new Intent(getActivity(), NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
}
