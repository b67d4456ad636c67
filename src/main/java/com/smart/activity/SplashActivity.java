/*
 * Launch screen: onCreate shows a cached start.JPEG if one exists, starts DownLoadService and,
 * when the network is up, runs the UpdateHelper check, whose ChooseCallBack fetches the
 * start-image list from the server. Images cached locally under their ids are shown in turn, three
 * seconds each, before StartMain opens WelcomeActivity on the first start after an install or
 * update and MainActivity otherwise. No network, a failed fetch or an empty list lead to StartMain
 * after a short delay. All delayed steps go through mHandler so onDestroy can clear them.
 */
package com.smart.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;
import com.smart.helpers.PreferencesHelper;
import com.smart.helpers.UpdateHelper;
import com.smart.model.Result;
import com.smart.model.Start_img;
import com.smart.renshou.R;
import com.smart.service.DownLoadService;
import com.smart.utils.ConnectionUtil;
import com.smart.utils.FileUtil;
import com.smart.utils.StringUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：SplashActivity 
 * 
 * 类描述：开机启动页面
 */
public class SplashActivity extends Activity {
	private UpdateHelper updatemanager = null;       // 版本更新管理
	/**
	 * Read once per launch, because isFirstStart saves the new version code and a second call
	 * would return false.
	 */
	private Boolean _isFirstStart = true;            // 是否为打开安装包第一次启动	
	private Animation fadeIn; // 渐入效果
	private Animation fadeOut; // 渐出效果
	private ImageView iv;
	private Handler mHandler = new Handler();
	private List<Start_img> mListUrl=new ArrayList<Start_img>();
	/**
	 * Bridges the update check to the start-image fetch.
	 */
	private UpdateHelper.ChooseListener cListener = new UpdateHelper.ChooseListener() {
		@Override
		public void ChooseCallBack(int messageId) {
			getStartImgUrl();
		}

		@Override
		public void CherckUpdataOk() {
		}
	};

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			StartMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		fadeIn = AnimationUtils
		.loadAnimation(getApplicationContext(), R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		/* 初始化版本检查器 */
		updatemanager = new UpdateHelper(SplashActivity.this, this.cListener);
		/* 检查第一次启动 */
		_isFirstStart = isFirstStart();
		iv=(ImageView)findViewById(R.id.splash_bgimage);
		// The cached start.JPEG, if present, is shown right away as the background.
		if(FileUtil.fileIsExists(SmartContent.START_PATH, "start.JPEG")){
			Bitmap bitmap = getLoacalBitmap(SmartContent.START_PATH+"/start.JPEG");
			if(bitmap!=null){
				iv.setImageBitmap(bitmap);
			}
		}
		CheckNetWork();
		Intent intent = new Intent(this, DownLoadService.class);
		startService(intent);
	}

	/**
	 * Returns null when the file can't be opened or decoded, so the caller keeps the layout's
	 * default image.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap Loacalbitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			Loacalbitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Loacalbitmap;
	}

	/* 判断第一次开机 */
	private Boolean isFirstStart() {
		// A missing stored version counts as 0. E.g. stored 3, current 4: saves 4 and returns
		// true; stored 4, current 4: returns false.
		Integer nSaveVersion = 0;
		
		Integer storedVersion = PreferencesHelper.getInstance().getVersionCode();// 从文件中获取数据
		if(storedVersion!=null){
			nSaveVersion = storedVersion;
		}
		Integer nGetNowVersionCode = SmartApplication.getInstance().getVersionCode();

		if (nGetNowVersionCode > nSaveVersion) {
			PreferencesHelper.getInstance().saveVersionCode(nGetNowVersionCode);// 保存新的版本号
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Without a network the update check and start images are skipped and the app moves on after
	 * one second.
	 */
	private  void CheckNetWork(){
		Boolean isNet=ConnectionUtil.isNetworkAvailable(getApplicationContext());
		if(isNet){
			updatemanager.checkUpdateInfo();
		}else{
			mHandler.postDelayed(mRunnable, 1000);
		}
	}
	private  void StartMain(){
		// The first start after an install or update shows the guide, which leads on to the main screen.
		Intent intent=new Intent(this,_isFirstStart?WelcomeActivity.class:MainActivity.class);
		startActivity(intent);
		finish();
	}
	private void getStartImgUrl(){
		OkHttpClientManager.getAsyn("http://www.tv-app.example/do/myapi/startimg.php",new OkHttpClientManager.ResultCallback<Result<Start_img>>(){
			@Override
			public void onError(Request request, Exception e) {
				start();
			}

			@Override
			public void onResponse(Result<Start_img> response) {
				// Only status 1 with a non-empty list starts the slideshow, after three seconds;
				// errors and other responses go to start().
				if(response!=null&&response.getStatus()==1&&response.getList()!=null&&response.getList().size()>0){
					mListUrl.addAll(response.getList());
					mHandler.postDelayed(new Runnable(){
						@Override
						public void run() {
							showImage(0);
						}
					}, 3000);
				}else{
					start();
				}
			}
		});
	}
	private void start(){
		mHandler.postDelayed(mRunnable, 2000);
	}
	@Override
	protected void onDestroy() {
		// A splash left before its delay ends starts nothing more.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void showImage(final int position){
		// Timing for a two-item list that loads at once: showImage(0) at 3 s after the response,
		// showImage(1) at 6 s, showImage(2) at 9 s falls past the end, and StartMain runs at 11 s.
		if(position>=mListUrl.size()){
			start();
		}else{
			File imageFile = new File(SmartContent.START_PATH + "/" +mListUrl.get(position).getId() + ".JPEG");
	        // A missing cached file ends the slideshow at once rather than skipping to the next
	        // id.
	        if (!imageFile.exists()) {
	        	start();
	            return;
	        }
			String url="file://"+SmartContent.START_PATH+ "/" +mListUrl.get(position).getId()+".JPEG";
			if(StringUtil.isEmpty(url)){
				showImage(position+1);
			}else{
				ImageLoader.getInstance().displayImage(url, iv, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@SuppressWarnings("deprecation")
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								// A failed load, like a null bitmap, moves straight to the next
								// image without waiting.
								showImage(position+1);
							}
							@SuppressWarnings("deprecation")
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
									if (loadedImage == null) {
										showImage(position+1);
									} else {
										iv.startAnimation(fadeOut);
										iv.setImageBitmap(loadedImage);
										iv.startAnimation(fadeIn);
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												showImage(position+1);
											}
										}, 3000);
									}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
				});
			}
		}
	}
}
