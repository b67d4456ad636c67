package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.model.News;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 图集--列表: picture, title and hits.
 */
public class VodImageListViewAdapter extends SmartBaseAdapter<News> {

	public VodImageListViewAdapter(Context context, List<News> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, News item) {
		helper.setText(R.id.vod_image_list_item_title, item.getTitle());
		helper.setText(R.id.vod_image_list_item_hits, "阅读量:" + item.getHits());
		// An empty url still goes through Glide, so a recycled row shows the placeholder.
		ImageUtil.displayImageNormal(item.getPicurl() != null ? item.getPicurl() : "",
				(ImageView) helper.getView(R.id.vod_image_list_item_image), mContext);
	}
}
