/*
 * Shows one day's program bill for a channel in a list and keeps the live row in step with the
 * clock. SetInitPara supplies the channel id, the date and the caller's play state. startGetData
 * then fetches the bill, checkData gives each row a state, and getDataOk fills the list. For
 * today's bill a Handler loop follows: MSG_TIME waits until the next program starts, then
 * MSG_TIME_OK refetches as a refresh, or after the last program asks the host by broadcast to
 * refresh the date. Row taps and refreshes that replace the list are reported by broadcast
 * intents, and closeData ends the loop.
 */
package com.smart.fragment.sub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.smart.adapter.LivePlayerListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartContent;
import com.smart.helpers.ToastHelper;
import com.smart.model.LiveProgram;
import com.smart.model.Result;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListLiveProgramFragMent extends SmartFragment {

	/**
	 * Channel id, sent as the aid parameter of the bill request.
	 */
	private int id;
	private boolean isFirst=false;
	/**
	 * Play state from the caller: index 0 is read as a boolean string, index 1 is compared with
	 * playDate, and index 2 is a url looked up among the rows.
	 */
	private List<Object> list;
	private String playDate;
	/**
	 * Set by closeData and cleared by SetInitPara; while true, a pending MSG_TIME_OK neither
	 * refetches nor broadcasts a date refresh.
	 */
	private boolean stopData=false;
	/**
	 * True when playDate equals today's date as DateUtil formats it; only then do rows get the
	 * live state 1 and does the timer start after a full load.
	 */
	private boolean isPlayDate;
	/**
	 * Set by getDelayTime when no later program remains, so the next MSG_TIME_OK asks for a date
	 * refresh instead of a refetch.
	 */
	private boolean isLastProgram=false;
	/**
	 * Last row the user tapped, used by changeLiveProgram(false).
	 */
	private int curPlayProgramIndex;
	/**
	 * Whether the last check found the live row matching the clock; it picks the timer delay and
	 * whether a refresh shows the loading view.
	 */
	private boolean isIdRight;
	/**
	 * LOAD_DATA_TYPE_REFRESH is a timed refresh: the list is replaced only when the bill marks the
	 * program at the time index live, and MSG_TIME is always posted. LOAD_DATA_TYPE_INIT is a full
	 * load: the list is always replaced, and only today's bill scrolls to the live row and starts the
	 * timer.
	 */
	private void getDataOk(List<LiveProgram> programs) {
		List<LiveProgram> li=checkData(programs);
		if(loadType==SmartContent.LOAD_DATA_TYPE_REFRESH){
			isIdRight=checkIdIsRight(li);
			if(isIdRight){
				mList.clear();
				mList.addAll(li);
				refreshCurPlayProgram();
				mAdapter.notifyDataSetChanged();
			}
			Message m=new Message();
			m.what=SmartContent.MSG_TIME;
			mHandler.sendMessage(m);
		}else{
			mList.clear();
			mList.addAll(li);
			mAdapter.notifyDataSetChanged();	
			// Full load only: when isFirst is false and list[0] is false, today's bill clears the
			// highlight with -1, and another date highlights the row whose url equals list[2] if
			// list[1] is this date; a url not found gives -1.
			if(!isFirst &&!Boolean.parseBoolean(list.get(0).toString())){
				if(isPlayDate)mAdapter.changeData(-1);
				else if(playDate.equals(list.get(1).toString()))mAdapter.changeData(getPositionByUrl(list.get(2).toString()));
			}
			if(isPlayDate){
				isIdRight=checkIdIsRight(mList);
				// Scrolls to the first state-1 row, or to row 0 when there is none.
				mListView.setSelection(getCurLiveId());
				Message m=new Message();
				m.what=SmartContent.MSG_TIME;
				mHandler.sendMessage(m);
			}
		}
	}
	private int getCurLiveId() {
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).getState()==1)return i;
		}
		return 0;
	}
	/**
	 * Index of the first row whose url equals url, or -1; getDataOk passes the result straight to
	 * the adapter.
	 */
	private int getPositionByUrl(String url){
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).getUrl().equals(url))return i;
		}
		return -1;
	}
	/**
	 * Matches by comparing decimal strings, which gives the same result as comparing the ints; -1
	 * when absent.
	 */
	private int getPositionById(List<LiveProgram> li,int id){
		for(int i=0;i<li.size();i++){
			if(String.valueOf(li.get(i).getId()).equals(id+""))return i;
		}
		return -1;
	}
	/**
	 * True when the bill given marks live (state 1) its program on air by the clock. An empty bill
	 * has none.
	 */
	private boolean checkIdIsRight(List<LiveProgram> programs) {
		int rightId=getIdByTime(programs);
		return rightId>=0 && programs.get(rightId).getState()==1;
	}
	/**
	 * Gives the program on air by the clock: the one before the first later program that
	 * DateUtil.checkTime rejects, else the last index, or -1 for an empty list.
	 */
	private int getIdByTime(List<LiveProgram> li){
		// Starts at 1 because the first program counts as on air until a later one is rejected.
		// Example: with three programs, where checkTime accepts the second's start but rejects the
		// third's, the result is index 1; a one-item list gives 0.
		for (int i=1; i <li.size();i++) {
			if (!DateUtil.checkTime(DateUtil.getDateday(1000L * li.get(i).getTime())))
			{
				return i-1;
			}
		}
		return li.size()-1;
	}
	private LivePlayerListViewAdapter mAdapter;
	private ProgressBar loadBar;
	private RelativeLayout loading;
	private List<LiveProgram> mList;
	private ListView mListView;
	private int loadType;
	// MSG_TIME schedules the next check, MSG_TIME_OK reloads the bill or asks for a date refresh
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==SmartContent.MSG_TIME){
				// The delay is in milliseconds: until the next program starts when the live row is
				// right, otherwise a 5000 ms retry.
				mHandler.sendEmptyMessageDelayed(SmartContent.MSG_TIME_OK, isIdRight?getDelayTime():5000);
			}else if(msg.what==SmartContent.MSG_TIME_OK){
				if(!stopData){
					// getDelayTime set this flag while scheduling this message; clearing it makes
					// the following cycle refetch again.
					if(isLastProgram){
						refreshDateView();
						isLastProgram=false;
					}
					else{
						loadType=SmartContent.LOAD_DATA_TYPE_REFRESH;
						getData();
					}
				}
			}
		}
	};
	/**
	 * stopData also makes any later MSG_TIME_OK do nothing, such as one posted by a fetch still in
	 * flight.
	 */
	public void closeData(){
		stopData=true;
		mHandler.removeMessages(SmartContent.MSG_TIME);
		mHandler.removeMessages(SmartContent.MSG_TIME_OK);
	}
	/**
	 * Time until the next program starts, per DateUtil.getTimeDifference. For the last program, or
	 * an empty list where the index is -1, it waits until 24:00:00 and sets isLastProgram.
	 */
	private long getDelayTime(){
		long delayTime;
		int index=getIdByTime(mList);
		if(index<mList.size()-1 &&index>=0 ){
			delayTime= DateUtil.getTimeDifference(DateUtil.getDateday(1000L * mList.get(index+1).getTime()));
		}
		else{
			isLastProgram=true;
			delayTime= DateUtil.getTimeDifference("24:00:00");
		}
		return delayTime;
	}
	private void showLoading() {
		if (mListView.getVisibility() == View.VISIBLE)
			mListView.setVisibility(View.GONE);
		if (loading.getVisibility() == View.GONE)
			loading.setVisibility(View.VISIBLE);
		if (loadBar.getVisibility() == View.GONE)
			loadBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the loading container is hidden; loadBar keeps its visibility.
	 */
	private void hideLoading() {
		if (mListView.getVisibility() == View.GONE)
			mListView.setVisibility(View.VISIBLE);
		if (loading.getVisibility() == View.VISIBLE)
			loading.setVisibility(View.GONE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// Views and adapter are built only on the first call; later calls reuse mRootView, mList
		// and the adapter.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.live_play_list, null);
			mListView = (ListView) mRootView.findViewById(R.id.list_view);			
			loading = (RelativeLayout) mRootView.findViewById(R.id.loading);
			loadBar = (ProgressBar) mRootView.findViewById(R.id.loadbar);
			mList = new ArrayList<LiveProgram>();
			mAdapter = new LivePlayerListViewAdapter(getActivity(), mList,mListView);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long arg3) {
					// Rows in state 2 or 3 (see checkData) ignore taps; any other row becomes the
					// highlighted row, and its url and state are broadcast.
					if(mList.get(position).getState()!=2 && mList.get(position).getState()!=3){
						curPlayProgramIndex=position;
						changeLiveProgramState(position);
						Intent intent=new Intent("com.smart.renshou.bc.live_program_change");
						intent.putExtra("send_string", mList.get(position).getUrl());
						intent.putExtra("send_int", mList.get(position).getState());
						getActivity().sendBroadcast(intent);
					}
				}
			});
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * Must run before startGetData, because getData builds its request from id and playDate and
	 * checkData reads isPlayDate; it also re-enables the timer loop.
	 */
	public void SetInitPara(int id, String playDate,boolean isFirst, List<Object> li) {
		this.id=id;
		this.isFirst=isFirst;
		this.playDate=playDate;
		list=li;
		isPlayDate=this.playDate.equals(DateUtil.dateToString(new Date()));
		stopData=false;
	}
	public void changeLiveProgramState(int id){
		mAdapter.changeData(id);
	}
	/**
	 * When isTiming is true, the row on air by the clock is highlighted (-1 on an empty list);
	 * when false, the last tapped row is.
	 */
	public void changeLiveProgram(boolean isTiming) {
		if(isTiming) changeLiveProgramState(getIdByTime(mList));
		else changeLiveProgramState(curPlayProgramIndex);	
	}
	/**
	 * Asks the host by broadcast to refresh the date, unless closeData has run.
	 */
	private void refreshDateView(){
		if(!stopData){
			Intent intent=new Intent("com.smart.renshou.bc.refresh_live_date");
			getActivity().sendBroadcast(intent);	
		}
	}
	private void refreshCurPlayProgram(){
		Intent intent=new Intent("com.smart.renshou.bc.refresh_curplay_program");
		getActivity().sendBroadcast(intent);
	}
	public void reLoadData() {
		startGetData();		
	}
	public void setIsInit(boolean b) {
		isInit=b;		
	}
	@Override
	protected void startGetData() {
		loadType=SmartContent.LOAD_DATA_TYPE_INIT;
		getData();
	}
	private void getData() {		
		// && binds tighter than ||, so a full load always shows the loading view and a refresh
		// shows it only when the live row was right.
		if(loadType==SmartContent.LOAD_DATA_TYPE_INIT|| loadType==SmartContent.LOAD_DATA_TYPE_REFRESH&& isIdRight) showLoading();	
		OkHttpClientManager.getAsyn(
				"http://www.station.example/do/myapi/get_playbill.php?aid="
						+ id+"&data="+playDate,
				new OkHttpClientManager.ResultCallback<Result<LiveProgram>>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failure posts no MSG_TIME, so the timer cycle stops here. Only a
						// full load shows the fail view.
						if(loadType==SmartContent.LOAD_DATA_TYPE_INIT) showLoadFail();
						ToastHelper.showToastShort(R.string.netword_error);
						hideLoading();
					}
					@Override
					public void onResponse(Result<LiveProgram> response) {
						hideLoading();
						// A null response or a status other than 1 also posts no MSG_TIME, so the
						// timer stops just as it does on failure.
						if (response != null) {
							if (response.getStatus() == 1) {
								getDataOk(response.getList());	
							}else{
								ToastHelper.showToastShort(R.string.data_no);
							}
						} else {
							if(loadType==SmartContent.LOAD_DATA_TYPE_INIT) showLoadFail();
							ToastHelper.showToastShort(R.string.data_error);
						}
					}
				}, this);
	}
	/**
	 * Sets each program's state in place and returns the same list. For today, enabled "2" gives
	 * state 3 when the url is the literal text "null", otherwise 0. The first program not enabled
	 * gives 1 and, on a full load, is marked playing; later ones give 2. Other dates get only 0 or
	 * 3. Example: today, with enabled values 2,2,1,1 and real urls, the states are 0,0,1,2.
	 */
	private List<LiveProgram> checkData(List<LiveProgram> programs) {
		boolean b=true;
		boolean canPlay;
		for(int i=0;i<programs.size();i++){
			canPlay=programs.get(i).getEnabled().equals("2");
			if(isPlayDate){
				if(canPlay){
					if ("null".equals(programs.get(i).getUrl())) programs.get(i).setState(3);
					else programs.get(i).setState(0);
				}else 
					if(b) {
						b=false;
						programs.get(i).setState(1);	
						if(loadType==SmartContent.LOAD_DATA_TYPE_INIT)	programs.get(i).setPlaying(true);
					}
					else  programs.get(i).setState(2);							
			}else{			
				if ("null".equals(programs.get(i).getUrl())) programs.get(i).setState(3);
				else programs.get(i).setState(0);
			}
		}
		return programs;
	}
}
