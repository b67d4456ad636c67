/*
 * Fills a grid with one image cell per Index_img, each half the screen width at about 16:9. Cells
 * reuse the shop_grid_item layout, with a ViewHolder kept in the view tag. Each bind resizes the
 * image, loads the picture or an empty URL with the fail drawable, and sets a new click listener
 * for the current position. Tapping passes the entry to NewsUtil.showTypeContent unless its gg
 * value is 1.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smart.model.Index_img;
import com.smart.model.TopImg;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;

import java.util.ArrayList;
import java.util.List;

public class TypeGirdAdapter extends BaseAdapter {

	private List<Index_img>  mItems= new ArrayList<Index_img>();

	private  Context mContext;

	public TypeGirdAdapter(Context context,List<Index_img>  items)
	{

		this.mContext=context;
		// The caller's list is held by reference, so getCount and binds see its current contents.
		this.mItems=items;
	}

	

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
		
		mHolder=new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_grid_item, null);
		mHolder.mImageView=(ImageView) convertView.findViewById(R.id.shop_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		int width=(DeviceUtil.getScreenWidth(mContext)-35)/2;
		
		// For example, a 1080 px screen gives a width of (1080-35)/2 = 522 and a height of
		// 522/16*9 = 32*9 = 288 after integer division.
		mHolder.mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, width/16*9));
		
	
		if(mItems.get(position).getPicurl()!=null)
		{
		
			ImageUtil.displayImage(mItems.get(position).getPicurl(), mHolder.mImageView, R.drawable.default_load_image_long, mContext);
			
		}else
		{
			
			// A null picurl passes an empty URL together with the large fail drawable, not the
			// long loading drawable used when a URL exists.
			ImageUtil.displayImage("", mHolder.mImageView, R.drawable.default_load_image_fail_large, mContext);
			
		}
	

		
	// Set on every bind so a recycled cell acts on the entry now at this position.
	convertView.setOnClickListener(new View.OnClickListener() {

		public void onClick(View arg0) {
			
			//点击显示内容操作
			if(mItems.get(position).getGg()==1)//广告
			{
				
			}else//默认
			{
		    	// Entries whose gg is 1 do nothing on tap; all others are cast to TopImg and
		    	// passed to NewsUtil.showTypeContent.
		    	NewsUtil.showTypeContent(mContext, (TopImg) mItems.get(position));
				
			}
			
	  
		}
	});
	
		return convertView;
	}

	class ViewHolder {
		
		ImageView  mImageView;

	}


}
