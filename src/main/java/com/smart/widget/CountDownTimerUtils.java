package com.smart.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button: disabled and showing the seconds left while running,
 * enabled again with "重新获取" when done.
 */
public class CountDownTimerUtils extends CountDownTimer {
	private TextView mButton;

	public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		mButton.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		mButton.setText("重新获取");
		mButton.setEnabled(true);
	}
}
