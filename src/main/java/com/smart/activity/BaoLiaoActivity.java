/*
 * Collects a report's title, text and pictures and uploads them as one multipart post. Gallery
 * pictures are copied into the external cache folder, and camera pictures are written there
 * directly. Each picture is appended to mFiles and shown as a thumbnail. Submitting needs a
 * logged-in user and non-empty text. It then posts uid, column id, title and content, with the
 * files under keys file0, file1 and so on, and holds a non-cancelable progress dialog until the
 * request ends.
 */
package com.smart.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.URLs;
import com.smart.helpers.ToastHelper;
import com.smart.model.UploadResult;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;
import com.smart.utils.DeviceUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 爆料: title, text and pictures (gallery or camera), uploaded to Revelation.php under the
 * column given by send_int.
 */
public class BaoLiaoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_CODE_TAKE_PICTURE = 2;
	private EditText mTitle;
	private EditText mContent;
	private LinearLayout mImages;
	/**
	 * Files to upload, in the order they were added; the index becomes the part key, so the second
	 * picture goes out as file1.
	 */
	private List<File> mFiles = new ArrayList<File>();
	/**
	 * Target file of the latest camera request. It is set before the camera starts because the
	 * camera writes into it, and onActivityResult adds this file rather than anything from the
	 * result intent.
	 */
	private File mCameraFile;
	private ProgressDialog mProgressDialog;
	/**
	 * Column id from the send_int extra, 0 when the extra is absent; it is sent as the lmid field.
	 */
	private int lmid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_liao);
		lmid = getIntent().getIntExtra("send_int", 0);
		setTitleBar("爆料");
		mTitle = (EditText) findViewById(R.id.baoliao_title);
		mContent = (EditText) findViewById(R.id.baoliao_content);
		mImages = (LinearLayout) findViewById(R.id.baoliao_images);
		findViewById(R.id.baoliao_gallery).setOnClickListener(this);
		findViewById(R.id.baoliao_camera).setOnClickListener(this);
		findViewById(R.id.baoliao_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baoliao_gallery:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
			break;
		case R.id.baoliao_camera:
			// Each shot gets a new timestamped file in the external cache folder, so earlier
			// pictures keep their own files.
			mCameraFile = newFile();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
			try {
				startActivityForResult(camera, REQUEST_CODE_TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.baoliao_submit:
			submit();
			break;
		}
	}

	private File newFile() {
		return new File(getExternalCacheDir(), "baoliao_" + System.currentTimeMillis() + ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled pick or shot adds nothing to the list.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_GALLERY) {
				// The picked picture is copied to a file so it can be uploaded.
				File file = newFile();
				try {
					// The picked content uri is read through the content resolver; any failure
					// while copying is printed, and that picture is not added.
					InputStream in = getContentResolver().openInputStream(data.getData());
					FileOutputStream out = new FileOutputStream(file);
					PersionalActivity.copyStream(in, out);
					out.close();
					in.close();
					addImage(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
				addImage(mCameraFile);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addImage(File file) {
		mFiles.add(file);
		// Thumbnails are 72dp square with a 6dp gap, converted to pixels for this screen's
		// density.
		int size = DeviceUtil.dip2px(this, 72);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = DeviceUtil.dip2px(this, 6);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImages.addView(iv, params);
		Glide.with(this).load(file).into(iv);
	}

	private void submit() {
		// Without a logged-in user the login screen opens and nothing is sent; the text check only
		// runs after this.
		if (SmartApplication.getInstance().getCurrentUser() == null) {
			ToastHelper.showToastShort("请先登录");
			startActivity(new Intent(this, UserLoginActivity.class));
			return;
		}
		String content = mContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastHelper.showToastShort("请输入爆料内容");
			return;
		}
		// One key per file, file0 to fileN-1, matched to mFiles by index in the upload. With no
		// pictures both arrays are empty and only the form fields are posted.
		String[] fileKeys = new String[mFiles.size()];
		for (int i = 0; i < fileKeys.length; i++) {
			fileKeys[i] = "file" + i;
		}
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", SmartApplication.getInstance().getCurrentUser().getUid() + ""),
				new OkHttpClientManager.Param("lmid", lmid + ""),
				new OkHttpClientManager.Param("title", mTitle.getText().toString()),
				new OkHttpClientManager.Param("content", content) };
		// The dialog is indeterminate and not cancelable. It is dismissed in onAfter, which the
		// manager runs after either onError or onResponse.
		mProgressDialog = ProgressDialog.show(this, null, "正在上传...", true, false);
		OkHttpClientManager.getUploadDelegate().postAsyn(URLs.URL_UPLOAD_FILES, fileKeys,
				mFiles.toArray(new File[mFiles.size()]), params,
				new OkHttpClientManager.ResultCallback<UploadResult>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(UploadResult response) {
						// Only a success result finishes the screen; a failure shows the server's
						// message and keeps the input so the user can submit again.
						if (response != null) {
							if (response.isOK()) {
								ToastHelper.showToastShort("爆料成功");
								finish();
							} else {
								ToastHelper.showToastShort("爆料失败:" + response.getErrMessage());
							}
						}
					}

					@Override
					public void onAfter() {
						mProgressDialog.dismiss();
					}
				}, this, new OkHttpClientManager.ProgressRequestListener() {
					@Override
					public void onRequestProgress(long totalBytes, long remainingBytes, boolean done) {
					}
				});
	}
}
