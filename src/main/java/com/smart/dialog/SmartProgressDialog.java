/*
 * Shows download progress in a non-cancelable dialog built from a layout the caller supplies, with
 * a title, a size text and a NumberProgressBar. setMaxSize records the total byte count and calls
 * AnimHelper.startFlashing on the download icon. Each setProgress call then updates the text and
 * the bar. At 100 percent it changes the title and clears the icon's animation. The cancel view
 * forwards to OnOkCancelListener without dismissing.
 */
package com.smart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.helpers.AnimHelper;
import com.smart.interface_.OnOkCancelListener;
import com.smart.numberprogressbar.NumberProgressBar;
import com.smart.renshou.R;

public class SmartProgressDialog extends Dialog implements View.OnClickListener {

	private TextView title;
	private TextView size;
	private TextView cacel;
	private NumberProgressBar mProgressBar;
	private long mMaxSize = 0;
	private OnOkCancelListener onCallBackListener;
	private int layoutId;
	private ImageView dialog_download;
	private String mNumberFormat;

	public SmartProgressDialog(Context context, int layoutId,
			OnOkCancelListener cancelListener) {
		super(context, R.style.dialog);
		this.layoutId = layoutId;
		this.onCallBackListener = cancelListener;
		// Both values are printed in megabytes with two decimals. For example, 1572864 bytes of
		// 3145728 shows "1.50M/3.00M".
		mNumberFormat = "%1.2fM/%2.2fM";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		title = (TextView) this.findViewById(R.id.dialog_alert);
		size = (TextView) this.findViewById(R.id.size);
		cacel = (TextView) this.findViewById(R.id.dialog_cancel);
		cacel.setOnClickListener(this);
		dialog_download = (ImageView) findViewById(R.id.dialog_download);
		mProgressBar = (NumberProgressBar) this.findViewById(R.id.numberbar);
		setCancelable(false);
	}

	public void setTitle(String msg) {
		title.setText(msg);
	}

	public void setTitle(int msg) {
		title.setText(msg);
	}

	/**
	 * Call this after show(), because dialog_download is only found in onCreate, and before
	 * setProgress, which divides by mMaxSize.
	 */
	public void setMaxSize(long mMaxSize) {
		this.mMaxSize = mMaxSize;
		AnimHelper.startFlashing(dialog_download, true, 0);
	}

	public void setProgress(long progress) {
		double showProgress = ((double) progress) / (1024 * 1024);
		double showMaxSize = ((double) mMaxSize) / (1024 * 1024);
		size.setText(String.format(mNumberFormat,showProgress, showMaxSize));
		// The percentage is truncated. 1572864 of 3145728 gives 50, and 3145727 of 3145728 gives
		// 99, so the completion branch runs only when the result is exactly 100, for example when
		// progress equals the maximum.
		final int mProgress = (int) ((float) progress / mMaxSize * 100);
		if (mProgressBar != null) {
			mProgressBar.setProgress(mProgress);
		}
		if (mProgress == 100) {
			setTitle("下载完成");
			dialog_download.clearAnimation();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancel:
			onCallBackListener.onCancel();
			break;
		case R.id.dialog_ok:
			onCallBackListener.onOk();
			break;
		}
	}

}
