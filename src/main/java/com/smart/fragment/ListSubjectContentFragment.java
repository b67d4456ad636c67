/*
 * Shows one subject: a header picture sized to 16:9 of the screen width, a title, and a list of
 * content rows fetched for the id given to createFragment. startGetData sets curType to INIT and
 * calls getData, which opens the progress dialog, builds the URL and sends an async request. The
 * callback closes the dialog, clears or keeps mList depending on curType, appends the new rows,
 * refreshes the header and scrolls the enclosing ScrollView back to the top. mList is shared by
 * reference with the adapter, so it is always changed in place. Tapping a row copies its fields
 * into a News object and opens NewsPlayer with it.
 */
package com.smart.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.smart.adapter.SubjectContentListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartContent;
import com.smart.model.News;
import com.smart.model.SubjectContent;
import com.smart.model.SubjectContentResult;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.widget.SmartListView;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ListSubjectContentFragment extends SmartFragment {

    private ScrollView shop_scrollview;
    private SmartListView mListView;
    /**
     * Same instance the adapter was built with, so rows are changed with clear/addAll followed by
     * notifyDataSetChanged, never by assigning a new list.
     */
    private List<SubjectContent> mList = new ArrayList<SubjectContent>();
    private String id;
    /**
     * Stays -1 until startGetData sets it; getData reads it to pick the URL and onResponse reads
     * it to decide whether to clear.
     */
    private int curType = -1;
    private SubjectContentListViewAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private ImageView mImageViewSubject;
    private Handler mHandler = new Handler();

    /**
     * setParams must run before any load, because getData concatenates id into the URL, and a null
     * id would be sent as the text "null".
     */
    public static ListSubjectContentFragment createFragment(String id) {
        ListSubjectContentFragment mFragment = new ListSubjectContentFragment();
        mFragment.setParams(id);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only while mRootView is null, so a recreated view reuses the
        // existing views, adapter and click listener.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_subject_content_layout, null);
            mImageViewSubject = (ImageView) mRootView.findViewById(R.id.subject_content_image);
            ViewGroup.LayoutParams mParams = mImageViewSubject.getLayoutParams();
            // Integer math, so a 1080 px wide screen gives 1080 * 9 / 16 = 607 px. The existing
            // LayoutParams object is changed in place before the first layout.
            mParams.height = DeviceUtil.getScreenWidth(getActivity()) * 9 / 16;
            mListView = (SmartListView) mRootView.findViewById(R.id.subject_content_list);
            mAdapter = new SubjectContentListViewAdapter(getActivity(), mList, R.layout.homepage_samll_item);
            mListView.setAdapter(mAdapter);
            shop_scrollview = (ScrollView) mRootView.findViewById(R.id.shop_scrollview);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SubjectContent t = mList.get(position);
                    if (!String.valueOf(mList.get(position).getId()).isEmpty()) {
                        // Fields that are not read from the row get fixed values: an empty
                        // description and jump url, and 0 for the vote and connect flags.
                        News news = new News();
                        news.setId(t.getId());
                        news.setDescription("");
                        news.setPosttime(t.getPosttime());
                        news.setTitle(t.getTitle());
                        news.setVodid(t.getVodid());
                        news.setPicurl(t.getPicurl());
                        news.setIfvote(0);
                        news.setConnect(0);
                        news.setJumpurl("");
                        Intent intent = new Intent(getActivity(), NewsPlayer.class);
                        Bundle bundle = new Bundle();
                        // The player reads the item from the "send_object" extra; putSerializable
                        // requires News to be Serializable.
                        bundle.putSerializable("send_object", news);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            // Loads the header with an empty URL until onResponse supplies the subject's picture.
            ImageUtil.displayImageLarge("", mImageViewSubject, getContext());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        // INIT is a fresh load, so the response replaces the list. Only MORE appends.
        curType = SmartContent.LOAD_DATA_TYPE_INIT;
        getData();
    }

    private void getData() {
        // onResponse closes this dialog through loadFinish; onError goes through showLoadFail
        // instead.
        showProgressDialog();
        String url;
        // MORE appends to the existing list, so request the next page
        if (curType == SmartContent.LOAD_DATA_TYPE_MORE
                && mList.size() != 0) {
            // The number parameter is the count already loaded, used as an offset: with 20 rows
            // the request ends with "&number=20".
            url = "http://www.media.example/do/myapi/ztlistshow.php?id=" + id + "&number="
                    + mList.size();
        } else {
            // INIT, or MORE while the list is still empty, asks for the first page with no offset.
            url = "http://www.media.example/do/myapi/ztlistshow.php?id=" + id;
        }
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<SubjectContentResult<SubjectContent>>() {
            @Override
            public void onError(Request request, Exception e) {
                showLoadFail();
            }

			@Override
			public void onResponse(SubjectContentResult<SubjectContent> response) {
				// Closed before any checks, so the dialog also goes away when the status is not a
				// success.
				loadFinish();
				if (response != null) {
					// Rows are taken only when status is 1 and atclist is non-null; any other
					// status only refreshes the header.
					if (response.getStatus() == 1 && response.getAtclist() != null) {
						// A fresh load replaces the rows; MORE keeps them and adds the new page.
						if (curType != SmartContent.LOAD_DATA_TYPE_MORE) {
							mList.clear();
						}
						mList.addAll(response.getAtclist());
						// The header changes only when both picture url and title are present, so
						// a response with just one of them leaves the previous header in place.
						if (response.getSpecial().getPicurl() != null && response.getSpecial().getTitle() != null) {
							ImageUtil.displayImageLarge(response.getSpecial().getPicurl(), mImageViewSubject, getContext());
							((TextView)mRootView.findViewById(R.id.subject_content_title)).setText(response.getSpecial().getTitle());
						}
						mAdapter.notifyDataSetChanged();
						// Scrolls back to the top 500 ms after the adapter has been notified of
						// the new rows.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								shop_scrollview.scrollTo(0, 0);
							}
						}, 500);
					} else if (response.getSpecial().getPicurl() != null && response.getSpecial().getTitle() != null) {
                        ImageUtil.displayImageLarge(response.getSpecial().getPicurl(), mImageViewSubject, getContext());
                        ((TextView)mRootView.findViewById(R.id.subject_content_title)).setText(response.getSpecial().getTitle());
                    }
				}
			}
        }, this);
    }

    private void loadFinish() {
        hideProgressDialog();
    }

    public void setParams(String subject) {
        id = subject;
    }

    @Override
    protected void showProgressDialog() {
        // Created once, lazily, and reused; back press or a touch outside can cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("正在加载...");
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    protected void hideProgressDialog() {
        // Requires showProgressDialog to have run first, because mProgressDialog stays null until
        // then.
        mProgressDialog.cancel();
    }
}
