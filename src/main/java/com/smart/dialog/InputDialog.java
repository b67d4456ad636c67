/*
 * Shows a centred dialog, 70% of the screen wide, with a title, one edit field and OK and cancel
 * buttons, all set up from a string array and an input type. Both constructors go through init,
 * which stores the arguments and sizes the window, and onCreate then fills the views. Pressing OK
 * with an empty field toasts s[3] and keeps the dialog open. Otherwise the dialog closes and the
 * text goes to onOk.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.renshou.R;

public class InputDialog extends Dialog implements View.OnClickListener {

	/**
	 * onCreate reads s[0] as the title, s[1] as the initial text and s[2] as the hint. onClick
	 * reads s[3] when OK is pressed on an empty field, so four entries are needed.
	 */
	private String[] s;

	private TextView cancel;

	private TextView ok;

	private TextView title;

	private EditText mEditText;

	private int inputType;

	private Activity mActivity;

	private OnInputDialogCallBackListener onCallBackListener;

	public InputDialog(Activity context, String[] s,
			OnInputDialogCallBackListener cancelListener) {
		super(context, R.style.dialog);
		// This constructor defaults to plain text. The other one accepts any InputType flags, for
		// example InputType.TYPE_CLASS_NUMBER for digits.
		init(context, s, cancelListener, InputType.TYPE_CLASS_TEXT);
	}

	public InputDialog(Activity context, String[] s,
			OnInputDialogCallBackListener cancelListener, int type) {
		super(context, R.style.dialog);
		init(context, s, cancelListener, type);
	}

	private void init(Activity context, String[] s,
			OnInputDialogCallBackListener cancelListener, int type) {
		this.onCallBackListener = cancelListener;
		this.s = s;
		mActivity = context;
		inputType = type;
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
		setContentView(R.layout.inputdialog_layout);
		title = (TextView) this.findViewById(R.id.inputdialog_title);
		title.setText(s[0]);

		ok = (TextView) this.findViewById(R.id.inputdialog_ok);
		ok.setOnClickListener(this);

		cancel = (TextView) this.findViewById(R.id.inputdialog_cancel);
		cancel.setOnClickListener(this);

		mEditText = (EditText) this.findViewById(R.id.inputdialog_edittext);
		mEditText.setHint(s[2]);
		mEditText.setText(s[1]);
		mEditText.setInputType(inputType);
	}

	@Override
	public void onClick(View view) {
		// With a null listener no button reacts. Cancel notifies the listener before dismissing,
		// while OK dismisses before calling onOk. Any id other than cancel is treated as OK. The
		// empty check is exact, so a field holding only spaces counts as text.
		if (onCallBackListener != null) {
			if (view.getId() == R.id.inputdialog_cancel) {
				onCallBackListener.onCancel();
				dismiss();
			} else {
				if (mEditText.getText().toString().equals("")) {
					Toast.makeText(mActivity, s[3], Toast.LENGTH_SHORT).show();
				} else {
					dismiss();
					onCallBackListener.onOk(mEditText.getText().toString());
				}
			}
		}
	}

	public interface OnInputDialogCallBackListener {
		public void onOk(String s);

		public void onCancel();
	}
}
