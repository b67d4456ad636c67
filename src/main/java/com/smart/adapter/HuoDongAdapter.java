/*
 * Binds one News per row of the activity list through SmartBaseAdapter's convert callback. Each
 * row gets a top line shown only on the first row, the title, the post time, a flag chosen by
 * type, and a picture sized from the screen width.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.smart.model.News;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 活动--列表
 */
public class HuoDongAdapter extends SmartBaseAdapter<News> {
	private Context context;
	
	public HuoDongAdapter(Context context, List<News> mDatas, int itemLayoutId){
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}	
	
	@Override
	public void convert(SmartViewHolder helper, News item) {		
		if(item != null){
			// Hiding the line in the other branch keeps a reused view from carrying the first
			// row's line.
			if(this.getPosition()==0){
				//第一个item有线框
				helper.getView(R.id.hd_topline).setVisibility(View.VISIBLE);
			}else{
				helper.getView(R.id.hd_topline).setVisibility(View.GONE);
			}
			//标题
	        helper.setText(R.id.hd_title, item.getTitle()); 
	        if(item.getType() == 1){
	        	// posttime is multiplied by 1000L, so the product is computed as a long before it
	        	// goes to getDateThree.
	        	helper.setText(R.id.hd_posttime, DateUtil.getDateThree(item.getPosttime()*1000L)); 
	        }else{
	        	helper.setText(R.id.hd_posttime, DateUtil.getDateThree(item.getPosttime()*1000L)); 
	        }
	        // Types 1, 2 and 3 pick the vote, picture-text and activity flags, and any other type
	        // hides the flag so a reused row drops an old one.
	        if(item.getType() == 1){
	        	// 投票
	        	helper.setBackGroundRes(R.id.hd_img_flag, R.drawable.flag_toupiao);
		        helper.getView(R.id.hd_img_flag).setVisibility(View.VISIBLE);
	        }else if(item.getType() == 2){
	        	// 图文
	        	helper.setBackGroundRes(R.id.hd_img_flag, R.drawable.flag_tuwen);
		        helper.getView(R.id.hd_img_flag).setVisibility(View.VISIBLE);
	        }else if(item.getType() == 3){
	        	// 活动
	        	helper.setBackGroundRes(R.id.hd_img_flag, R.drawable.flag_huodong);
		        helper.getView(R.id.hd_img_flag).setVisibility(View.VISIBLE);
	        }else{
	        	 helper.getView(R.id.hd_img_flag).setVisibility(View.GONE);
	        }
	        //图片
	        int imgWidth = DeviceUtil.getScreenWidth(context) - 40;//图片宽
	        // The division runs before the multiply, so the remainder is dropped first: a
	        // 720-pixel screen gives a width of 680, 680/16 = 42, and a height of 252 rather than
	        // 255.
	        int imgHeight = imgWidth/16*6;//图片高
	        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
	        helper.getView(R.id.hd_img).setLayoutParams(mParams);
			// A null url is sent as an empty string, and the same long placeholder is passed in
			// both cases.
			if(item.getPicurl() != null){
				ImageUtil.displayImage(item.getPicurl(), (ImageView) helper.getView(R.id.hd_img), R.drawable.default_load_image_long, context);
			}else{
				ImageUtil.displayImage("", (ImageView) helper.getView(R.id.hd_img), R.drawable.default_load_image_long, context);
			}
		}
        
	}
	
	
}
