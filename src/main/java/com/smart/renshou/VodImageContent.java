/*
 * Displays one ImageNews passed as send_object: the large picture, its hit count with the
 * formatted post time, and its description. A tap on the picture opens ScanPictureActivity on that
 * single url.
 */
package com.smart.renshou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.activity.ScanPictureActivity;
import com.smart.model.ImageNews;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;

/**
 * 图集内容: the picture, its hits and time, and the description. A tap on the picture opens it
 * full screen.
 */
public class VodImageContent extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_image_content);
		setTitleBar("图集");
		// send_object must hold an ImageNews; the cast fails otherwise.
		final ImageNews img = (ImageNews) getIntent().getExtras().getSerializable("send_object");
		ImageView iv = (ImageView) findViewById(R.id.vod_image_content_image);
		// A null picurl is passed on as an empty string.
		ImageUtil.displayImageLarge(img.getPicurl() != null ? img.getPicurl() : "", iv, this);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single url is wrapped in an array, and viewing starts at index 0.
				ScanPictureActivity.startActivity(VodImageContent.this, new String[] { img.getPicurl() }, 0);
			}
		});
		// time holds the posttime in seconds
		((TextView) findViewById(R.id.vod_image_content_info)).setText("阅读量:" + img.getHits() + "    "
				+ DateUtil.getDate(Long.parseLong(img.getTime()) * 1000L));
		((TextView) findViewById(R.id.vod_image_content_description)).setText(img.getDescription());
	}
}
