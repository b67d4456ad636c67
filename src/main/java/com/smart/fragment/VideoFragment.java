/*
 * Builds a fixed list of five columns from two parallel arrays and hands it to ColFragment, which
 * asks getFragment for each column's page by id. Each of the first three ids maps to its own
 * fragment type; any other id gets a ListInformationFragment for that column.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.fragment.sub.ListInformationFragment;
import com.smart.fragment.sub.ListLiveFragment;
import com.smart.fragment.sub.ListRadioFragment;
import com.smart.fragment.sub.ListVodColFragment;
import com.smart.model.Col;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends ColFragment<Fragment> {

	private static final String[] col_name = { "\u951f\u65a4\u62f7\u951f\u65a4\u62f7", "\u951f\u59d0\u64ad",
			"\u951f\u59d0\u64ad", "\u5fae\u951f\u65a4\u62f7", "\u539f\u951f\u65a4\u62f7" };
	/**
	 * Positions matter: getFragment compares against col_id[0], col_id[1] and col_id[2], so
	 * reordering this array changes which page type each column gets.
	 */
	private static final int[] col_id = { 47, 48, 42, 70, 71 };

	private List<Col> mListCol = new ArrayList<Col>();

	@Override
	@SuppressLint("ResourceAsColor")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// col_id is read at col_name's positions, so both arrays must keep the same length and
		// order. A recreated view fills the list afresh.
		mListCol.clear();
		for (int i = 0; i < col_name.length; i++) {
			Col col = new Col();
			col.setId(col_id[i]);
			col.setName(col_name[i]);
			mListCol.add(col);
		}
		setColList(mListCol);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected String getUrl() {
		return "";
	}

	/**
	 * For example, id 48 matches col_id[1] and yields a ListRadioFragment, while id 70 matches
	 * none of the first three and yields a ListInformationFragment with lmid 70.
	 */
	@Override
	protected Fragment getFragment(int id) {
		ListInformationFragment lif;
		ListVodColFragment lvf;
		if (id == col_id[0]) {
			return new ListLiveFragment();
		} else if (id == col_id[1]) {
			return new ListRadioFragment();
		} else if (id == col_id[2]) {
			lvf = new ListVodColFragment();
			lvf.setImid(id);
			return lvf;
		} else {
			lif = new ListInformationFragment();
			lif.setLmid(id);
			return lif;
		}
	}
}
