/*
 * Lists live channels in a refreshable list whose loading is driven by RefreshListFragment. The
 * result callback hands data to the base class and also keeps the latest list in mLives. A tap
 * sends a play record for the channel and opens LivePlayerActivity with that channel.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.LivePlayerActivity;
import com.smart.adapter.RadioListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.smart.renshou.R;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ListLiveFragments extends RefreshListFragment<Live> {

	private List<Live> mLives = new ArrayList<Live>();

	@Override
	protected BaseAdapter initAdapter() {
		return new RadioListViewAdapter(getContext(), getListData(),
				R.layout.lm_small_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.tvstation.example/do/myapi/livelist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Live>> initResultCallBack() {
		// setLoadEnable(false) and SetDividerNull run here, while the base class is asking for the
		// callback.
		setLoadEnable(false);
		SetDividerNull();
		return new OkHttpClientManager.ResultCallback<Result<Live>>() {
			@Override
			public void onError(Request request, Exception e) {
				ListLiveFragments.this.onError_(request, e);
			}

			@Override
			public void onResponse(Result<Live> response) {
				ListLiveFragments.this.onResponse_(response);
				if (response != null) {
					// mLives is replaced only when a response arrives, and it is left unchanged
					// on null.
					mLives = response.getList();
				}
			}
		};
	}

	@Override
	protected void listItemClick(Live live, int realPosition) {
		// The play record is sent without waiting: both of its callbacks are empty, and the player
		// screen opens at once.
		SendPlayRecord(live.getId());
		Intent intent = new Intent(getActivity(), LivePlayerActivity.class);
		Bundle bundle = new Bundle();
		// The channel is passed to the player serialized under "send_object".
		bundle.putSerializable("send_object", live);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void SendPlayRecord(int id){
		OkHttpClientManager.getAsyn("http://www.tvstation.example/do/myapi/liveplay.php?id="+id,new OkHttpClientManager.ResultCallback<UploadResult>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(UploadResult response) {
			}
		});
	}

}
