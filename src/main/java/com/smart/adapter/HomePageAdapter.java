/*
 * Binds home page list rows of HomePageSubItem, each with a picture, video overlay, title, hit
 * count, relative post time and description. Tapping a row copies the item into a News object and
 * opens NewsPlayer with it. Rows are inflated only when no recycled view is given, and views are
 * cached in a FirstViewHolder tag. Each bind sets a new click listener bound to that bind's
 * position.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.model.HomePageSubItem;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {

	private List<HomePageSubItem> mListData = new ArrayList<HomePageSubItem>();

	private Context mContext;

	public HomePageAdapter(Context context, List<HomePageSubItem> list) {
		mContext = context;
		mListData = list;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup par) {
		FirstViewHolder firstViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.homepage_samll_item, null);
			firstViewHolder = new FirstViewHolder();
			firstViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.homepage_sub_item_img);
			firstViewHolder.common_item_image_video_bg = (ImageView) convertView
					.findViewById(R.id.common_item_image_video_bg);
			firstViewHolder.title_first = (TextView) convertView
					.findViewById(R.id.homepage_sub_item_title);
			firstViewHolder.item_posttime=(TextView) convertView.findViewById(R.id.item_posttime);
			firstViewHolder.item_description=(TextView) convertView.findViewById(R.id.item_description);
			firstViewHolder.views_first = (TextView) convertView
					.findViewById(R.id.views_news);
			convertView.setTag(firstViewHolder);
		} else {
			firstViewHolder = (FirstViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, not only on inflation, because a recycled row must
		// open the item now at this position and not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startToShowContent(mListData.get(position));
			}
		});
		// A null item leaves the row's views unchanged from their last use, but the click listener
		// above is already set and would pass null to startToShowContent.
		if(mListData.get(position)!=null){
        // A null or empty pic list passes "", so the recycled ImageView is still reloaded.
        if(mListData.get(position).getPic()!=null && mListData.get(position).getPic().size() > 0){
        	ImageUtil.displayImageLarge(
				mListData.get(position).getPic().get(0), firstViewHolder.imageView ,mContext);	
        }
        else {
        	ImageUtil.displayImageLarge(
				"", firstViewHolder.imageView, mContext);	
		}
		// Both branches set the overlay, so a recycled row from a video item does not keep it.
		if (mListData.get(position).getVodid() != null
				&& mListData.get(position).getVodid().length() > 0) {
			firstViewHolder.common_item_image_video_bg
					.setVisibility(View.VISIBLE);
		} else {
			firstViewHolder.common_item_image_video_bg.setVisibility(View.GONE);
		}
		firstViewHolder.title_first.setText(mListData.get(position).getTitle());
		firstViewHolder.views_first.setText("阅读量:"+mListData.get(position).getHits());
		// DateUtil.getSubTime receives the raw posttime, without the ×1000 step used in the
		// comment adapters.
		firstViewHolder.item_posttime.setText(DateUtil.getSubTime(mListData.get(position).getPosttime()));
		firstViewHolder.item_description.setText(mListData.get(position).getDescription());
		}
		return convertView;
	}
	
	private class FirstViewHolder {
		ImageView imageView;
		TextView title_first,views_first,item_posttime,item_description;
		ImageView common_item_image_video_bg;
	}
	
	/**
	 * Copies only aid (as id), pic, title, vodid and posttime into a new News. NewsPlayer reads it
	 * as the Serializable under "send_object", so any other News field arrives unset.
	 */
	private void startToShowContent(HomePageSubItem item){
		News news=new News();
		news.setId(item.getAid());
		news.setPic(item.getPic());
		news.setTitle(item.getTitle());
		news.setVodid(item.getVodid());
		news.setPosttime(item.getPosttime());
		Intent intent = new Intent(mContext, NewsPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_object", news);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
