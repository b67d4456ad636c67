/*
 * Binds Live items for the radio grid through SmartBaseAdapter's convert. Each image gets a fixed
 * height of 9/16 of the computed width. The item whose id equals curLiveId gets the playing style,
 * and the other items get the idle style. setCurlLiveId swaps that id and returns the old one.
 * Each status view is tagged live_gv_item plus the item id, so it can be found by tag.
 */
package com.smart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.model.Live;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 网络电台--列表
 */
public class LiveGridViewAdapter extends SmartBaseAdapter<Live> {
    private Context context;
    private RelativeLayout.LayoutParams mParams;//动态设置图片尺寸
    private int imgWidth;//图片宽
    private int imgHeight;//图片高
    /**
     * Starts at -1, so no item matches until setCurlLiveId is called, unless an item has id -1.
     */
    private int curLiveId = -1;
    public LiveGridViewAdapter(Context context, List<Live> mDatas, int itemLayoutId){
        super(context, mDatas, itemLayoutId);
        this.context = context;
        //图片
        imgWidth = DeviceUtil.getScreenWidth(mContext) / 2 - DeviceUtil.dip2px(mContext, 15.0F);//图片宽
        imgHeight = imgWidth * 9 / 16;//图片高
        // This one LayoutParams object is given to every image view in the grid: the width fills
        // the parent and only the height is fixed.
        mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public void convert(SmartViewHolder helper, Live item) {
        //标题
        helper.setText(R.id.live_gv_title, item.getTitle());
        // One of the two styles is applied on every bind, so a reused view returns to the idle
        // style when its item is not the current one.
        if(curLiveId == item.getId()){
        	changeToPlay((TextView)helper.getView(R.id.live_gv_status));
        }else{
        	changeToNoPlay((TextView)helper.getView(R.id.live_gv_status));
        }
        helper.getView(R.id.live_gv_img).setLayoutParams(mParams);
        //图片
        ImageUtil.displayImageNormal(item.getPicurl(), (ImageView) helper.getView(R.id.live_gv_img), context);
        // The tag lets code outside the adapter find this item's status view by id.
        helper.getView(R.id.live_gv_status).setTag("live_gv_item"+item.getId());
    }
    
    /**
     * Returns the previous id, so a caller can find the old row by its live_gv_item tag as well as
     * the new one.
     */
    public int setCurlLiveId(int liveId){
    	int temp = curLiveId;
    	curLiveId = liveId;
    	return temp;
    }
    
    public void changeToPlay(TextView textView){
    	// Sets the playing text, background and primary color, while changeToNoPlay sets the idle
    	// text, background and deep gray.
    	textView.setText("\u76f4\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
    	textView.setBackgroundResource(R.drawable.live_playing_status_bg);
    	textView.setTextColor(mContext.getResources().getColor(R.color.pl_primary));
    }
    public void changeToNoPlay(TextView textView){
    	textView.setText("\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
    	textView.setBackgroundResource(R.drawable.live_play_status_bg);
    	textView.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
    }

}
