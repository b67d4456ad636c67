/*
 * Binds a vote or sign-up item: its picture, its title and a flag label taken from ifvote.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.model.News;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 投票/报名列表: 图片, 标题, 标记(ifvote 1 投票, 2 报名)
 */
public class VoteListViewAdapter extends SmartBaseAdapter<News> {

	public VoteListViewAdapter(Context context, List<News> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, News item) {
		ImageView img = (ImageView) helper.getView(R.id.vote_img);
		// Without a picture url the large fail picture is set directly; otherwise ImageUtil loads
		// the url.
		if (item.getPicurl() != null) {
			ImageUtil.displayImageLarge(item.getPicurl(), img, mContext);
		} else {
			img.setImageResource(R.drawable.default_load_image_fail_large);
		}
		helper.setText(R.id.vote_title, item.getTitle());
		TextView flag = (TextView) helper.getView(R.id.vote_flag);
		// ifvote 1 shows 投票, 2 shows 报名, and any other value hides the flag. Both branches set the
		// view, so a recycled row never keeps an old label.
		if (item.getIfvote() == 1 || item.getIfvote() == 2) {
			flag.setText(item.getIfvote() == 1 ? "投票" : "报名");
			flag.setVisibility(View.VISIBLE);
		} else {
			flag.setVisibility(View.GONE);
		}
	}
}
