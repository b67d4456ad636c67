/*
 * Binds a column's name and logo into a row or cell. The caller chooses the item layout, which
 * must contain col_name and col_img views.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.model.Col;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 栏目的图标 + 名称 (点播栏目宫格; 政务栏目列表 with its own row layout)
 */
public class VodGridViewAdapter extends SmartBaseAdapter<Col> {

	public VodGridViewAdapter(Context context, List<Col> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Col item) {
		helper.setText(R.id.col_name, item.getName());
		// A null logo is passed on as an empty url rather than null.
		ImageUtil.displayImage(item.getLogo() != null ? item.getLogo() : "",
				(ImageView) helper.getView(R.id.col_img), R.drawable.default_loading_image_ok_large, mContext);
	}
}
