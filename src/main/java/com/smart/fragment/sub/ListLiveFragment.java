/*
 * Shows live channels in a grid below an embedded player sized to two fifths of the screen height.
 * startGetData fetches the channels, and getDataOk stores them, marks the first one as current and
 * starts it. Grid taps switch channels through startToPlay. A receiver registered for the
 * fragment's lifetime handles the back-press, screen-switch and battery broadcasts. Those
 * broadcasts, together with setUserVisibleHint, onPause and onResume, release the player and start
 * it again as the screen is left and shown. The SmartPlayer subclass swaps the window between full
 * screen in landscape and the small player in portrait.
 */
package com.smart.fragment.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.activity.MainActivity;
import com.smart.adapter.LiveGridViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.player.SmartMediaPlayer;
import com.smart.renshou.R;
import com.smart.utils.ConnectionUtil;
import com.smart.utils.DeviceUtil;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ListLiveFragment extends SmartFragment implements AdapterView.OnItemClickListener {

	/**
	 * Container view whose size is set here, and which the player attaches to.
	 */
	private View mpView;
	private SmartPlayer mPlayer;
	private GridView mGridView;
	private LiveGridViewAdapter mAdapter;
	private List<Live> mListData = new ArrayList<Live>();
	/**
	 * Stays -1 until the first channel starts; setUserVisibleHint restarts the player only after
	 * that.
	 */
	private int curPlayPosition = -1;
	/**
	 * Height of the small player, kept so that leaving full screen can restore it.
	 */
	private int nTempHeight;
	/**
	 * Set when onPause released a visible player, so that onResume restarts only in that case and
	 * clears it again.
	 */
	private boolean isShowUser = false;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
		// whole life of the fragment.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"com.smatrt.renshou.bc.on_back_pressed")) {
					// A back press is taken as a request to leave full screen.
					mPlayer.ExitFullScreen();
				} else if (intent.getAction().equals(
						"com.smatrt.renshou.bc.fragment_change")
						&& intent.getExtras().getInt("send_int") == 2) {// 如果直播界面切换
					if (intent.getBooleanExtra("send_boolean", false)) {// 离开直播界面时释放播放器
						startToReleasePlayer();
					} else {// 回到直播界面且可见时重新播放
						// Restarts only when channels are loaded and this fragment is the visible
						// one.
						if (mListData.size() > 0 && ListLiveFragment.this.getUserVisibleHint()) {
							reStartToPlay();
						}
					}
				} else if (intent.getAction().equals(
						Intent.ACTION_BATTERY_CHANGED)) {
					int curLevel = intent.getIntExtra("level", 0);// 获得当前电量
					int total = intent.getIntExtra("scale", 100);// 获得总电量
					int status = intent.getIntExtra("status", 0);
					int percent = 0;
					// Level and scale become a percentage, for example 45 of 50 gives 90. A scale
					// of 0 leaves it at 0, and results over 100 are capped.
					if (total > 0) {
						percent = curLevel * 100 / total;
					}
					if (percent > 100) {
						percent = 100;
					}
					if (mPlayer != null) {
						mPlayer.setBatteryLevel(percent);
					}
					// Charging turns the indicator on and both discharging states turn it off; any
					// other status leaves it as it was.
					switch (status) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
						//手机正在充电
						mPlayer.setBatteryCharging(true);// 正在充电
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						//手机没充电
						mPlayer.setBatteryCharging(false);// 没充电
						break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						//手机没充电
						mPlayer.setBatteryCharging(false);// 没充电
						break;
					}
				}
			}
		};
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.smatrt.renshou.bc.on_back_pressed");
		mFilter.addAction("com.smatrt.renshou.bc.fragment_change");
		mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// 初始化View
		// The view and the player are built only once and reused when the view is created again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_live_layout, null);
			// 初始化播放器
			nTempHeight = DeviceUtil.getScreenHeight(getContext()) * 2 / 5;
			mpView = mRootView.findViewById(R.id.mp_container);
			mPlayer = new SmartPlayer(getContext());
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					nTempHeight);
			mpView.setLayoutParams(mParams);
			mPlayer.attach(mpView, getActivity());
			//初始化列表
			mGridView = (GridView) mRootView.findViewById(R.id.live_gridview);
			mAdapter = new LiveGridViewAdapter(getContext(), mListData, R.layout.live_gridview_item);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		// The progress dialog is hidden on both the error path and the response path.
		showProgressDialog();
		 OkHttpClientManager.getAsyn("http://www.tvstation.example/do/myapi/livelist.php", new OkHttpClientManager.ResultCallback<Result<Live>>(){
			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.netword_error);
				hideProgressDialog();
			}
			
			@Override
			public void onResponse(Result<Live> response) {
				// A screen left before the channels came plays none.
				if (getActivity() == null) {
					return;
				}
				if(response!=null){
					// Status 1 means success; any other status shows the server's message.
					if(response.getStatus()==1){
						getDataOk(response.getList());
					}else{
						ToastHelper.showToastShort("获取直播列表失败:"+response.getMsg());
					}
				}
				hideProgressDialog();
			}
		 });
	}

	
	private void getDataOk(List<Live> lives) {// 获取网络数据成功
		mListData.clear();
		mListData.addAll(lives);
		// The first channel is marked as current and played automatically; an empty list leaves
		// the grid empty and nothing playing.
		if (mListData.isEmpty()) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		// Tells the adapter which channel id to highlight as playing.
		mAdapter.setCurlLiveId(mListData.get(0).getId());
		mAdapter.notifyDataSetChanged();
		startToPlay(0);
	}

	
	private void startToPlay(int position) {// 开始播放视频
		// The position is recorded first, so onItemClick ignores further taps on the same channel.
		curPlayPosition = position;
		mPlayer.setLiveName(mListData.get(position).getTitle());
		mPlayer.IsLive(true);
		// On wifi the URL goes straight to setVideoPath. Otherwise a toast suggests wifi, a
		// waiting mask is shown, and the URL is handed to setPlayPath instead.
		if (ConnectionUtil.isWifi(getContext()))// 在wifi下自动播放
		{
			mPlayer.setVideoPath(mListData.get(position).getLiveurl());
		} else {
			ToastHelper.showToastLong("建议在WIFI模式下进行视频观看");
			mPlayer.setMaskBg(R.drawable.mp_play_wait_bg);// 设置背景
			mPlayer.setPlayPath(mListData.get(position).getLiveurl());
		}
	}

	private void reStartToPlay() {
		mPlayer.startPlay();
	}

	private void startToReleasePlayer() {// 准备停止播放视频
		if (mPlayer != null) {
			// A playing stream is paused before the player is released.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mPlayer.release();
		}
	}

	private class SmartPlayer extends SmartMediaPlayer {
		public SmartPlayer(Context context) {
			super(context);
		}
		
		@Override
		public void OnFullScreen(View view) {
			try {
				// Full screen and unlocked leads to leaving full screen. While locked, the else
				// branch returns before super.OnFullScreen, so nothing changes. Otherwise the
				// player enters full screen.
				if (mPlayer.isFullScreen() && !mPlayer.isLock()) {
					//退出全屏
					getActivity().sendBroadcast(
							new Intent(
									"com.smatrt.renshou.bc.player_exit_full_screen"));
					// Restores the saved height and swaps the window flags back, then goes to
					// portrait and shows the navigation and the grid again.
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, nTempHeight);
					//设置参数变回原样
					view.setLayoutParams(mParams);
					getActivity().getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity()
							.getWindow()
							.addFlags(
									WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					//设置成竖屏
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					((MainActivity) getActivity()).showTopAndBottom();//显示底部导航栏
					mGridView.setVisibility(View.VISIBLE);//显示剩余内容
				} else {
					//全屏
					if (mPlayer.isLock())
						return;
					// Hides the grid and the navigation, lets the player fill the window, sets the
					// full-screen flag and goes to landscape.
					mGridView.setVisibility(View.GONE);//隐藏剩余部分
					((MainActivity) getActivity()).hideTopAndBottom();//隐藏底部导航栏
					getActivity().sendBroadcast(
							new Intent(
									"com.smatrt.renshou.bc.player_full_screen"));//设置全屏广播
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);//占满整个窗口
					view.setLayoutParams(mParams);
					getActivity()
							.getWindow()
							.clearFlags(
									WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getActivity().getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置成横屏
				}
			} catch (Exception ex) {
				// An exception only prints its message; super.OnFullScreen still runs afterwards.
				System.out.println(ex.getMessage());
			}
			super.OnFullScreen(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// GridView点击消息
		// Tapping the channel that is already playing does nothing.
		if(position!=curPlayPosition){
			mAdapter.changeToPlay((TextView)mGridView.findViewWithTag("live_gv_item"+mListData.get(position).getId()));
			// The value returned by setCurlLiveId picks the tag of the item that changeToNoPlay
			// receives. Tags take the form "live_gv_item" followed by a channel id.
			mAdapter.changeToNoPlay((TextView)mGridView.findViewWithTag("live_gv_item"+mAdapter.setCurlLiveId(mListData.get(position).getId())));
			startToPlay(position);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible restarts the player only once a channel has been started. Becoming
		// hidden releases it only while it is playing.
		if (getUserVisibleHint()) {// 显示时
			if (mListData.size() > 0 && mPlayer != null && curPlayPosition != -1) {
				reStartToPlay();
			}
		} else {
			// 不显示时
			if (mListData.size() > 0 && mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.release();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts only when onPause released the player while it was visible.
		if (mListData.size() > 0 && mPlayer != null) {
			if (isShowUser) {
				reStartToPlay();
				isShowUser = false;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mListData.size() > 0 && mPlayer != null) {
			// Only a visible player that has not yet been released is released here, and the flag
			// remembers to restart it.
			if (this.getUserVisibleHint()) {
				if (!mPlayer.isRelease()) {
					isShowUser = true;
					mPlayer.release();
				}
			}
		}
	}
}
