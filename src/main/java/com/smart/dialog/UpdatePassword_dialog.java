/*
 * Shows a centred dialog where the user types an old and a new password, and reports the pair to a
 * listener supplied by the caller. The constructor sizes the window, and onCreate inflates the
 * layout and routes both buttons to the dialog's own onClick. On the ok button, onClick calls
 * checkPassword, which runs StringUtil format checks and uses passwordIsRight to compare the old
 * entry with the current user's stored password. The dialog dismisses itself before the listener's
 * onOk or onCancel runs, and it stays open after a failed check so the user can try again.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.common.SmartApplication;
import com.smart.helpers.ToastHelper;
import com.smart.renshou.R;
import com.smart.utils.StringUtil;

public class UpdatePassword_dialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives the outcome; onOk gets the raw text of both fields, and only after every check in
	 * checkPassword has passed.
	 */
	public interface OnUpdatePasswordCallBackListener {
		void onOk(String oldPassword, String newPassword);

		void onCancel();
	}

	private TextView mOk;
	private TextView mCancel;
	private EditText oldPassword;
	private EditText newPassword;
	private OnUpdatePasswordCallBackListener onUpdatePasswordCallBackListener;

	public UpdatePassword_dialog(Activity context,
			OnUpdatePasswordCallBackListener cancelListener) {
		super(context, R.style.dialog);
		// The listener may be null, in which case onClick ignores both buttons and the dialog only
		// goes away by cancellation, such as a touch outside it.
		this.onUpdatePasswordCallBackListener = cancelListener;
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width is 70% of the display width, so a 1080-pixel-wide screen gives a 756-pixel
		// dialog; the height follows the content.
		p.width = (int) (display.getWidth() * 0.7);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatapassword_layout);
		TextView title = (TextView) findViewById(R.id.updatepassword_dialog_title);
		title.setText("修改密码");
		oldPassword = (EditText) findViewById(R.id.updatepassword_dialog_edittext);
		oldPassword.setHint("请输入旧密码");
		newPassword = (EditText) findViewById(R.id.updatepassword_dialog_edittext2);
		newPassword.setHint("请输入新密码");
		mCancel = (TextView) findViewById(R.id.updatepassword_dialog_cancel);
		mCancel.setOnClickListener(this);
		mOk = (TextView) findViewById(R.id.updatepassword_dialog_ok);
		mOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener, neither button does anything, not even dismiss the dialog.
		if (onUpdatePasswordCallBackListener != null) {
			switch (v.getId()) {
			case R.id.updatepassword_dialog_cancel:
				dismiss();
				onUpdatePasswordCallBackListener.onCancel();
				break;
			case R.id.updatepassword_dialog_ok:
				String oldPswd=oldPassword.getText().toString();
				String newPswd=newPassword.getText().toString();
				if(checkPassword(oldPswd,newPswd)){
					onUpdatePasswordCallBackListener.onOk(oldPswd,newPswd);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private boolean checkPassword(String oldPswd,String newPswd){
		boolean isOK=false;
		// The && chain short-circuits in order, so a badly formatted old password never reaches
		// the stored-password comparison and its toast; the new password is checked last, and only
		// full success dismisses the dialog.
		if(	StringUtil.isPaswordOk(oldPswd)&&passwordIsRight(oldPswd)&&StringUtil.isPaswordOk(newPswd)){
			isOK=true;
			this.dismiss();
		}
		return isOK;
	}
	
	private boolean passwordIsRight(String password){
		boolean isRight=true;
		// An exact equals comparison against the current user's stored password, so case and
		// surrounding spaces matter.
		if (!SmartApplication.getInstance().getCurrentUser().getPassword().equals(password)) {
			ToastHelper.showToastShort("旧密码不正确");
			isRight=false;
		}
		return isRight;
	}
}
