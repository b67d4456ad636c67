/*
 * Fills a grid with one image cell per SubjectContent and opens ZT_showActivity for the tapped
 * entry. getView inflates shop_grid_item only when no recycled cell is given and keeps its
 * ImageView in a ViewHolder stored as the view tag. Each bind then resizes the image to half the
 * screen width, loads the entry's picture (an empty URL when it has none) and sets a fresh click
 * listener for the current position.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smart.activity.ZT_showActivity;
import com.smart.model.SubjectContent;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopGridAdapter  extends BaseAdapter {

	private List<SubjectContent>  mListData= new ArrayList<SubjectContent>();

	private  Context mContext;

	public ShopGridAdapter(Context context,List<SubjectContent>  listData)
	{

		this.mContext=context;
		// The caller's list is held by reference, so getCount and each bind read its current
		// contents.
		this.mListData=listData;
	}

	

	public int getCount() {
		return mListData.size();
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
		
		// Two columns sharing 35 px of margin. For example, a 1080 px screen gives (1080-35)/2 =
		// 522, and the height becomes 522/29*12 = 18*12 = 216 after integer division, roughly
		// 29:12.
		int width=(DeviceUtil.getScreenWidth(mContext)-35)/2;
		
		mHolder.mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, width/29*12));
		
	
		if(mListData.get(position).getPicurl()!=null)
		{
		
			ImageUtil.displayImage(mListData.get(position).getPicurl(), mHolder.mImageView, R.drawable.default_load_image_long, mContext);
			
		}else
		{
			
			ImageUtil.displayImage("", mHolder.mImageView, R.drawable.default_load_image_long, mContext);
			
		}
	

		
	// The listener is set on every bind, not only on inflation, because a recycled cell must open
	// the entry now at this position. The id is sent as a string extra.
	convertView.setOnClickListener(new View.OnClickListener() {

		public void onClick(View arg0) {
			
	        Intent intent = new Intent(mContext, ZT_showActivity.class);
	        intent.putExtra("send_string", "fragment_subject_content");
	        intent.putExtra("send_int_string", mListData.get(position).getId()+"");
	        mContext.startActivity(intent);
			
		}
	});
	
		return convertView;
	}

	class ViewHolder {
		
		ImageView  mImageView;

	}


}
