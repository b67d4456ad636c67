/*
 * Binds live comment rows that show an avatar, the text, the author, a relative post time and,
 * when the comment has one, an attached picture. Rows are inflated only when no recycled view is
 * given, and the views are cached in a LiveViewHolder tag. Both images load through the shared
 * ImageLoader with one set of display options. The picture block is shown or hidden on every bind,
 * so a recycled row never keeps another comment's picture.
 */
package com.smart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smart.model.Comment;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentlistAdapter_live extends BaseAdapter {
	private LayoutInflater inflater;

	private List<Comment> mListData = new ArrayList<Comment>();
	
	/**
	 * Used for both the avatar and the attached picture. Images are cached on disk but not in
	 * memory, and set drawables show while loading and on failure.
	 */
	private DisplayImageOptions type_first_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading_image_ok_normal)
			.showImageOnFail(R.drawable.default_load_image_fail_small)
			.cacheInMemory(false).cacheOnDisk(true).build();

	public CommentlistAdapter_live(Context context, List<Comment> items) {
		inflater = LayoutInflater.from(context);
		mListData = items;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveViewHolder holder = null;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the layout params from the
			// XML root without adding the row to the list itself.
			convertView = inflater.inflate(R.layout.comment_list_item, parent,
					false);
			holder = new LiveViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.comment_live_img);
			holder.relative_img = convertView.findViewById(R.id.relative_img);
			holder.icon = (ImageView) convertView.findViewById(R.id.talk_headimage);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_list_item_content);
			holder.username = (TextView) convertView
					.findViewById(R.id.comment_list_item_username);
			holder.posttime = (TextView) convertView
					.findViewById(R.id.comment_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag();
		}
		// The listener's own calls replace the option placeholders for the avatar: a default
		// drawable while loading or on failure, and a round crop of any bitmap that arrives.
		ImageLoader.getInstance().displayImage(
				mListData.get(position).getIcon(),holder.icon,type_first_options,new ImageLoadingListener() {
					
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
		holder.content.setText(mListData.get(position).getContent());
		holder.username.setText(mListData.get(position).getUsername());
		// DateUtil.getSubTime gets the raw posttime here, with no ×1000 step as in the other
		// comment adapters.
		holder.posttime.setText(DateUtil.getSubTime(mListData.get(position).getPosttime()));
		// A null or empty furl means no attached picture. Both branches set visibility, because a
		// recycled row may come in with the block still shown.
		if(mListData.get(position).getFurl()!=null&&!mListData.get(position).getFurl().equals("")){
			holder.relative_img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mListData.get(position).getFurl(), holder.image, type_first_options);
		}
		else {
			holder.relative_img.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Caches the row's views. relative_img is the container whose visibility controls the attached
	 * picture.
	 */
	public class LiveViewHolder {
		public ImageView image,icon;
		public TextView username,content,posttime;
		public View relative_img;
	}
}
