/*
 * Binds a grid of HomePageSubItem cells, each a square-ish picture with a title. The first picture
 * is shown, with a video overlay for items that have a vodid. Cell height comes from the screen
 * width and is set only when a cell is inflated. Views are cached in a ViewHolder tag for recycled
 * cells.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.model.HomePageSubItem;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HomePageSubItem> item;
	private Context context;

	public GridAdapter(Context context, List<HomePageSubItem> item) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.item = item;
	}

	@Override
	public int getCount() {
		// The empty check gives the same result as size(); item must not be null.
		return !item.isEmpty() ? item.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !item.isEmpty() ? item.get(position) : Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_grida_title);
			// Height is a third of the width left after three 20dp gaps. With a 1080 px screen and
			// 20dp = 60 px: (1080 − 180) / 3 = 300 px. Recycled cells keep the params they were
			// given here.
			int screenWidth = DeviceUtil.getScreenWidth(context);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (screenWidth - DeviceUtil
							.dip2px(context, 20.0F) * 3) / 3));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the list is empty no cell is bound. getCount is 0 then anyway.
		if (!item.isEmpty()) {
			// Only the first picture is shown, and an empty pic list shows "" instead. getPic()
			// must not be null here. The video overlay shows only over a video's picture, so a
			// recycled row drops it first.
			convertView.findViewById(R.id.common_load_image_video_bg).setVisibility(View.GONE);
			if(item.get(position).getPic().size() > 0){
				ImageUtil.displayImageLarge(item.get(position).getPic().get(0), holder.image ,context);
				if (item.get(position).getVodid()!=null&&item.get(position).getVodid().length()>0) {
					convertView.findViewById(R.id.common_load_image_video_bg).setVisibility(View.VISIBLE);
				}
			}else{
				ImageUtil.displayImageLarge("", holder.image, context);
			}
			holder.title.setText(item.get(position).getTitle());
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView title;
	}
}
