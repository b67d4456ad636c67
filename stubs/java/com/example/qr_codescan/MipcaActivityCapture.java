// Stand-in for the outside QR-code scanner screen (com.example.qr_codescan.MipcaActivityCapture):
// scanning needs a camera, so this screen only says so.
package com.example.qr_codescan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

	/**
	 * Only a back link and a message, no result set; the real scanner scans with the camera.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setPadding(padding, padding, padding, padding);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(back);
		TextView message = new TextView(this);
		message.setText("扫一扫需要摄像头");
		message.setGravity(Gravity.CENTER);
		root.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
