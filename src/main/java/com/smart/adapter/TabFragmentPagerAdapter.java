package com.smart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list it is given. The list is held, not copied, so callers refill
 * it and call notifyDataSetChanged.
 */
public class TabFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
	private List<T> mFragments;

	public TabFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
