/*
 * Builds a full-screen black dialog in code, with a centered VideoView and a 关闭 label at the top
 * right. It starts streaming the given url at once and stops playback whenever the dialog is
 * dismissed.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.smart.renshou.R;

/**
 * Plays a video url full screen; 关闭 or back closes it.
 */
public class PlayVideoDialog extends Dialog {

	public PlayVideoDialog(Activity activity, String videoUrl) {
		super(activity, R.style.fullsreen_dialog);
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		final VideoView videoView = new VideoView(activity);
		// Wrap size with center gravity keeps the video at its own proportions, with black around
		// it.
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TextView close = new TextView(activity);
		close.setText("关闭");
		close.setTextColor(Color.WHITE);
		close.setTextSize(16);
		// Padding is in raw pixels and widens the label's tap area.
		close.setPadding(30, 30, 30, 30);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(root);
		// The media controller gives play, pause and seek controls over the video.
		videoView.setMediaController(new MediaController(activity));
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.start();
		// Both the 关闭 tap and the back key end in dismiss, so this listener stops playback in
		// either case.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				videoView.stopPlayback();
			}
		});
	}
}
