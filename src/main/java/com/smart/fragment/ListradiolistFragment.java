/*
 * Lists radio stations from a fixed endpoint by supplying RefreshListFragment with an adapter, a
 * URL and a result callback. The callback passes results to onResponse_ and onError_ and also
 * keeps the response's list in mradios. Tapping an item first reports a play record for its id,
 * then opens RadioPlayer_new with the whole station list and the tapped position.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.RadioPlayer_new;
import com.smart.adapter.RadioListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.smart.renshou.R;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListradiolistFragment extends RefreshListFragment<Live> {

    /**
     * Holds the list from the last non-null response. Each response replaces it rather than
     * merging, and it is handed whole to the player.
     */
    private List<Live> mradios = new ArrayList<Live>();
    @Override
    protected BaseAdapter initAdapter() {
        return new RadioListViewAdapter(getContext(), getListData(), R.layout.lm_small_item);
    }

    @Override
    protected String initUrl() {
        return "http://www.media.example/do/myapi/radiolist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<Live>> initResultCallBack() {
            // Called while the callback is being built, so loading more is turned off before any
            // response arrives.
            setLoadEnable(false);
            return new OkHttpClientManager.ResultCallback<Result<Live>>() {
                @Override
                public void onError(Request request, Exception e) {
                    onError_(request, e);
                }

                @Override
                public void onResponse(Result<Live> response) {
                    onResponse_(response);
                    if (response!=null){
                        // Set after onResponse_ has run, so mradios follows whatever the latest
                        // response carried.
                        mradios = response.getList();
                    }
                }
            };
    }

    @Override
    protected void listItemClick(Live item, int realPosition) {
        SendPlayRecord(item.getId());
        Intent intent = new Intent(getActivity(),RadioPlayer_new.class);
        Bundle bundle = new Bundle();
        // The cast means the list's runtime class must implement Serializable; otherwise it throws
        // ClassCastException.
        bundle.putSerializable("send_object", (Serializable) mradios);
        // The player receives the full list plus realPosition from the base class under
        // "send_int", rather than just the tapped item.
        bundle.putInt("send_int", realPosition);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //发送播放记录
    private void SendPlayRecord(int id) {
        // Fire-and-forget: both callbacks are empty, so a failed report is ignored and the player
        // still opens.
        OkHttpClientManager.getAsyn("http://www.media.example/do/myapi/liveplay.php?id=" + id,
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
