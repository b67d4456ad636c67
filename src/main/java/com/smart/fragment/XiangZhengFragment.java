/*
 * Shows a township grid of columns under a top image carousel, both filled by two asynchronous
 * HTTP requests that getData starts together. The column response replaces mListData and notifies
 * the grid adapter, which reads that same list. The image response rebuilds one page view per
 * entry into mListIV, and the ViewPager adapter wraps that list. mListIV and mListData_top are
 * rebuilt in the same order, so a tapped page's index in one picks the matching entry in the
 * other. The progress dialog is shown only on the first load and is hidden from the callbacks
 * through loadFinish.
 */
package com.smart.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartContent;
import com.smart.helpers.ToastHelper;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.smart.widget.CircleImageView;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 乡镇部的乡镇Fragment
 * 
 */
public class XiangZhengFragment extends SmartFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/** 数据列表 **/
	private List<Col> mListData = new ArrayList<Col>();
	/** ViewPager顶部图片数据处理 **/
	private TopImgViewPagerAdapter mTopAdapter;
	/** 列表的适配器 **/
	private XiangZhenGridViewAdapter mGVAdapter;
	/** ViewPager的list **/
	private List<View> mListIV = new ArrayList<View>();
	/** ViewPager顶部图片实体类数据 **/
	private List<TopImg> mListData_top = new ArrayList<TopImg>();

	/** 顶部图片 **/
	private RelativeLayout rl;
	private ViewPager vp;
	private CircleIndicator ci;
	/** 列表类 **/
	private GridView mySmartGridView;// 乡镇视图的GridView

	// ************************************************************************
	// 创建加载布局
	// ************************************************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and wiring run only while mRootView is null, so a later call goes straight to
		// super.onCreateView with the existing tree, adapter and listeners.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.xiangzhen_fragment_layout,
					null);

			// 找到GridView组件
			mySmartGridView = (GridView) mRootView
					.findViewById(R.id.xz_gridview);

			// 设置Adaopter
			mGVAdapter = new XiangZhenGridViewAdapter(getActivity(), mListData);

			// The adapter keeps a reference to mListData itself, so clearing and refilling that
			// list and then notifying the adapter is enough to redraw the grid.
			mySmartGridView.setAdapter(mGVAdapter);

			// 设置点击事件
			mySmartGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getContext(), InformationActivity.class);
					// position indexes mListData directly because the grid has no header rows; the
					// column's name and id travel as extras, together with the fixed "new_infor"
					// tag.
					intent.putExtra("send_title", mListData.get(position).getName());
					intent.putExtra("send_int", mListData.get(position).getId());
					intent.putExtra("send_string", "new_infor");
					getContext().startActivity(intent);
				}
			});

			// 初始化顶部View
			rl = (RelativeLayout) mRootView.findViewById(R.id.xz_rl);
			// The carousel height is 9/16 of the screen width in integer pixels, e.g. a 1080 px
			// width gives 1080 * 9 / 16 = 607.
			rl.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtil
							.getScreenWidth(getContext()) * 9 / 16));
			ci = (CircleIndicator) mRootView.findViewById(R.id.xz_indicator);
			vp = (ViewPager) rl.findViewById(R.id.xz_viewpager);
			// The pager adapter wraps mListIV itself, so createView_ refilling that list changes
			// the pages it shows.
			mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// ************************************************************************
	// 获取数据
	// ************************************************************************

	@Override
	protected void startGetData() {
		// The first load shows the progress dialog. A swipe refresh relies on the refresh
		// indicator instead.
		getData(SmartContent.LOAD_DATA_TYPE_INIT);
	}

	/**
	 * A swipe refresh passes the refresh type, so getData skips the progress dialog.
	 */
	@Override
	public void onRefresh() {
		getData(SmartContent.LOAD_DATA_TYPE_REFRESH);
	}

	private void getData(int type) {
		if (type == SmartContent.LOAD_DATA_TYPE_INIT) {
			showProgressDialog();
		}
		// Both URLs use the fixed column id 111, unlike ZhengWuFragment, which takes its id from
		// createFragment.
		OkHttpClientManager.getAsyn("http://www.newsportal.example/do/myapi/xwlm.php?lmid=111",
				new OkHttpClientManager.ResultCallback<Result<Col>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
						loadFinish();
					}

					@Override
					public void onResponse(Result<Col> response) {
						// A null response or a status other than 1 keeps the previous grid
						// contents and shows a toast; loadFinish runs on every path.
						if (response != null) {
							if (response.getStatus() == 1) {
								// 把数据
								mListData.clear();
								mListData.addAll(response.getList());
								mGVAdapter.notifyDataSetChanged();
							} else {
								ToastHelper
										.showToastShort(R.string.data_error);
							}
						} else {
							ToastHelper.showToastShort(R.string.data_error);
						}
						loadFinish();
					}
				}, this);

		// This request is started without waiting for the first, so the two callbacks can arrive
		// in either order.
		OkHttpClientManager.getAsyn("http://www.newsportal.example/do/myapi/xwimg.php?lmid=111",
				new OkHttpClientManager.ResultCallback<Result<TopImg>>() {
					@Override
					public void onError(Request request, Exception e) {
						// Failures here show no toast and only hide the dialog.
						loadFinish();
					}

					@Override
					public void onResponse(Result<TopImg> response) {
						if (response != null) {
							if (response.getStatus() == 1) {
								// Old pages are dropped, the data is refilled, the views are
								// rebuilt from it, and only then is the adapter reattached, so the
								// pager reads the new list.
								vp.removeAllViewsInLayout();
								mListData_top.clear();
								mListData_top.addAll(response.getList());
								createView_(mListData_top.size());
								vp.setAdapter(mTopAdapter);
								// The indicator is bound to the pager on the first success; later
								// refreshes recreate its dots for the new page count.
								if (ci.getViewPager() == null) {
									ci.setViewPager(vp);
								} else {
									ci.createIndicators(vp);
								}

								mTopAdapter.notifyDataSetChanged();
							}
						} else {
							loadFinish();
						}
					}
				});
	}

	/**
	 * Builds one page per entry for the first size items of mListData_top, so size must not exceed
	 * that list's length.
	 */
	private void createView_(int size) {
		mListIV.clear();
		for (int i = 0; i < size; i++) {
			View iv = LayoutInflater.from(getContext()).inflate(
					R.layout.homepage_large_item, null);
			if (this.mListData_top.get(i).getPicurl() != null) {
				ImageUtil.displayImageLarge(this.mListData_top.get(i)
						.getPicurl(), (ImageView) iv
						.findViewById(R.id.homepage_large_iv), getContext());
			}

			((TextView) iv.findViewById(R.id.homepage_large_tv))
					.setText(this.mListData_top.get(i).getTitle());
			// The video badge appears only for a non-null, non-empty vodid; each view is freshly
			// inflated, so there is no earlier state to hide.
			if (mListData_top.get(i).getVodid() != null
					&& mListData_top.get(i).getVodid().length() > 0) {
				iv.findViewById(R.id.common_head_image_video_bg).setVisibility(
						View.VISIBLE);
			}
			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}

	@Override
	public void onClick(View v) {
		// Matching uses object identity, and index i is valid in mListData_top because createView_
		// adds views in data order.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				NewsUtil.showNewsContent(getContext(), mListData_top.get(i));
			}
		}
	}

	private void loadFinish() {
		hideProgressDialog();
	}

	/**
	 * 乡镇的GridView适配器
	 *
	 */
	public class XiangZhenGridViewAdapter extends BaseAdapter {

		/**
		 * This is the fragment's mListData, shared by reference, so getCount follows every refill.
		 */
		private List<Col> mList;
		private Context mContext;
		/**
		 * Images are cached on disk but not in memory.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).build();

		public XiangZhenGridViewAdapter(Context context, List<Col> mList) {
			this.mContext = context;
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
			return position;
		}

		/**
		 * A recycled convertView reuses the ViewHolder stored in its tag, which avoids repeated
		 * findViewById calls.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// 加载Item视图
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xz_gv_item, null);
				mHolder.mImageView = (CircleImageView) convertView
						.findViewById(R.id.xz_gv_img);
				mHolder.mTextView = (TextView) convertView
						.findViewById(R.id.xz_gv_textview);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// 赋值
			mHolder.mTextView.setText(mList.get(position).getName());

			// A null logo is passed as an empty URL rather than skipped, so the image call runs on
			// every bind, including for recycled cells.
			if (mList.get(position).getLogo() != null) {
				ImageUtil.display_myImageview(mList.get(position).getLogo(),
						mHolder.mImageView,
						R.drawable.default_load_image_fail_large, options);
			} else {
				ImageUtil.display_myImageview("", mHolder.mImageView,
						R.drawable.default_load_image_fail_large, options);
			}

			return convertView;
		}

		class ViewHolder {
			CircleImageView mImageView;
			TextView mTextView;
		}
	}
}
