package com.smart.adapter;

import android.app.Activity;

import com.smart.model.Col;

import java.util.List;

/**
 * 政务栏目列表: 图标 + 名称, bound as the column grid does
 */
public class ZhengwuAdapter extends VodGridViewAdapter {

	public ZhengwuAdapter(Activity activity, List<Col> mDatas, int itemLayoutId) {
		super(activity, mDatas, itemLayoutId);
	}
}
