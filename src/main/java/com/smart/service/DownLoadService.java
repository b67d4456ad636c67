/*
 * Downloads start-screen images in the background and then stops the service. Each start command
 * fetches a list of image records from the server asynchronously. A successful, non-empty list is
 * appended to mListUrl, and a worker thread downloads every image whose file under
 * SmartContent.START_PATH does not exist yet, writing it through SDcardtoFile. Each outcome shown
 * here ends by posting message 1 to the handler: request error, failed or empty response, finished
 * loop, or exception. The handler then calls stopSelf. mListUrl is filled on the callback and read
 * by the worker thread.
 */
package com.smart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartContent;
import com.smart.model.Result;
import com.smart.model.Start_img;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownLoadService extends Service {
	/**
	 * Appended to on each successful fetch and never cleared, so a second start command before the
	 * service stops adds the list again.
	 */
	private List<Start_img> mListUrl = new ArrayList<Start_img>();
	/**
	 * Created during service construction without a Looper argument, so it binds to the main
	 * thread. Message 1 is the only one handled; it stops the service from that thread, whichever
	 * thread posted it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				stopSelf();
			}
		};
	};

	private void getStartImgUrl() {
		OkHttpClientManager.getAsyn("http://www.app-server.example/do/myapi/startimg.php", new OkHttpClientManager.ResultCallback<Result<Start_img>>() {
			@Override
			public void onError(Request request, Exception e) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onResponse(Result<Start_img> response) {
				if (response != null && response.getStatus() == 1 && response.getList()!=null && response.getList().size()>0) {
					mListUrl.addAll(response.getList());
					if(mListUrl != null && response.getList().size() >0){
					   new Thread(new MyThread()).start();
					}else{
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getStartImgUrl();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	// 后台服务功能代码
	public class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				for (int i = 0; i < mListUrl.size(); i++) {
					// File name is the record id plus ".JPEG"; for id 7 that is START_PATH/7.JPEG.
					// Images already on disk are skipped, so a rerun fetches only new ids.
					File file = new File(SmartContent.START_PATH + "/" + mListUrl.get(i).getId() + ".JPEG");
					if (!file.exists()) {
						byte[] data = getImage(mListUrl.get(i).getPicurl());
						SDcardtoFile.WriteToFile(mListUrl.get(i).getId() + ".JPEG", data);
					}
				}
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}

		}
	}

	/**
	 * Opens a GET with a 5000 ms connect timeout and returns the body only when the status is 200,
	 * otherwise null. Connection failures throw instead, and MyThread catches them and still stops
	 * the service.
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte body arrives as
	 * 1024 + 1024 + 452. Both streams are closed before the bytes are returned.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();

		return outStream.toByteArray();
	}
}
