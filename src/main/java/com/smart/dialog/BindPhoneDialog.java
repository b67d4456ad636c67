/*
 * Shows a centred dialog where the user types a phone number and a verification code. Tapping the
 * code button checks that the number has 11 characters, starts the timer bound to that button and
 * sends an async OkHttp GET asking the SMS endpoint for a code. Tapping OK checks the phone length
 * and that the code is not empty, then passes both to BindCallBackListener without dismissing, so
 * the listener decides when to close. Cancel dismisses the dialog and then notifies the listener.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.helpers.ToastHelper;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.renshou.R;
import com.smart.utils.StringUtil;
import com.smart.widget.CountDownTimerUtils;
import com.squareup.okhttp.Request;

/**
 * Collects a phone number and a verification code and hands both to the listener.
 */
public class BindPhoneDialog extends Dialog implements View.OnClickListener {

	private EditText mPhoneEdit;

	private EditText mCodeEdit;

	private TextView mCancel;

	private TextView mOk;

	private TextView get_verification_code;

	private BindCallBackListener onBindCallBackListener;

	/**
	 * The window is sized here, before onCreate, from the default display. For example, a display
	 * 1080 pixels wide gives a dialog 756 pixels wide, and the height wraps the content.
	 */
	public BindPhoneDialog(Activity context, BindCallBackListener cancelListener) {
		super(context, R.style.dialog);

		this.onBindCallBackListener = cancelListener;

		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度为屏幕的70%
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindphone_layout);
		TextView title = (TextView) this
				.findViewById(R.id.updatepassword_dialog_title);
		title.setText("手机绑定");
		mPhoneEdit = (EditText) this
				.findViewById(R.id.updatepassword_dialog_edittext);
		mPhoneEdit.setHint("电话");
		mCodeEdit = (EditText) this
				.findViewById(R.id.updatepassword_dialog_edittext2);
		mCodeEdit.setHint("验证码");

		mCancel = (TextView) this
				.findViewById(R.id.updatepassword_dialog_cancel);
		mCancel.setOnClickListener(this);
		mOk = (TextView) this.findViewById(R.id.updatepassword_dialog_ok);
		mOk.setOnClickListener(this);
		get_verification_code = (TextView) this
				.findViewById(R.id.get_verification_code);
		// The timer is bound to the code button, so it can only be built after findViewById has
		// returned that view. onClick starts it.
		mCountDownTimerUtils = new CountDownTimerUtils(get_verification_code,
				60000, 1000);
		get_verification_code.setOnClickListener(this);
	}

	private CountDownTimerUtils mCountDownTimerUtils;

	/** The phone number goes into the query string encoded; a failure or refusal is toasted. */
	private void get_verification_code(String phone) {
		String url = "https://www.sms-service.example/do/myapi/smsapi.php?phone=" + Uri.encode(phone);

		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<Result<Col>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(Result<Col> response) {
						// A status of 1 counts as success and shows nothing. A null response also
						// shows nothing.
						if (response != null && response.getStatus() != 1) {
							ToastHelper.showToastShort(response.getMsg());
						}
					}
				});

	}

	@Override
	public void onClick(View view) {

		// With a null listener, none of the buttons react, cancel included.
		if (onBindCallBackListener == null)
			return;

		switch (view.getId()) {
		case R.id.get_verification_code:
			// Only the length is checked, so any 11-character text passes, such as "12345678901".
			// Text of 10 or 12 characters is toasted as invalid. The timer starts before the
			// request, so it runs even if the request fails.
			if (!StringUtil.isEmpty(mPhoneEdit.getText().toString())
					&& mPhoneEdit.getText().toString().length() == 11) {
				mCountDownTimerUtils.start();
				get_verification_code(mPhoneEdit.getText().toString());
			} else {
				ToastHelper.showToastShort("手机号码不正确");
			}
			break;
		case R.id.updatepassword_dialog_cancel:
			dismiss();
			onBindCallBackListener.onCancel();
			break;
		// The phone is validated first and the code second. On success both values are handed over
		// and the dialog stays open.
		case R.id.updatepassword_dialog_ok:
			String phone = mPhoneEdit.getText().toString();
			String code = mCodeEdit.getText().toString();
			if (!StringUtil.isEmpty(phone) && phone.length() == 11) {
				if (StringUtil.isEmpty(code)) {
					ToastHelper.showToastShort("验证码不能为空");
				} else {
					onBindCallBackListener.onOk(phone, code);
				}
			} else {
				ToastHelper.showToastShort("手机号码不正确");
			}
		}
	}

	/**
	 * Returns true, and dismisses, only when the first password passes StringUtil.isPaswordOk,
	 * matches the current user's stored password, and the second password also passes isPaswordOk.
	 * Any failing step returns false and leaves the dialog open.
	 */
	private boolean checkPassword(String password1, String password2) {
		boolean result = true;
		if (!StringUtil.isPaswordOk(password1)) {
			result = false;
		} else if (!passwordIsRight(password1)) {
			result = false;
		} else if (!StringUtil.isPaswordOk(password2)) {
			result = false;
		} else {
			dismiss();
			result = true;
		}
		return result;
	}

	/**
	 * Compares with the password of SmartApplication's current user and toasts on a mismatch.
	 */
	private boolean passwordIsRight(String password) {
		if (!SmartApplication.getInstance().getCurrentUser().getPassword()
				.equals(password)) {
			ToastHelper.showToastShort("旧密码不正确");
			return false;
		}
		return true;
	}

	/**
	 * onOk receives the phone and code exactly as typed. onCancel is called after the dialog has
	 * been dismissed.
	 */
	public interface BindCallBackListener {
		public void onOk(String phone, String verification_code);

		public void onCancel();
	}

}
