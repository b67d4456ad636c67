/*
 * Shows a carousel of top images, sized to 16:9 of the screen width, above a grid fragment
 * declared in the layout. Both the banner URL and the grid use the id 140. onCreateView finds the
 * child grid and sizes the banner. startGetData fetches the images, and onResponse rebuilds one
 * inflated page per item into mListIV, which the pager adapter holds by reference, then attaches
 * the adapter and the dot indicator. A tap on a page finds its index by identity in mListIV and
 * opens the TopImg at the same index in mListData_top, so both lists must stay index-aligned.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartContent;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮窑红顶图
 * 
 */
public class LunYingFragment extends SmartFragment implements View.OnClickListener {
	// 红顶图的viewpager
	private ViewPager vp;
	// 圆点指示器
	private CircleIndicator ci;
	// viewpager适配器
	private TopImgViewPagerAdapter mTopAdapter;
	// viewpager相关数据 View
	private List<View> mListIV = new ArrayList<View>();
	// viewpager相关数据
	private List<TopImg> mListData_top = new ArrayList<TopImg>();
	/**
	 * Declared in the layout, found through the child fragment manager, not created here.
	 */
	private GirdInformationFragment mGridFragment;

	private RelativeLayout rl;
	private FragmentManager fragmentManager;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.lueying_layout, null);
			fragmentManager = getChildFragmentManager();
			mGridFragment = (GirdInformationFragment) fragmentManager
					.findFragmentById(R.id.lueying_gridview);
			// Matches lmid=140 in the banner request.
			mGridFragment.setImid(140);
			rl = (RelativeLayout) mRootView.findViewById(R.id.lueying_rl);
			// Height is screen width * 9 / 16 in integer math; LinearLayout.LayoutParams is used
			// for the container's parent.
			rl.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil
							.getScreenWidth(getContext()) * 9 / 16));
			ci = (CircleIndicator) mRootView.findViewById(R.id.lueying_indicator);
			vp = (ViewPager) rl.findViewById(R.id.lueying_viewpager);
			// Built around mListIV, but attached to the pager only in onResponse, after the pages
			// exist.
			mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		getData(SmartContent.LOAD_DATA_TYPE_INIT);
	}

	private void getData(final int status) {
		if (status == SmartContent.LOAD_DATA_TYPE_INIT) {
			showProgressDialog();
		}
		OkHttpClientManager.getAsyn("http://www.media.example/do/myapi/xwimg.php?lmid=140",
				new OkHttpClientManager.ResultCallback<Result<TopImg>>() {
					@Override
					public void onError(Request request, Exception e) {
						loadFinish();
					}

					@Override
					public void onResponse(Result<TopImg> response) {
						if (response != null) {
							if (response.getStatus() == 1) {
								// Removes the old page views before the list is rebuilt and the
								// adapter is set again.
								vp.removeAllViewsInLayout();
								mListData_top.clear();
								mListData_top.addAll(response.getList());
								// mListData_top must be filled first, because createView_ reads it
								// by index for each page.
								createView_(mListData_top.size());
								vp.setAdapter(mTopAdapter);
								// The first response binds the indicator to the pager; later
								// responses call createIndicators with the pager instead.
								if (ci.getViewPager() == null) {
									ci.setViewPager(vp);
								} else {
									ci.createIndicators(vp);
								}
								mTopAdapter.notifyDataSetChanged();
								// Every branch, including errors, calls loadFinish to hide the
								// dialog.
								loadFinish();
							} else {
								loadFinish();
							}
						} else {
							loadFinish();
						}
					}
				});
	}

	// 创建红顶图的view
	private void createView_(int size) {
		// Cleared so that a reload replaces the pages instead of adding to them.
		mListIV.clear();
		for (int i = 0; i < size; i++) {
			View iv = LayoutInflater.from(getContext()).inflate(
					R.layout.homepage_large_item, null);
			// With a null picture url no image load is started for that page.
			if (mListData_top.get(i).getPicurl() != null) {
				ImageUtil.displayImageLarge(mListData_top.get(i).getPicurl(),
						(ImageView) iv.findViewById(R.id.homepage_large_iv),
						getContext());
			}
			((TextView) iv.findViewById(R.id.homepage_large_tv))
					.setText(mListData_top.get(i).getTitle());
			// The video badge shows only for a non-null, non-empty vodid: "" keeps it hidden, "12"
			// shows it.
			if (mListData_top.get(i).getVodid() != null
					&& mListData_top.get(i).getVodid().length() > 0) {
				iv.findViewById(R.id.common_head_image_video_bg).setVisibility(
						View.VISIBLE);
			}
			// All pages share this fragment as their listener; onClick tells them apart by
			// identity.
			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}

	private void loadFinish() {
		hideProgressDialog();
	}

	// viewpager红顶图点击监听事件
	@Override
	public void onClick(View v) {
		// Compares by reference, and page i was built from mListData_top entry i, so the matching
		// index opens the matching item.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				NewsUtil.showNewsContent(getContext(), mListData_top.get(i));
			}
		}
	}
}
