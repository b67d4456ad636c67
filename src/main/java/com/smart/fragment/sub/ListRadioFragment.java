/*
 * Lists radio stations fetched from the radio list endpoint through the base refresh list, and
 * opens the player on a tap with the whole list and the tapped position. The response callback
 * passes results and errors to the base class's onResponse_ and onError_.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.RadioPlayer_new;
import com.smart.adapter.RadioListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.renshou.R;
import com.squareup.okhttp.Request;

import java.io.Serializable;

public class ListRadioFragment extends RefreshListFragment<Live> {

	@Override
	protected BaseAdapter initAdapter() {	
		return new RadioListViewAdapter(getContext(), getListData(),
				R.layout.lm_small_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.station.example/do/myapi/radiolist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Live>> initResultCallBack() {
		// Turns the base class's load flag off each time the callback is built, before any
		// response arrives.
		setLoadEnable(false);
		return new OkHttpClientManager.ResultCallback<Result<Live>>() {
			@Override
			public void onError(Request request, Exception e) {
				onError_(request,e);
			}

			@Override
			public void onResponse(Result<Live> response) {
				onResponse_(response);
			}
		};
	}

	@Override
	protected void listItemClick(Live radio, int realPosition) {
		// The station list goes to the player as a Serializable under "send_object", and the
		// tapped position under "send_int".
		Intent intent=new Intent(getActivity(),
				RadioPlayer_new.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_object", (Serializable) getListData());
		bundle.putInt("send_int", realPosition);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

}
