/*
 * Binds each SubjectContent into the row layout given to SmartBaseAdapter, which calls convert
 * with the row's view holder.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.model.SubjectContent;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

public class SubjectContentListViewAdapter extends SmartBaseAdapter<SubjectContent>
{
    public SubjectContentListViewAdapter(Context context, List<SubjectContent> mDatas, int itemLayoutId)
    {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(SmartViewHolder helper, SubjectContent item)
    {
        helper.setText(R.id.homepage_sub_item_title, item.getTitle());
        helper.setText(R.id.item_posttime, DateUtil.getSubTime(item.getPosttime()));
        // The hit count is wrapped in a view-count label and suffix.
        helper.setText(R.id.views_news, "浏览:" + item.getHits() + "次");
        // A null or empty picurl falls back to the fail drawable set directly, so a recycled row
        // never keeps the previous entry's image.
        if (item.getPicurl() != null && !StringUtil.isEmpty(item.getPicurl()))
        {
            ImageUtil.displayImageLarge(item.getPicurl(), (ImageView) helper.getView(R.id.homepage_sub_item_img), mContext);
        } else
        {
            helper.setImageResource(R.id.homepage_sub_item_img, R.drawable.default_load_image_fail_large);
        }
    }
}
