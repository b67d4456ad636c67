/*
 * Binds a grid of News items, each with a picture, title, author and hit count. The picture's size
 * is worked out from the screen width on every bind. Rows are inflated only when no recycled view
 * is given, and their views are cached in a ViewHolder tag. Pictures load through
 * ImageUtil.displayImageLarge.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.model.News;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;

import java.util.List;

public class Gird_LunyingAdapter extends BaseAdapter {

	private Context mContext;
	private List<News> mList;


	public Gird_LunyingAdapter(Context context,List<News> mList) {
		mContext = context;
		this.mList = mList;
	}


	@Override
	public int getCount() {
		return mList.size();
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
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.lunying_gv_item, null);
			
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.lueying_lm_img);
			
			mHolder.mTextView = (TextView) convertView.findViewById(R.id.lueying_lm_title);
			
			mHolder.auther=(TextView) convertView.findViewById(R.id.lueying_title);
			
			mHolder.hits = (TextView) convertView.findViewById(R.id.vod_lm_look);
			
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 得到屏幕宽度
		int screenWidth = DeviceUtil.getScreenWidth(mContext);
		// Integer math truncates at each step. For a 1080 px width: 1080/54 = 20, ×41 = 820, /2 =
		// 410 wide; 410/16 = 25, ×9 = 225 high, close to 16:9.
		int set_Width = screenWidth / 54 * 41 / 2;
		int set_Height = set_Width / 16 * 9;
		// RelativeLayout.LayoutParams assumes the image's parent in lunying_gv_item is a
		// RelativeLayout.
		mHolder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				set_Width, set_Height));
		
		mHolder.mTextView.setText(mList.get(position).getTitle());	
		mHolder.auther.setText(mList.get(position).getAuthor());
		mHolder.hits.setText("阅读量:"+ mList.get(position).getHits());
		// A null picurl passes "" so the call still runs on this recycled ImageView.
		if (mList.get(position).getPicurl() != null) {
			ImageUtil.displayImageLarge(mList.get(position).getPicurl(), mHolder.mImageView ,mContext);
		} else {
			ImageUtil.displayImageLarge("", mHolder.mImageView, mContext);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView mTextView,auther,hits;
	}

}
