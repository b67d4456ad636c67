/*
 * Fills each comment row with the comment text, its post time and the poster's name after
 * StringUtil.hidePhoneNumber, with SmartBaseAdapter calling convert once for each row it binds.
 */
package com.smart.adapter;

import android.content.Context;

import com.smart.model.Comment;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.StringUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

public class CommentListAdapter extends SmartBaseAdapter<Comment> {

	public CommentListAdapter(Context context, List<Comment> mDatas,
			int layoutId) {
		super(context, mDatas, layoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Comment item) {
		helper.setText(R.id.comment_list_item_content, item.getContent());
		// A posttime of 0 shows the fixed "unknown time" text; any other value is taken as
		// seconds, so 1500 becomes 1500000 ms before DateUtil.getDate formats it.
		helper.setText(
				R.id.comment_list_item_time,
				item.getPosttime() == 0l ? "时间未知" : DateUtil.getDate(item
						.getPosttime() * 1000L));
		helper.setText(R.id.comment_list_item_username,
				StringUtil.hidePhoneNumber(item.getUsername()));
	}
}
