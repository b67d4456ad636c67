/*
 * Shows Col items fetched from the getsublmbyid endpoint in a grid through the base refresh grid,
 * and passes results and errors to the base class's onResponse_ and onError_. Tapping an item
 * opens VodContentListActivity with that item's id under "send_int".
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.smart.activity.VodContentListActivity;
import com.smart.adapter.VodGridViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.renshou.R;
import com.squareup.okhttp.Request;

public class ListVodColFragment extends RefreshGridViewFragment<Col> {

	@Override
	protected BaseAdapter initAdapter() {
		return new VodGridViewAdapter(getContext(), getListData(),
				R.layout.vod_col_gridview_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.station.example/do/myapi/getsublmbyid.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Col>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<Col>>() {
			@Override
			public void onError(Request request, Exception e) {
				onError_(request,e);
			}

			@Override
			public void onResponse(Result<Col> response) {
				onResponse_(response);
			}
		};
	}

	@Override
	protected void listItemClick(Col col) {
		Intent intent = new Intent(getActivity(), VodContentListActivity.class);
		intent.putExtra("send_int", col.getId());
		getActivity().startActivity(intent);
	}

}
