/*
 * Binds each column to a grid cell with its name and logo, and a tap on the cell opens
 * InformationActivity for that column.
 */
package com.smart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.smart.model.Col;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 单栏目页的子栏目宫格: 图标 + 名称, 点击打开该栏目的新闻列表
 */
public class SingleFragmentAdapter extends SmartBaseAdapter<Col> {

	public SingleFragmentAdapter(Activity activity, List<Col> mDatas) {
		super(activity, mDatas, R.layout.single_gv_item);
	}

	@Override
	public void convert(SmartViewHolder helper, final Col item) {
		helper.setText(R.id.single_gv_name, item.getName());
		// A null logo is turned into an empty url before it reaches ImageUtil.
		ImageUtil.displayImage(item.getLogo() != null ? item.getLogo() : "",
				(ImageView) helper.getView(R.id.single_gv_img), R.drawable.default_load_image_fail_normal, mContext);
		// The listener covers the whole cell and is set again on every bind, so a recycled cell
		// opens the column it shows now.
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationActivity.class);
				// Extras: the column name as title, the column id as send_int, and the mode string
				// new_infor.
				intent.putExtra("send_title", item.getName());
				intent.putExtra("send_int", item.getId());
				intent.putExtra("send_string", "new_infor");
				mContext.startActivity(intent);
			}
		});
	}
}
