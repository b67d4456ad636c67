/*
 * Shows a bitmap in a MatrixImageView inside a dialog with the full-screen style, plus a back view
 * that dismisses it.
 */
package com.smart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.smart.renshou.R;
import com.smart.widget.MatrixImageView;

public class FullScreenDialog extends Dialog {
	private Bitmap mBitmap;

	public FullScreenDialog(Context context,Bitmap bitmap) {
		super(context, R.style.fullsreen_dialog);
		// The bitmap is only held here and is set on the image view in onCreate, so it must still
		// be drawable when the dialog is shown.
		mBitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image_layout);
		findViewById(R.id.fulldialog_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		((MatrixImageView) findViewById(R.id.show_big_image_image))
				.setImageBitmap(mBitmap);

	}

}
