package com.smart.fragment.sub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.renshou.R;

/**
 * The refresh list as a grid: it pages through initUrl() for the column set by setImid.
 */
public abstract class RefreshGridViewFragment<T> extends RefreshListFragment<T> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.refresh_grid_layout, null);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setImid(int imid) {
		setLmid(imid);
	}

	@Override
	protected void listItemClick(T item, int realPosition) {
		listItemClick(item);
	}

	protected void listItemClick(T item) {
	}
}
