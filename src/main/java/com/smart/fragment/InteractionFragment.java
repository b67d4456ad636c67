/*
 * Interaction screen built on the column pager. Tabs come from a fixed URL, and getFragment picks
 * a vote page, a forum web page or a talk list for each column id. Activity results are first
 * passed to one child fragment and then handled by the base class.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.common.SmartApplication;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.smart.model.Col;
import com.smartlib.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:互动界面
 */
public class InteractionFragment extends ColFragment<Fragment> {
    private static final int[] col_id = {1, 2, 3};
    private List<Col> mListCol = new ArrayList<>();

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            // Sets the column count to col_id's length, 3, only on first creation and before the
            // base class builds the view.
            setColNum(col_id.length);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getUrl() {
        return "http://www.tvnews.example/do/myapi/baoliaolm.php";
    }

    @Override
    protected Fragment getFragment(int id) {
        SmartFragment fragment;
        // Id 73 gives the vote page. Id 60 gives a web page whose login query carries the current
        // user's name and password, each URL-encoded with Uri.encode, or no credentials when no
        // user is signed in. Any other id gets a talk list for that column.
        if (id == 73) {//投票
            fragment = new VoteFragment();
        } else if (id == 60) {//论坛
            if (SmartApplication.getInstance().getCurrentUser() != null) {
                fragment = ShowWapFragment.createFragment("https://bbs.forum.example:81/discuz_login_api.php?action=login" + "&username=" + Uri.encode(SmartApplication.getInstance().getCurrentUser().getUsername())
                        + "&password=" + Uri.encode(SmartApplication.getInstance().getCurrentUser().getPassword()));
            } else {
                fragment = ShowWapFragment.createFragment("https://bbs.forum.example:81/discuz_login_api.php?action=login" + "&");
            }
        } else {
            ListTalkaboutFragment listFragment = new ListTalkaboutFragment();
            fragment = listFragment;
            listFragment.setLmid(id);
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment at index 2 of the child manager's list, so that list
        // must hold at least three fragments when a result arrives.
        getChildFragmentManager().getFragments().get(2).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
