package com.smart.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.smart.model.Col;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 政务栏目列表: 图标 + 名称
 */
public class ZhengwuAdapter extends SmartBaseAdapter<Col> {

	public ZhengwuAdapter(Activity activity, List<Col> mDatas, int itemLayoutId) {
		super(activity, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Col item) {
		helper.setText(R.id.zhengwu_name, item.getName());
		ImageUtil.displayImage(item.getLogo() != null ? item.getLogo() : "",
				(ImageView) helper.getView(R.id.zhengwu_img), R.drawable.default_load_image_fail_normal, mContext);
	}
}
