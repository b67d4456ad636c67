/*
 * Shows a grid of columns fetched from a fixed column-list endpoint, each cell with a name and a
 * logo, and opens InformationActivity for the tapped column. startGetData and onRefresh both call
 * getData, which differs only in whether it opens the progress dialog. A successful response
 * replaces mListData, which the inner adapter shares by reference. Every outcome, success, bad
 * status, null response or network error, ends in loadFinish, which stops the swipe spinner and
 * hides the dialog.
 */
package com.smart.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartContent;
import com.smart.helpers.ToastHelper;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.R;
import com.smart.utils.ImageUtil;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ListvodFragment extends SmartFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private GridView mySmartGridView;
	private XiangZhenGridViewAdapter mGVAdapter;
	/**
	 * The adapter keeps this same list, so clearing and refilling it followed by
	 * notifyDataSetChanged updates the grid.
	 */
	private List<Col> mListData = new ArrayList<Col>();

	private SwipeRefreshLayout mRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views, adapter and listeners are built only the first time; a recreated view reuses
		// them.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.vod_lm_layout, null);
			mySmartGridView = (GridView) mRootView
					.findViewById(R.id.vod_gridview);
			mGVAdapter = new XiangZhenGridViewAdapter(getActivity(), mListData);
			mySmartGridView.setAdapter(mGVAdapter);
			mySmartGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The column is read straight from mListData by position, because the
					// adapter's getItem returns null.
					Intent intent = new Intent();
					intent.setClass(getContext(), InformationActivity.class);
					intent.putExtra("send_title", mListData.get(position)
							.getName());
					intent.putExtra("send_int", mListData.get(position).getId());
					// "send_string" carries a fixed marker next to the column's name and id.
					intent.putExtra("send_string", "new_infor");
					getContext().startActivity(intent);

				}
			});
			mRefreshLayout = (SwipeRefreshLayout) mRootView
					.findViewById(R.id.vod_refresh_layout);
			mRefreshLayout.setOnRefreshListener(this);
			// The refresh spinner cycles through these four colors.
			mRefreshLayout.setColorSchemeResources(R.color.pl_primary,
					R.color.refresh_green, R.color.refresh_red,
					R.color.refresh_yellow);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		// The first load shows the progress dialog.
		getData(SmartContent.LOAD_DATA_TYPE_INIT);
	}

	@Override
	public void onRefresh() {
		// A pull refresh: the swipe spinner shows progress, so no dialog is opened.
		getData(SmartContent.LOAD_DATA_TYPE_REFRESH);
	}

	private void getData(final int status) {
		if (status == SmartContent.LOAD_DATA_TYPE_INIT) {
			showProgressDialog();
		}
		// The URL is fixed at lmid=120 with no paging, so a refresh fetches the same full list
		// again.
		OkHttpClientManager.getAsyn("http://www.media.example/do/myapi/xwlm.php?lmid=120",
				new OkHttpClientManager.ResultCallback<Result<Col>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
						loadFinish();
					}

					@Override
					public void onResponse(Result<Col> response) {
						if (response != null) {
							if (response.getStatus() == 1) {
								// The whole list is replaced, so repeated refreshes never
								// duplicate cells.
								mListData.clear();
								mListData.addAll(response.getList());
								mGVAdapter.notifyDataSetChanged();
							} else {
								ToastHelper.showToastShort(R.string.data_error);
							}
						} else {
							ToastHelper.showToastShort(R.string.data_error);
						}
						// Runs on every path, so the spinner stops and the dialog hides whether or
						// not data arrived.
						loadFinish();
					}
				}, this);
	}

	private void loadFinish() {
		mRefreshLayout.setRefreshing(false);
		hideProgressDialog();
	}

	/**
	 * A non-static inner class, so getView can call the fragment's getContext(); mList is the
	 * fragment's mListData.
	 */
	public class XiangZhenGridViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<Col> mList;

		public XiangZhenGridViewAdapter(Context mContext, List<Col> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since items have no other stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// A new cell is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the tag, so recycled cells skip findViewById.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.vod_gv_item, null);
				mHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.vod_lm_img);
				mHolder.mTextView = (TextView) convertView
						.findViewById(R.id.vod_lm_title);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.mTextView.setText(mList.get(position).getName());
			// displayImage is called on every bind, with an empty URL when the logo is null and
			// the same default drawable in both cases, so every bind sets the image view.
			if (mList.get(position).getLogo() != null) {
				ImageUtil.displayImage(mList.get(position).getLogo(),
						mHolder.mImageView,
						R.drawable.default_loading_image_ok_large,
                        getContext());
			} else {
				ImageUtil.displayImage("", mHolder.mImageView,
						R.drawable.default_loading_image_ok_large,
                        getContext());
			}
			return convertView;
		}

		class ViewHolder {
			ImageView mImageView;
			TextView mTextView;
		}

	}
}
