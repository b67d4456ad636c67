package com.smart.renshou;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.activity.ScanPictureActivity;
import com.smart.dialog.PlayVideoDialog;
import com.smart.fragment.sub.ListCommentFragment;
import com.smart.model.Comment;
import com.smart.utils.DateUtil;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;

import java.util.List;

/**
 * 爆料详情: CommonActivity's protocol (send_title, send_string "fragment_comment") with the report
 * from send_object shown above the comments of that report.
 */
public class Baoliao_ItemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoliao_item);
		Bundle extras = getIntent().getExtras();
		setTitleBar(extras.getString("send_title"));
		// username carries the report title
		final Comment comment = (Comment) extras.getSerializable("send_object");
		((TextView) findViewById(R.id.baoliao_item_title)).setText(comment.getUsername());
		((TextView) findViewById(R.id.baoliao_item_time)).setText(DateUtil.getSubTime(comment.getPosttime()));
		((TextView) findViewById(R.id.baoliao_item_content)).setText(comment.getContent());
		showPictures(comment);
		// send_int (-3) only marks the mode; the comments belong to the report id.
		if (extras.getString("send_string").equals("fragment_comment")) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.baoliao_item_frame, ListCommentFragment.createFragment(comment.getId())).commit();
		}
	}

	/**
	 * A row of pictures; for a "vod" report the first url is the video, shown as a play cell.
	 */
	private void showPictures(final Comment comment) {
		final List<String> urls = comment.getPicurl();
		// Like the report list: no pictures unless the first url is set.
		if (urls == null || urls.isEmpty() || StringUtil.isEmpty(urls.get(0))) {
			return;
		}
		LinearLayout row = (LinearLayout) findViewById(R.id.baoliao_item_images);
		int size = DeviceUtil.dip2px(this, 80);
		for (int i = 0; i < urls.size(); i++) {
			final int position = i;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = DeviceUtil.dip2px(this, 6);
			View cell;
			if (i == 0 && "vod".equals(comment.getType())) {
				TextView tv = new TextView(this);
				tv.setBackgroundColor(Color.DKGRAY);
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setText("播放视频");
				cell = tv;
			} else {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageUtil.displayImageNormal(urls.get(i), iv, this);
				cell = iv;
			}
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0 && "vod".equals(comment.getType())) {
						new PlayVideoDialog(Baoliao_ItemActivity.this, urls.get(0)).show();
					} else {
						ScanPictureActivity.startActivity(Baoliao_ItemActivity.this, urls, position);
					}
				}
			});
			row.addView(cell, params);
		}
	}
}
