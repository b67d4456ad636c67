/*
 * Builds the home tab as one list whose header rows are a top image banner, a row of three entry
 * buttons, an emergency news ticker, a static grid, a column grid and a second banner, with the
 * news feed as list rows below them. startGetData and onRefresh both call getData, which fires six
 * asynchronous requests that each fill their own list and notify the adapter sharing it. Each
 * callback then calls loadFinish, and a shared counter closes the refresh spinner and progress
 * dialog once a batch of six has reported. Banner pages and the index lists they came from are
 * kept in step so onClick can map a tapped page back to its item.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.activity.RadioPlayer_new;
import com.smart.activity.ShowWapActivity;
import com.smart.adapter.HomePageAdapter;
import com.smart.adapter.HomePageGridViewAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.adapter.TypeGirdAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartContent;
import com.smart.helpers.ToastHelper;
import com.smart.model.EmergencyFirst;
import com.smart.model.HomePageItem;
import com.smart.model.HomePageSubItem;
import com.smart.model.Index_img;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.smart.widget.EmergencyView;
import com.smart.widget.SmartGridView;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Feed adapter; it is given mListData at construction, so the feed callback refreshes it by
     * refilling that same list and calling notifyDataSetChanged.
     */
    private HomePageAdapter mAdapter;

    private ListView mListView;

    /**
     * Flattened feed rows: the sub-items of every item in the last successful feed response, in
     * response order.
     */
    private List<HomePageSubItem> mListData = new ArrayList<>();

    private SwipeRefreshLayout mRefreshLayout;

    private CircleIndicator ci;

    private CircleIndicator ci_center;

    /**
     * Top banner items; entry i is the item behind page view i in mListV, because createTopView
     * builds one page per entry in order.
     */
    private List<Index_img> mListIndex = new ArrayList<>();

    private List<Index_img> mListIndex_center = new ArrayList<>();

    /**
     * Page views of the top banner, shared with mTopAdapter and rebuilt by createTopView on each
     * successful banner response.
     */
    private List<View> mListV = new ArrayList<>();

    private List<View> mListV_center = new ArrayList<>();

    private ViewPager vp,vp_center;

    private TopImgViewPagerAdapter mTopAdapter;

    private TopImgViewPagerAdapter mCenterAdapter;

    private SmartGridView mySmartGridView;      //自定义网格视图

    private HomePageGridViewAdapter mGVAdapter ;

    /**
     * Total loadFinish calls since the fragment was created; it is never reset, so loadFinish
     * tests it modulo 6 rather than against zero.
     */
    private int loadCount = 0;

    private EmergencyView emergencyView;
    /**
     * Whole emergency list from the last successful response; the ticker position passed to the
     * click listener indexes into it.
     */
    private List<EmergencyFirst> emergencyList;
    /**
     * Radio entries; the radio button passes this whole list to the player and records a play for
     * entry 0.
     */
    private List<Live> mListLive = new ArrayList<>();

    /**
     * Column grid items, shared with mTypeGVAdapter, so refilling this list and notifying the
     * adapter updates the grid.
     */
    private List<Index_img> mcollists = new ArrayList<>();
    private TypeGirdAdapter mTypeGVAdapter ;
    private SmartGridView myTypeGridView;      //自定义网格视图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree and all header rows are built only when mRootView is still null, so a
        // fragment whose view is recreated reuses its existing headers instead of adding them
        // twice.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_homepage_layout, null);
            mAdapter = new HomePageAdapter(getContext(), mListData);
            mListView = (ListView) mRootView.findViewById(R.id.hp_listview);


            //上面导读图
            RelativeLayout mHeaderView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.top_layout, null);
            // Banner height is 9/16 of screen width with integer division, e.g. a 1080 px wide
            // screen gives 1080 * 9 / 16 = 607 px.
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 9 / 16));
            ci = (CircleIndicator) mHeaderView.findViewById(R.id.top_indicator);
            vp = (ViewPager)mHeaderView.findViewById(R.id.top_viewpager);
            mTopAdapter = new TopImgViewPagerAdapter(mListV);
            mListView.addHeaderView(mHeaderView);

            //第一部分导读
            LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.homepage_first_vod, null);
            // Entry row height scales with screen width by 190/750, e.g. 1080 * 190 / 750 = 273 px
            // after integer division.
            mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 190 / 750));
            // The live and vod buttons send the same first broadcast with 2 and differ only in the
            // second broadcast's extra: 0 here, 1 for vod.
            mLinearLayout.findViewById(R.id.homepage_live).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent turnOnIntent = new Intent("com.smatrt.renshou.bc.homepage_turn_on");
                    turnOnIntent.putExtra("send_int", 2);
                    getActivity().sendBroadcast(turnOnIntent);
                    Intent turnOnVodIntent = new Intent("com.smatrt.renshou.bc.homepage_turn_on_vod");
                    turnOnVodIntent.putExtra("send_int", 0);
                    getActivity().sendBroadcast(turnOnVodIntent);
                }
            });
            mLinearLayout.findViewById(R.id.homepage_vod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent turnOnIntent = new Intent("com.smatrt.renshou.bc.homepage_turn_on");
                    turnOnIntent.putExtra("send_int", 2);
                    getActivity().sendBroadcast(turnOnIntent);
                    Intent turnOnVodIntent = new Intent("com.smatrt.renshou.bc.homepage_turn_on_vod");
                    turnOnVodIntent.putExtra("send_int", 1);
                    getActivity().sendBroadcast(turnOnVodIntent);

                }
            });
            mLinearLayout.findViewById(R.id.homepage_radio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing until the radio list has loaded at least one entry, so get(0)
                    // below cannot fail on an empty list.
                    if (mListLive != null && mListLive.size() >= 1) {
                        SendPlayRecord(mListLive.get(0).getId());
                        Intent intent = new Intent(getActivity(), RadioPlayer_new.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("send_object", (Serializable) mListLive);
                        bundle.putInt("send_int", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            mListView.addHeaderView(mLinearLayout);

            emergencyView = new EmergencyView(getActivity());
            emergencyView.setEmergencyOnClickListener(new EmergencyView.EmergencyOnClickListener() {
                @Override
                public void onclick(int currentCount) {
                    // The index is range-checked because the ticker may hold a position from a
                    // list that a later response has since replaced.
                    if (emergencyList != null && currentCount >= 0 && currentCount < emergencyList.size()) {
                        NewsUtil.showEmergencyContent(getActivity(), emergencyList.get(currentCount));
                    }
                }
            });
            // Headers stack in the order they are added: top banner, entry row, ticker, grid,
            // column grid, then the centre banner.
            mListView.addHeaderView(emergencyView);


            //第二部分导读
            LinearLayout mLinearLayout1 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.homepage_first_part, null);
            mySmartGridView = (SmartGridView) mLinearLayout1.findViewById(R.id.homegpage_gridview);
            mGVAdapter = new HomePageGridViewAdapter(getActivity());
            mySmartGridView.setAdapter(mGVAdapter);
            mListView.addHeaderView(mLinearLayout1);

            //栏目部分
            LinearLayout mLinearLayout2 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.homepage_type_gird, null);
            myTypeGridView = (SmartGridView) mLinearLayout2.findViewById(R.id.shop_gridview);
            mTypeGVAdapter = new TypeGirdAdapter(getActivity(),mcollists);
            myTypeGridView.setAdapter(mTypeGVAdapter);
            mListView.addHeaderView(mLinearLayout2);

            //导读中间的滚动Banner
            RelativeLayout mcenterView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.center_layout, null);
            // The centre banner is slightly taller than the top one, e.g. 1080 * 10 / 16 = 675 px.
            mcenterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 10 / 16));
            ci_center = (CircleIndicator) mcenterView.findViewById(R.id.center_indicator);
            vp_center = (ViewPager)mcenterView.findViewById(R.id.center_viewpager);
            mCenterAdapter = new TopImgViewPagerAdapter(mListV_center);
            mListView.addHeaderView(mcenterView);

            // setAdapter comes after every addHeaderView call, which older ListView versions
            // require for headers to appear.
            mListView.setAdapter(mAdapter);
            mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.hp_refresh_layout);
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setColorSchemeResources(R.color.pl_primary, R.color.refresh_green, R.color.refresh_red, R.color.refresh_yellow);
            ci.setRefreshLayout(mRefreshLayout);
        }
        // The built view is not returned directly; the base class's onCreateView result is
        // returned instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        getData(SmartContent.LOAD_DATA_TYPE_INIT);
    }

    @Override
    public void onRefresh() {
        getData(SmartContent.LOAD_DATA_TYPE_REFRESH);
    }

    /**
     * INIT is the first load and shows a progress dialog. REFRESH is pull-to-refresh, where the
     * swipe spinner is already showing. Every one of the six requests below must reach loadFinish
     * exactly once, on success or error, or the spinner and dialog never close.
     */
    private void getData(int loadType) {

        // Only the first load shows the dialog; on refresh the swipe spinner is already visible.
        if (loadType == SmartContent.LOAD_DATA_TYPE_INIT) {
            showProgressDialog();
        }

        String DJBASEURL = "http://www.tvportal.example/do/myapi/index.php";
        //导读
        OkHttpClientManager.getAsyn(DJBASEURL, new OkHttpClientManager.ResultCallback<Result<HomePageItem>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastHelper.showToastShort(R.string.netword_error);
                        loadFinish();
                    }

                    @Override
                    public void onResponse(Result<HomePageItem> response) {
                        // Any reply other than a non-null response with status 1 keeps the old
                        // feed and shows a data error toast.
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                // Clearing first keeps a refresh from appending duplicates; when
                                // the response list is null the feed ends up empty.
                                mListData.clear();
                                if (response.getList() != null) {
                                    for (int i = 0; i < response.getList().size(); i++) {
                                        // Each top-level item contributes all of its sub-items, so
                                        // two items of 3 and 4 sub-items yield 7 rows.
                                        mListData.addAll((response.getList().get(i)).getListdata());
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastHelper.showToastShort(R.string.data_error);
                            }
                        } else {
                            ToastHelper.showToastShort(R.string.data_error);
                        }
                        loadFinish();
                    }
                }, this

        );






        //置顶图
        OkHttpClientManager.getAsyn("http://www.tvportal.example/do/myapi/index_top.php",
                new OkHttpClientManager.ResultCallback<Result<Index_img>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastHelper.showToastShort(R.string.netword_error);
                        loadFinish();
                    }

                    @Override
                    public void onResponse(Result<Index_img> response) {
                        // A screen left before the banner came builds no pages.
                        if (getActivity() == null) {
                            return;
                        }
                        if (response != null && response.getStatus() == 1) {
                            // Old page views are removed from the pager before createTopView
                            // replaces the page list with one view per new item.
                            vp.removeAllViewsInLayout();
                            mListIndex.clear();
                            mListIndex.addAll(response.getList());
                            createTopView();
                            vp.setAdapter(mTopAdapter);
                            // The indicator is bound to the pager on the first successful load;
                            // later loads only rebuild its dots for the new page count.
                            if (ci.getViewPager() == null) {
                                ci.setViewPager(vp);
                            } else {
                                ci.createIndicators(vp);
                            }
                            mTopAdapter.notifyDataSetChanged();
                        }
                        loadFinish();
                    }
                }
        );


        //栏目
        String djUrl = "http://www.tvportal.example/do/myapi/index_zsq.php?lmid=270";
        OkHttpClientManager.getAsyn(djUrl, new OkHttpClientManager.ResultCallback<Result<Index_img>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHelper.showToastShort(R.string.netword_error);
                loadFinish();
            }

            @Override
            public void onResponse(Result<Index_img> response) {
                // A failed or non-1 status keeps the previous column grid and shows no toast.
                if (response != null) {
                    if (response.getStatus() == 1) {
                        mcollists.clear();
                        mcollists.addAll(response.getList());
                        mTypeGVAdapter.notifyDataSetChanged();
                    }
                }
                loadFinish();
            }
        });

        //置顶图2
        djUrl = "http://www.tvportal.example/do/myapi/index_top.php?id=61";
        OkHttpClientManager.getAsyn(djUrl, new OkHttpClientManager.ResultCallback<Result<Index_img>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHelper.showToastShort(R.string.netword_error);
                loadFinish();
            }

            @Override
            public void onResponse(Result<Index_img> response) {
                // A screen left before the banner came builds no pages.
                if (getActivity() == null) {
                    return;
                }
                // Same rebuild as the top banner, but using the centre lists, pager, adapter and
                // indicator.
                if (response != null && response.getStatus() == 1) {
                    vp_center.removeAllViewsInLayout();
                    mListIndex_center.clear();
                    mListIndex_center.addAll(response.getList());
                    createTopView_center();
                    vp_center.setAdapter(mCenterAdapter);
                    if (ci_center.getViewPager() == null) {
                        ci_center.setViewPager(vp_center);
                    } else {
                        ci_center.createIndicators(vp_center);
                    }
                    mCenterAdapter.notifyDataSetChanged();
                }
                loadFinish();
            }
        });


        //突发新闻
        djUrl = "http://www.tvportal.example/do/myapi/index_contingency.php";
        OkHttpClientManager.getAsyn(djUrl, new OkHttpClientManager.ResultCallback<Result<EmergencyFirst>>() {
            // Unlike the first four requests, ticker and radio failures show no toast; they only
            // count toward the batch.
            @Override
            public void onError(Request request, Exception e) {
                loadFinish();
            }

            @Override
            public void onResponse(Result<EmergencyFirst> response) {
                if (response != null && response.getStatus() == 1) {
                    // emergencyList is replaced even when it is empty, but the ticker text keeps
                    // its old lines then, because getEmergencyStringList returns null.
                    emergencyList = response.getList();
                    List<String> strings = getEmergencyStringList(response.getList());
                    if (strings != null) {
                        emergencyView.setTextList(strings);
                    }
                }
                loadFinish();
            }
        }, this);



        OkHttpClientManager.getAsyn("http://www.tvportal.example/do/myapi/radiolist.php", new OkHttpClientManager.ResultCallback<Result<Live>>() {
            @Override
            public void onError(Request request, Exception e) {
                loadFinish();
            }

            @Override
            public void onResponse(Result<Live> response) {
                // The radio list is replaced only on status 1, so the radio button keeps using the
                // previous entries otherwise.
                if (response != null) {
                    if (response.getStatus() == 1) {
                        mListLive.clear();
                        mListLive.addAll(response.getList());
                    }
                }
                loadFinish();
            }
        }, this);

    }

    private void loadFinish() {
        loadCount++;
        // Closes the UI when the count reaches a multiple of six: the first load ends at 6, the
        // next refresh at 12, and so on. This relies on each batch adding exactly six.
        if (loadCount != 0 && loadCount % 6 == 0) {
            // Refreshes the feed once more at batch end, then hides both the spinner and the
            // dialog, whichever one is showing.
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.setRefreshing(false);
            hideProgressDialog();
        }

    }


    /**
     * 置顶图下面的文字
     */
    private void createTopView() {
        // Clearing first keeps mListV the same length as mListIndex, which onClick relies on to
        // pair view i with item i.
        mListV.clear();
        for (int i = 0; i < mListIndex.size(); i++) {
            // Each page inflates its own item layout, so every page has separate image, title and
            // overlay views.
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            ImageUtil.displayImageLarge(mListIndex.get(i).getPicurl(), (ImageView) iv.findViewById(R.id.homepage_large_iv), getContext());
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListIndex.get(i).getTitle());
            // The overlay is shown only for items with a non-empty vodid; a freshly inflated page
            // starts from the layout's default visibility.
            if (mListIndex.get(i).getVodid() != null && mListIndex.get(i).getVodid().length() > 0) {
                iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
            }
            // Every page routes its taps to this fragment's onClick, which finds the page by
            // identity in the view lists.
            iv.setOnClickListener(this);
            mListV.add(iv);
        }
    }




    /**
     * 导读中间的滚动Banner下面的文字
     */
    private void createTopView_center() {
        // Mirror of createTopView for the centre banner; it keeps mListV_center paired
        // index-for-index with mListIndex_center.
        mListV_center.clear();
        for (int i = 0; i < mListIndex_center.size(); i++) {
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            ImageUtil.displayImageLarge(mListIndex_center.get(i).getPicurl(), (ImageView) iv.findViewById(R.id.homepage_large_iv), getContext());
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListIndex_center.get(i).getTitle());
            if (mListIndex_center.get(i).getVodid() != null && mListIndex_center.get(i).getVodid().length() > 0) {
                iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
            }
            iv.setOnClickListener(this);
            mListV_center.add(iv);
        }
    }


    @Override
    public void onClick(View v) {
        // A tapped view is matched by reference, so only a page from the current mListV can match;
        // views left from an earlier build are never found.
        for (int i = 0; i < mListV.size(); i++) {
            // Top items whose gg is 1 do nothing on tap.
            if (mListV.get(i) == v && mListIndex.get(i).getGg() != 1) {
                // An ifvote of 2 opens a web page built from the item's id, with the item's title
                // and image; any other value opens the normal news view.
                if (mListIndex.get(i).getIfvote() == 2) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShowWapActivity.class);
                    intent.putExtra("send_string", "http://www.tvportal.example/wap/showcontentatc.php?aid=" + String.valueOf(mListIndex.get(i).getId()));
                    intent.putExtra("send_title", mListIndex.get(i).getTitle());
                    intent.putExtra("send_strings", "活动报名");
                    intent.putExtra("send_imgurl", mListIndex.get(i).getPicurl());
                    getActivity().startActivity(intent);
                } else {
                    NewsUtil.showNewsContent(getActivity(), mListIndex.get(i));
                }


            }
        }


        // Centre banner pages always open the news view, with no gg or ifvote checks.
        for (int i = 0; i < mListV_center.size(); i++) {
            if (mListV_center.get(i) == v) {

                NewsUtil.showNewsContent(getActivity(), mListIndex_center.get(i));


            }
        }

    }

    /**
     * Returns one title per emergency item in list order, or null rather than an empty list when
     * the input is null or empty.
     */
    public List<String> getEmergencyStringList(List<EmergencyFirst> emergencys) {
        List<String> strings = new ArrayList<>();
        if (emergencys != null && emergencys.size() >= 1) {
            for (EmergencyFirst e : emergencys) {
                strings.add(e.getTitle());
            }
        } else {
            strings = null;
        }
        return strings;
    }

    /**
     * Reports a play of the given live id; both callbacks are empty, so the result and any error
     * are ignored and nothing is counted by loadFinish.
     */
    private void SendPlayRecord(int id) {
        OkHttpClientManager.getAsyn("http://www.tvportal.example/do/myapi/liveplay.php?id=" + id,
                new OkHttpClientManager.ResultCallback<UploadResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(UploadResult response) {
                    }
                });
    }


}
