/*
 * Shows a centred dialog, 70% of the screen wide, with a title and three buttons whose texts come
 * from the array given to the constructor. Every click dismisses the dialog first and then reports
 * the pressed button through OnCallBackListener.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.renshou.R;

public class ChooseDialog extends Dialog implements View.OnClickListener {

	/**
	 * onCreate reads s[0] as the title and s[1] to s[3] as the button labels. An array shorter
	 * than four entries throws ArrayIndexOutOfBoundsException when the dialog is first shown.
	 */
	private String[] s;

	private TextView title;

	private TextView ontBtn;

	private TextView twoBtn;

	private TextView threeBtn;

	private OnCallBackListener onCallBackListener;

	public ChooseDialog(Activity context, String[] s,
			OnCallBackListener cancelListener) {
		super(context, R.style.dialog);
		this.onCallBackListener = cancelListener;
		this.s = s;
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
		setContentView(R.layout.choosedialog_layout);
		title = (TextView) this.findViewById(R.id.choosedialog_title);
		title.setText(s[0]);
		ontBtn = (TextView) this.findViewById(R.id.choosedialog_one_button);
		ontBtn.setOnClickListener(this);
		ontBtn.setText(s[1]);

		twoBtn = (TextView) this.findViewById(R.id.choosedialog_two_button);
		twoBtn.setText(s[2]);
		twoBtn.setOnClickListener(this);

		threeBtn = (TextView) this.findViewById(R.id.choosedialog_three_button);
		threeBtn.setText(s[3]);
		threeBtn.setOnClickListener(this);
	}

	/**
	 * Any view id other than the first two buttons maps to onThree. With a null listener the
	 * dialog still closes and nothing is reported.
	 */
	@Override
	public void onClick(View view) {
		dismiss();
		if (onCallBackListener != null) {
			if (view.getId() == R.id.choosedialog_one_button) {
				onCallBackListener.onFirst();
			} else if (view.getId() == R.id.choosedialog_two_button) {
				onCallBackListener.onTwo();
			} else {
				onCallBackListener.onThree();
			}
		}
	}

	public interface OnCallBackListener {
		public void onFirst();

		public void onTwo();

		public void onThree();
	}
}
