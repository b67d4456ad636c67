/*
 * Shows a web page in a WebView, with the start URL, title, page type and share image taken from
 * intent extras. For some type values a menu button shares the page, and with a signed-in user
 * some types load an http-to-https form of the URL carrying the user's name and password. The
 * WebViewClient keeps links in the view, dials tel: links and keeps shareurl and title in step
 * with the page. The WebChromeClient drives the progress bar and turns upload requests into a
 * gallery-or-camera dialog, whose result onActivityResult hands to the pending callback. The back
 * key and back button first step back through page history.
 */
package com.smart.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.share.tools.ShareTools;
import com.smart.common.SmartApplication;
import com.smart.renshou.R;

import java.util.Date;

/**
 * ShowWapActivity 显示Wap的Web内容
 * 
 */

@SuppressLint("NewApi")
public class ShowWapActivity extends BaseActivity {
	private String url;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private WebSettings ws;
	/**
	 * Pending upload callback from openFileChooser, with mUploadMessage_ playing the same role for
	 * onShowFileChooser; non-null means a request is open, so further requests of that kind are
	 * ignored until onActivityResult or cancelUpload clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessage_;
	public static final int FILECHOOSER_RESULTCODE = 101;
	/**
	 * MediaStore Uri the camera writes into, used when the camera result carries no data.
	 */
	private Uri imagePath;
	/**
	 * Set once a dialog item is picked, so the dismiss listener cancels the upload only when the
	 * dialog is closed by back or an outside touch.
	 */
	private boolean isChoose = false;
	private ShareTools mShareTools;
	private String title = "";
	private String type = "";
	private String shareurl = "";
	private String shareimg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// url and title come without defaults; type and shareimg default to empty strings so the
		// type.equals checks in ininView need no null test.
		url = getIntent().getExtras().getString("send_string");
		title = getIntent().getExtras().getString("send_title");
		type = getIntent().getExtras().getString("send_strings","");
		shareimg =getIntent().getExtras().getString("send_imgurl","");
		setContentView(R.layout.activity_showwap);
		shareurl = url;
		ininView();

	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void ininView() {
		mShareTools = new ShareTools(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button finishes only when isCanBack finds no page to return to;
				// otherwise it has already stepped back.
				if (!isCanBack()) {
					finish();
				}
			}
		});
		((TextView) findViewById(R.id.title)).setText(title);
		if (type.equals("外链投票") || type.equals("图文直播") || type.equals("活动报名") || type.equals("外链活动")) {
			findViewById(R.id.menu).setVisibility(View.VISIBLE);
			findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareTools.openShare(title, shareurl, shareimg);
				}
			});
		}
		mProgressBar = (ProgressBar) findViewById(R.id.wap_progress);
		mWebView = (WebView) findViewById(R.id.wap_webview);
		ws = mWebView.getSettings();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
				} else {
					// Every other link loads in this same view; returning true tells the WebView
					// the URL has been handled here.
					view.loadUrl(url);
					view.scrollTo(0, 0);
					// For these two types a vote_atc.php link becomes the share link with &flag=1
					// appended, e.g. ...vote_atc.php?id=5 gives ...vote_atc.php?id=5&flag=1, while
					// a showplayatc.php link appends &flag=1 to the activity's url field instead
					// of the clicked URL.
					if (type.equals("外链投票") || type.equals("外链活动")) {
						if (url.indexOf("vote_atc.php") != -1) {
							shareurl = url + "&flag=1";
						} else if (url.indexOf("showplayatc.php") != -1) {
							shareurl = ShowWapActivity.this.url + "&flag=1";
						}
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Unlike the link handler, this rewrite runs for every type, once each page
				// finishes.
				if (url.indexOf("vote_atc.php") != -1) {
					shareurl = url + "&flag=1";
				} else if (url.indexOf("showplayatc.php") != -1) {
					shareurl = ShowWapActivity.this.url + "&flag=1";
				}
				title = view.getTitle();
			}
			
			@Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the view on a load error; the next onPageStarted shows it again.
                mWebView.setVisibility(View.INVISIBLE);
            }

		});
		mWebView.setWebChromeClient(new WebChromeClient() {
		});
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A finished load resets the bar to 0 so it empties instead of staying full.
				if (newProgress == 100) {
					newProgress = 0;
				}
				mProgressBar.setProgress(newProgress);
			}

			// These openFileChooser overloads carry no @Override: pre-Lollipop WebViews look them
			// up by name, while onShowFileChooser serves Lollipop and later.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				if (null == mUploadMessage) {
					mUploadMessage = uploadMsg;
					showDialog();
				}

			}

			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> uploadMsg,
					FileChooserParams fileChooserParams) {
				if (null == mUploadMessage_) {
					mUploadMessage_ = uploadMsg;
					showDialog();
				}
				// Returning true promises the callback will be answered, by onActivityResult or
				// cancelUpload.
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
		});
		
		if(SmartApplication.getInstance().getCurrentUser()!=null){
			if (type.equals("图文直播") || type.equals("外链投票") || type.equals("外链活动")) {
				mWebView.loadUrl(url.replaceFirst("^http:", "https:")+"&username="+Uri.encode(SmartApplication.getInstance().getCurrentUser().getUsername())+"&password="+Uri.encode(SmartApplication.getInstance().getCurrentUser().getPassword()));
			}else{
				mWebView.loadUrl(url);
			}
		}else{
			mWebView.loadUrl(url);
		}
	}

	private void showDialog() {
		isChoose = false;
		final CharSequence[] items = { "图库", "相机", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override// 设置监听
			public void onClick(DialogInterface dialog, int item) {
				// Set before dismissing so the dismiss listener leaves the pending callback alone.
				isChoose = true;
				dialog.dismiss();
				Intent intent = null;
				if (item == 0) {// 相册选择图片
					intent = createGalleryIntent();
				} else if (item == 1) {// 打开相机拍照
					intent = createCameraIntent();
				} else {
					cancelUpload();
					return;
				}
				startActivityForResult(intent, FILECHOOSER_RESULTCODE);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isChoose) {
					cancelUpload();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void cancelUpload() {
		// Picks the callback by SDK level, matching the branch that stored it; answering null
		// tells the WebView no file was picked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mUploadMessage_.onReceiveValue(null);
			mUploadMessage_ = null;
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	private Intent createCameraIntent() {
		// Inserts an empty image row titled with the current date text into MediaStore and has the
		// camera write into it; the Uri is kept in imagePath for onActivityResult.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = new Date().toString();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		imagePath = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		return cameraIntent;
	}

	private Intent createGalleryIntent() {
		Intent i;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			i = new Intent(Intent.ACTION_PICK);
		} else {
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
		}
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return i;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 
	 * @Description: 判断是否能返回上个页面
	 */

	public boolean isCanBack() {
		boolean isCanBack = false;
		// Steps back once and copies the URL of the history entry now current into url; returns
		// true only when a step was taken.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			this.url = mWebView.copyBackForwardList()
					.getItemAtIndex(mWebView.copyBackForwardList().getCurrentIndex())
					.getUrl();
			isCanBack = true;
		} else {
			isCanBack = false;
		}
		return isCanBack;
	}

	private String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = this.managedQuery(contentUri, null, null, null, null);
		cursor.moveToFirst();
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		return cursor.getString(column_index);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE && resultCode == RESULT_OK) {
			if (null == mUploadMessage && null == mUploadMessage_) {
				return;
			}
			Uri[] result = null;
			Uri uri = null;
			// A gallery pick returns its Uri in the intent; a camera shot may not, so the
			// MediaStore row from createCameraIntent is used instead and then cleared.
			if (intent != null && resultCode == RESULT_OK) {
				uri = intent.getData();
			}
			if (uri == null) {
				if (imagePath != null) {
					uri = imagePath;
					imagePath = null;
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (uri != null && uri.getScheme().equals("content")) {
					uri = Uri.parse(
							"file://" + getRealPathFromURI(uri));
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				result = new Uri[] { uri };
				mUploadMessage_.onReceiveValue(result);
				mUploadMessage_ = null;
			} else {
				mUploadMessage.onReceiveValue(uri);
				mUploadMessage = null;
			}
		}else if(requestCode==10103||requestCode==10104||requestCode==765){
			// 这些请求码不取消上传
		}else{
			// Any other result, including a cancelled gallery or camera activity, answers the
			// pending callback with null.
			cancelUpload();
		}
	}
}
