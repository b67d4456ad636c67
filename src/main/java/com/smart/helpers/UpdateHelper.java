/*
 * Runs one update check. checkUpdateInfo fetches the server's JSON and compares its versionCode
 * with the installed one, then either reports 0 to the listener or asks the user. If the user
 * accepts, downloadApk streams the file on a worker thread into SmartContent.APK_PATH/update.apk,
 * posts progress through a Handler, and installApk hands the file to the package installer. The
 * cancel button and the worker loop share isCancel.
 */
package com.smart.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;
import com.smart.common.URLs;
import com.smart.dialog.SmartProgressDialog;
import com.smart.interface_.OnOkCancelListener;
import com.smart.renshou.R;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：检查 URL_GET_APP，有新版本时询问，下载 apk 并交给安装程序。
 * ChooseCallBack(0) = 已是最新版本，ChooseCallBack(1) = 不更新（以后再说、取消下载或检查失败）。
 */
public class UpdateHelper {
	private Context mContext;
	private ChooseListener mListener;
	private SmartProgressDialog mProgressDialog;
	/**
	 * volatile because the cancel button writes it on the UI thread while the download thread
	 * reads it.
	 */
	private volatile boolean isCancel = false;
	/**
	 * Bound to the Looper of the thread that builds the helper; every dialog update from the
	 * download thread goes through it.
	 */
	private Handler mHandler = new Handler();

	public interface ChooseListener {
		void ChooseCallBack(int messageId);

		void CherckUpdataOk();
	}

	public UpdateHelper(Context context, ChooseListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void checkUpdateInfo() {
		OkHttpClientManager.getAsyn(URLs.URL_GET_APP, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				mListener.ChooseCallBack(1);
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject info = new JSONObject(response);
					// Example: server 12 against installed 11 shows the dialog, while 11 or lower
					// reports up to date. A missing versionCode or url throws JSONException and
					// counts as failure (1); a missing description becomes "" through optString.
					if (info.getInt("versionCode") > SmartApplication.getInstance().getVersionCode()) {
						showNoticeDialog(info.optString("description"), info.getString("url"));
					} else {
						mListener.ChooseCallBack(0);
					}
				} catch (JSONException e) {
					mListener.ChooseCallBack(1);
				}
			}
		});
	}

	private void showNoticeDialog(String description, final String url) {
		// Not cancelable, so the dialog closes only through one of its buttons and the listener
		// always gets an answer.
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(description).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.CherckUpdataOk();
						downloadApk(url);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.ChooseCallBack(1);
					}
				}).show();
	}

	private void downloadApk(final String url) {
		mProgressDialog = new SmartProgressDialog(mContext, R.layout.update_progress_dialog, new OnOkCancelListener() {
			@Override
			public void onOk() {
			}

			@Override
			public void onCancel() {
				// 取消下载，和"以后再说"一样继续
				isCancel = true;
				mProgressDialog.dismiss();
				mListener.ChooseCallBack(1);
			}
		});
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the server sends no length; that value goes
					// to the dialog as is.
					final long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					File dir = new File(SmartContent.APK_PATH);
					dir.mkdirs();
					final File apk = new File(dir, "update.apk");
					FileOutputStream out = new FileOutputStream(apk);
					// Dialog calls are posted because views may only be touched on the thread that
					// owns them.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.setMaxSize(total);
						}
					});
					byte[] buffer = new byte[8192];
					long count = 0;
					int len;
					while (!isCancel && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						final long progress = count;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// Installs only when the loop reached end of stream; after a cancel the partly
					// written file is left and not opened.
					if (!isCancel) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.dismiss();
								installApk(apk);
							}
						});
					}
				} catch (IOException e) {
					// After a cancel, onCancel has already sent 1 to the listener, so the error is
					// not reported again.
					if (isCancel) {
						return;
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.dismiss();
							ToastHelper.showToastShort(R.string.netword_error);
							mListener.ChooseCallBack(1);
						}
					});
				}
			}
		}.start();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
