/*
 * Shows a list of News rows from homepage_samll_item and reuses views through a FirstViewHolder
 * kept in each row's tag. Each bind loads the picture, toggles the video mark, and fills the
 * title, read count, post time and description.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.model.News;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 稿件列表Adapter
 */
public class InformationAdapter  extends BaseAdapter {
	
    private LayoutInflater inflater; 
	
    private Context context;
    
    /**
     * The constructor replaces this with the caller's list reference, and getCount reads its size,
     * so the list passed in must not be null.
     */
    private List<News> mListData = new ArrayList<News>();//列表数据
	
	public InformationAdapter(Context context, List<News> mDatas, int itemLayoutId) {
		this.mListData = mDatas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the News at that position, while getItemId returns only the position.
		return mListData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FirstViewHolder holder = null;
		// A new row inflates the layout and looks up each child once, and a reused row takes the
		// holder from its tag.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.homepage_samll_item, null);
			holder = new FirstViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.homepage_sub_item_img);
			holder.common_item_image_video_bg = (ImageView) convertView.findViewById(R.id.common_item_image_video_bg);//首页图片水印
			holder.title_first = (TextView) convertView.findViewById(R.id.homepage_sub_item_title);
			holder.item_posttime = (TextView) convertView.findViewById(R.id.item_posttime);
			holder.item_description = (TextView) convertView.findViewById(R.id.item_description);
			holder.views_first = (TextView) convertView.findViewById(R.id.views_news);
			convertView.setTag(holder);
		}else {
			 holder = (FirstViewHolder) convertView.getTag();
		}
        //给view赋值
		if(mListData.get(position) != null){
			// Only non-null entries are bound, and a null url is passed to displayImageLarge as an
			// empty string.
			if(mListData.get(position).getPicurl() != null){
				//图片
				ImageUtil.displayImageLarge(mListData.get(position).getPicurl(), holder.imageView, context);
			}else{
				ImageUtil.displayImageLarge("", holder.imageView, context);
			}
			// The video watermark is shown when vodid is non-null and not empty, and hidden otherwise
			// so a reused row does not keep it.
			if (mListData.get(position).getVodid()!=null&&mListData.get(position).getVodid().length()>0) {
				holder.common_item_image_video_bg.setVisibility(View.VISIBLE);
			} else {
				holder.common_item_image_video_bg.setVisibility(View.GONE);
			}
			//标题
			holder.title_first.setText(mListData.get(position).getTitle());
			//点击数
			holder.views_first.setText("阅读量:"+mListData.get(position).getHits());
			//更新时间
			holder.item_posttime.setText(DateUtil.getSubTime(mListData.get(position).getPosttime()));
			//简述
			holder.item_description.setText(mListData.get(position).getDescription());			
		}
        
        return convertView;
	}
	
	/**
	 * 首页-首个模块-控件绑定类
	 */
	class FirstViewHolder{
		ImageView imageView;
		ImageView common_item_image_video_bg;
		TextView title_first;
		TextView item_posttime;
		TextView item_description;
		TextView views_first;
	}	
}
