/*
 * Binds Live entries to a radio column list through SmartBaseAdapter's convert, filling the title,
 * description, source plus post time, hit count and a large picture.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.model.Live;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

public class RadioListViewAdapter extends SmartBaseAdapter<Live>{
    private Context mContext;
    public RadioListViewAdapter(Context context, List<Live> mDatas, int itemLayoutId){
        super(context, mDatas, itemLayoutId);
        mContext = context;
    }
    @Override
    public void convert(SmartViewHolder helper, Live item) {
        helper.setText(R.id.lm_item_title, item.getTitle());//标题
        helper.setText(R.id.lm_item_descrtion, item.getDescription());//介绍
        // copyfrom and posttime are joined with no separator, so source A and post time B show as
        // AB.
        helper.setText(R.id.lueying_title, item.getCopyfrom() + item.getPosttime());//来源+发布时间
        helper.setText(R.id.vod_lm_look, item.getHits());//人数
        ImageUtil.displayImageLarge(item.getPicurl(), (ImageView) helper.getView(R.id.lm_item_img), mContext);
    }
}
