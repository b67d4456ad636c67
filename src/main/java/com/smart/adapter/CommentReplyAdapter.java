/*
 * Binds reply rows, each showing the replier's name, the reply text, the post time and a round
 * avatar. When a reply is aimed at another user, the text becomes a styled "回复 name: content"
 * line. getView inflates a row only when no recycled view is given and keeps its child views in a
 * ViewHolderFirst stored as the view tag. The avatar loads through the shared ImageLoader, and its
 * listener swaps in a default drawable on start, on failure or on a null bitmap.
 */
package com.smart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smart.common.SmartApplication;
import com.smart.model.Comment_Reply;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends BaseAdapter {
	private List<Comment_Reply> mDatas = new ArrayList<Comment_Reply>();
	private Context context;

	/**
	 * Keeps the caller's list itself, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public CommentReplyAdapter(Context context, List<Comment_Reply> items) {
		this.context = context;
		this.mDatas = items;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderFirst viewHolder = new ViewHolderFirst();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.reply_list_item, null);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.reply_list_item_username);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.reply_list_item_content);
			viewHolder.posttime = (TextView) convertView
					.findViewById(R.id.reply_list_item_time);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.reply_headimage);
			// The tag lets later calls with this recycled view skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderFirst) convertView.getTag();
		}
		viewHolder.username.setText(mDatas.get(position).getUsername());
		// An empty username_s marks a plain reply, shown as is. getUsername_s must not be null
		// here. Both names and content are HTML-encoded before going into the markup, so a "<" in
		// user text shows as text and does not change the styling.
		if(mDatas.get(position).getUsername_s().equals("")){
			viewHolder.content.setText(mDatas.get(position).getContent());
		}else {
			viewHolder.content.setText(Html
					.fromHtml("<font color='black'>回复 </font><font color='#4a6ba0'>"
							+ TextUtils.htmlEncode(mDatas.get(position).getUsername_s())
							+ "</font>:<font color='black'>"
							+ TextUtils.htmlEncode(mDatas.get(position).getContent()) + "</font>"));
		}
		// 0 shows "unknown time"; any other value is seconds and is multiplied by 1000 for
		// DateUtil.getDate.
		viewHolder.posttime.setText(mDatas.get(position).getPosttime() == 0l ? "时间未知"
				: DateUtil.getDate(mDatas.get(position).getPosttime() * 1000L));
		// The default image is set when loading starts, so a recycled row never shows the last
		// user's avatar while the new one loads. A loaded bitmap is cropped round by
		// ImageUtil.getRoundImage.
		ImageLoader.getInstance().displayImage(
				mDatas.get(position).getIcon(),viewHolder.icon,
				SmartApplication.getInstance().getOption(),new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						((ImageView)view).setImageResource(R.drawable.user_gender_boy);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						((ImageView)view).setImageResource(R.drawable.user_gender_boy);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(loadedImage!=null){
							((ImageView)view).setImageBitmap(ImageUtil.getRoundImage(loadedImage));
				        }
						else{
							((ImageView)view).setImageResource(R.drawable.user_gender_boy);	
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		return convertView;
	}

	/**
	 * Holds the row's child views so each bind can set them without searching the layout again.
	 */
	class ViewHolderFirst {
		TextView username, content, posttime;
		ImageView icon;
	}
}
