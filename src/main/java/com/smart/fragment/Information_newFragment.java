/*
 * Column pager whose tab list comes from a URL built from newurl; getFragment maps each column id
 * to the screen it shows.
 */
package com.smart.fragment;

import com.smart.fragment.sub.ListInformationFragment;
import com.smartlib.fragment.SmartFragment;

/**
 * 类描述:资讯界面
 */
public class Information_newFragment extends ColFragment<SmartFragment> {
	private String newurl;
	
	public String getNewurl() {
		return newurl;
	}

	public void setNewurl(String newurl) {
		this.newurl = newurl;
	}

	@Override
	protected String getUrl() {
		return "http://www.tvnews.example/do/myapi/xwlm.php?lmid=" + newurl;
	}

	@Override
	protected SmartFragment getFragment(int id) {
		SmartFragment fragment;
		// Id 140 opens LunYingFragment and 139 a TianFuFragment created for that id. Any other id
		// gets a ListInformationFragment for its column.
		if (id == 140) {
			fragment = new LunYingFragment();
		} else if (id == 139) {
			fragment = TianFuFragment.createFragment(139);
		} else {
			ListInformationFragment mFragment = new ListInformationFragment();
			mFragment.setLmid(id);
			fragment = mFragment;
		}
		return fragment;
	}
	
}
