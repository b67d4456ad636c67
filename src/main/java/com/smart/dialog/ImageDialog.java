/*
 * Shows one image resource and a title in an AlertDialog with its own layout. Both values are
 * fixed at construction and applied in onCreate.
 */
package com.smart.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.renshou.R;

public class ImageDialog extends AlertDialog {
	private int imageResId;
	private String title;

	/**
	 * resId is passed to setImageResource and the title is set as plain text.
	 */
	public ImageDialog(Context context, int resId,
			String dialogTitle) {
		super(context,R.style.dialog);
		imageResId = resId;
		title = dialogTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_dialog_layout);
		((ImageView) findViewById(R.id.image_dialog_iv))
				.setImageResource(imageResId);
		((TextView) findViewById(R.id.image_dialog_title)).setText(title);
	}
}
