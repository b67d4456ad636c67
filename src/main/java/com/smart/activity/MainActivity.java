/*
 * Runs the main screen, where a bottom RadioGroup with child ids 0 to 4 picks one of five tab
 * fragments held in main_fl. replaceFragment adds a fragment the first time its tab is chosen;
 * after that it only hides the previous page and shows the chosen one, keeping the visible index
 * in curIndex. Broadcasts go out when tab 2 is left or when tab 2 or 4 is shown again. Other
 * screens can switch tabs by broadcast. Device activity is reported on resume, on pause, on the
 * first back press and every thirty minutes from a background thread.
 */
package com.smart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.smart.fragment.HomePageFragment;
import com.smart.fragment.Information_newFragment;
import com.smart.fragment.ListLiveFragment_new;
import com.smart.fragment.MyFragment;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.smart.helpers.ToastHelper;
import com.smart.renshou.R;
import com.smart.utils.ActiveUserHelper;
import com.smart.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private View mMainTopView;
	private RadioGroup mMainBottomRG;
	private BroadcastReceiver mReceiver;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private long exitTime = 0;
	/**
	 * -1 means no page has been shown yet, so replaceFragment has nothing to hide.
	 */
	private int curIndex = -1;// 当前选择的item
	/**
	 * Set by hideTopAndBottom and cleared by showTopAndBottom; while true, back is forwarded as a
	 * broadcast instead of counting toward exit.
	 */
	private boolean playerIsFullScreen=false;
	private Thread mReportThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_main);
		
		initView();

		createFragment();
		// 创建完beginTransaction马上调用add或是replace方法来创建Fragment，传入容器控件的id，以及创建的Fragment，最后调用commit方法提交所做的操作。
		replaceFragment(1);
		replaceFragment(2);
		replaceFragment(3);
		replaceFragment(4);
		// Tabs 1 to 4 were added above, each hiding the one before. Checking id 0 fires
		// onCheckedChanged with curIndex 4, so the home page is added last and is the one left
		// visible.
		mMainBottomRG.check(0);
		getSignature(this);
	}

	private void initView() {
		findViewById(R.id.main_title_swap).setOnClickListener(this);
		findViewById(R.id.main_title_user).setOnClickListener(this);
		this.mMainTopView = findViewById(R.id.main_title);
		this.mMainBottomRG = (RadioGroup) findViewById(R.id.main_bottom);
		this.mMainBottomRG.setOnCheckedChangeListener(this);

		// Ids must be set before any check call, because onCheckedChanged passes the checked id
		// straight to replaceFragment as a list index.
		setRadioButtonId();
		changeMargining();

		this.mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only send_int values 2 and 3 switch tabs; any other value is ignored.
				if (intent.getAction().equals("com.smatrt.renshou.bc.homepage_turn_on")) {
					//判断从首页哪边跳转过来的
					if (intent.getExtras().getInt("send_int")==2) {
						mMainBottomRG.check(2);
					} else if(intent.getExtras().getInt("send_int")==3) {
						mMainBottomRG.check(3);
					}
				}
			}
		};

		findViewById(R.id.hp_tianfu).setOnClickListener(this);
		findViewById(R.id.hp_news).setOnClickListener(this);
		findViewById(R.id.hp_lueying).setOnClickListener(this);
		findViewById(R.id.hp_hots).setOnClickListener(this);
		
		
		// 设备活跃信息统计类
		mReportThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reports every 1,800,000 ms (30 × 60 × 1000) until onDestroy interrupts it.
				while (true) {
					// 设备活跃，30分钟上报一次
					ActiveUserHelper.execute(DeviceUtil.getDeviceId(getApplicationContext()));
					try {
						Thread.sleep(30 * 60 * 1000);// 时间单位毫秒
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		mReportThread.start();
	}

	// 创建Fragment页面
	private void createFragment() {
		// List order is tab order and must match RadioButton ids 0 to 4: HomePageFragment,
		// Information_newFragment, ListLiveFragment_new, ListTalkaboutFragment, MyFragment.
		mFragments.add(new HomePageFragment());
		Information_newFragment fragment = new Information_newFragment();
		fragment.setNewurl("85");
		fragment.setColNum(4);
		mFragments.add(fragment);
		ListLiveFragment_new f = new ListLiveFragment_new();
		mFragments.add(f);
		ListTalkaboutFragment fragMent = new ListTalkaboutFragment();
		fragMent.setLmid(-2);
		fragMent.setLmidStr("baoliao");
		mFragments.add(fragMent);
		mFragments.add(new MyFragment());
	}

	// 获取签名信息
	public void getSignature(Context context) {
		// Logs the first signing certificate as a character string; any failure, such as a missing
		// package, is only printed.
		try {
			String pkgname = context.getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
			String signature = packageInfo.signatures[0].toCharsString();
			Log.i("get signature", signature);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void replaceFragment(int index) {
		Intent intent = new Intent("com.smatrt.renshou.bc.fragment_change");
		// Leaving tab 2 sends send_boolean true with index 2. The same intent is reused below, so
		// its extras are overwritten before any second send.
		if (curIndex == 2) {
			intent.putExtra("send_boolean", true);
			intent.putExtra("send_int", curIndex);
			sendBroadcast(intent);
		}

		// The swap button shows on every tab except home, while main_top_line shows only on home.
		if (index == 0) {
			findViewById(R.id.main_title_swap).setVisibility(View.GONE);
		} else {
			findViewById(R.id.main_title_swap).setVisibility(View.VISIBLE);
		}
		if (index == 0) {
			findViewById(R.id.main_top_line).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.main_top_line).setVisibility(View.GONE);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// 如果Fragment页面还没有添加，就隐藏当前页面并添加新页面
		if (!mFragments.get(index).isAdded()) {
			
			try {
				getSupportFragmentManager().beginTransaction();
				// The first add has nothing to hide; every later first visit hides the current
				// page and adds the new one to main_fl.
				if(curIndex != -1){
					ft.hide(mFragments.get(curIndex)).add(R.id.main_fl, mFragments.get(index));
				}else{
					ft.add(R.id.main_fl, mFragments.get(index));
				}
				ft.addToBackStack(null);
			} catch (Exception e) {
				e.getMessage();
			}
		}else{
			// Showing tab 2 or 4 again sends send_boolean false with that index.
			if(index == 2 || index ==4){
				intent.putExtra("send_boolean", false);
				intent.putExtra("send_int", index);
				sendBroadcast(intent);
			}
			
			ft.hide(mFragments.get(curIndex));
			ft.show(mFragments.get(index));
		}
		ft.commit();
		// Updated after commit so the next call knows which page to hide.
		curIndex = index;
	}

	// 底部RadioButton的布局属性动态调整
	private void changeMargining() {
		// Each of five slots gets screen width / 5 minus 60 dp, split into equal side margins. For
		// example, on a 1080 px wide screen where dip2px returns 180 px, 216 − 180 = 36, giving 18
		// px on each side.
		int width = DeviceUtil.getScreenWidth(getApplicationContext()) / 5 - DeviceUtil.dip2px(getApplicationContext(), 60.0f);
		int margining = width / 2;
		for (int i = 0; i < mMainBottomRG.getChildCount(); i++) {
			// The middle child, index 2, keeps its layout margins.
			if (i == 2) {
				continue;
			}
			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) mMainBottomRG.getChildAt(i).getLayoutParams();
			params.setMargins(margining, 0, margining, 0);
		}
	}

	private void setRadioButtonId() {
		for (int i = 0; i < mMainBottomRG.getChildCount(); i++) {
			mMainBottomRG.getChildAt(i).setId(i);
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Choosing the current tab again is ignored, so no transaction or broadcast happens.
		if (curIndex != checkedId) {
			replaceFragment(checkedId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hp_hots:
			GoTo(0);
			break;
		case R.id.hp_news:
			GoTo(1);
			break;
		case R.id.hp_tianfu:
			GoTo(2);
			break;
		case R.id.hp_lueying:
			GoTo(3);
			break;
		case R.id.main_title_swap:
			startToWap();
			break;
		case R.id.main_title_user:
			startToUser();
			break;
		default:
			break;
		}
	}

	private void GoTo(int index) {
		// Switches to tab 1 first, then broadcasts the sub-index 0 to 3 picked by the home page
		// buttons.
		mMainBottomRG.check(1);
		Intent intent = new Intent("com.smatrt.renshou.bc.news_turn_on");
		intent.putExtra("send_int", index);
		sendBroadcast(intent);
	}

	/** 切换到首页 **/
	private void startToWap() {
		mMainBottomRG.check(0);
	}

	/** 启动搜索页面 **/
	private void startToUser() {
		Intent intent =  new Intent(this,SeachActivity.class);
		startActivity(intent);
	}

	/**
	 * Used for full-screen playback: both bars go away and back presses become the on_back_pressed
	 * broadcast.
	 */
	public void hideTopAndBottom() {
        mMainTopView.setVisibility(View.GONE);
        mMainBottomRG.setVisibility(View.GONE);
        playerIsFullScreen=true;
    }
	
	public void showTopAndBottom() {
		mMainTopView.setVisibility(View.VISIBLE);
		mMainBottomRG.setVisibility(View.VISIBLE);
		playerIsFullScreen=false;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Pressing back twice within 2000 ms closes the app. With exitTime 0, a press at t=10000
		// shows the toast and sets exitTime to 10000; a second press at t=11500, 1500 ms later,
		// calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(playerIsFullScreen){
				sendBroadcast(new Intent("com.smatrt.renshou.bc.on_back_pressed"));
			}else{
			    if ( System.currentTimeMillis() - exitTime > 2000) {
				    ToastHelper.showToastShort("再按一次退出程序");
				    // 发送离线信息统计请求
				    new Thread(new Runnable() {
				        @Override
				          public void run() {
				    	    ActiveUserHelper.exit(DeviceUtil.getDeviceId(getApplicationContext()));
				      }
				    }).start();
				
				    exitTime = System.currentTimeMillis(); 
			    } else {
				    finish();
			    }
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.smatrt.renshou.bc.homepage_turn_on");
		// Registered here and unregistered in onPause, so tab-switch broadcasts are acted on only
		// while this screen is in the foreground.
		registerReceiver(mReceiver, mFilter);

		// 发送上线信息统计请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				ActiveUserHelper.execute(DeviceUtil.getDeviceId(getApplicationContext()));
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; the next resume registers the receiver
		// again.
		unregisterReceiver(mReceiver);

		// 发送离线信息统计请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				ActiveUserHelper.exit(DeviceUtil.getDeviceId(getApplicationContext()));
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt makes the reporting thread's sleep throw InterruptedException, and its run
		// method returns.
		mReportThread.interrupt();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
