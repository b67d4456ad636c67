package com.smartlib.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment. Subclasses build mRootView once and return super.onCreateView, which hands the
 * same view back. startGetData runs once, as soon as the view exists and the fragment is visible to
 * the user; clearing isInit lets it run again on the next time the fragment is shown.
 */
public class SmartFragment extends Fragment {
	protected View mRootView;
	protected boolean isCreate = false;
	protected boolean isInit = false;
	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		isCreate = true;
		checkGetData();
		return mRootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		checkGetData();
	}

	private void checkGetData() {
		if (isCreate && !isInit && getUserVisibleHint()) {
			isInit = true;
			startGetData();
		}
	}

	protected void startGetData() {
	}

	protected void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("正在加载...");
		}
		mProgressDialog.show();
	}

	protected void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * A load failed: the loading dialog goes away (the callers toast the reason).
	 */
	protected void showLoadFail() {
		hideProgressDialog();
	}
}
