// Stand-in for the outside share service's ShareTools (com.share.tools.ShareTools): uses the system share chooser.
package com.share.tools;

import android.content.Context;
import android.content.Intent;

public class ShareTools {
	private Context mContext;

	public ShareTools(Context context) {
		mContext = context;
	}

	/**
	 * Hands title and url to the system share chooser; the image is not shared.
	 */
	public void openShare(String title, String url, String imgUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		mContext.startActivity(Intent.createChooser(intent, title));
	}
}
