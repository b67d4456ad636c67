/*
 * Shows an OK and cancel dialog from a layout the caller supplies, which must contain the views
 * dialog_alert, dialog_messge, dialog_ok and dialog_cancel. Button presses go to
 * OnOkCancelListener, and the dialog never dismisses itself, so the listener has to.
 */
package com.smart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.interface_.OnOkCancelListener;
import com.smart.renshou.R;

public class SmartAlertDialog extends Dialog implements View.OnClickListener {

	private TextView message;
	private TextView title;
	private TextView ok;
	private TextView cacel;
	private OnOkCancelListener onCallBackListener;
	private int layoutId;

	public SmartAlertDialog(Context context, int layoutId,
			OnOkCancelListener cancelListener) {
		super(context, R.style.dialog);
		this.layoutId = layoutId;
		this.onCallBackListener = cancelListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		title = (TextView) this.findViewById(R.id.dialog_alert);

		message = (TextView) this.findViewById(R.id.dialog_messge);

		ok = (TextView) this.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(this);
		cacel = (TextView) this.findViewById(R.id.dialog_cancel);

		cacel.setOnClickListener(this);
	}

	/**
	 * These setters write to views found in onCreate, so they work only once the dialog has been
	 * created, for example after show(). Called earlier, the fields are still null and a
	 * NullPointerException is thrown.
	 */
	public void setMessage(String msg) {
		message.setText(msg);
	}

	public void setMessage(int msg) {
		message.setText(msg);
	}

	public void setTitle(String msg) {
		title.setText(msg);
	}

	public void setTitle(int msg) {
		title.setText(msg);
	}

	public void setOKText(String text) {
		ok.setText(text);
	}

	public void setCancelText(String text) {
		cacel.setText(text);
	}

	/**
	 * The listener is called without a null check, so it must be non-null by the time a button is
	 * pressed.
	 */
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
