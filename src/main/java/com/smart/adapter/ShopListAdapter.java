/*
 * Shows a news list in three row layouts, chosen by how many pictures each News item has: text
 * with a description, one thumbnail, or a strip of three images. getItemViewType picks the layout
 * and getViewTypeCount declares the three kinds, so the ListView only hands back recycled rows of
 * the same kind. getView inflates the chosen layout and stores its holder in the view tag, or
 * reuses the tag. It then fills title, read count, post time and images, loading the images
 * through the shared ImageLoader with display options taken from SmartApplication.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.common.SmartApplication;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter
{


    private Context mContext;
    private List<News> mListData = new ArrayList<News>();


    public ShopListAdapter(Context context, List<News> listData)
    {
        mContext = context;
        // The caller's list is kept by reference, so getCount and every bind read it live.
        mListData = listData;

    }

    public int getCount()
    {
        return mListData.size();
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // Only the holder matching this row's type gets assigned; the other two stay null and are
        // not touched afterwards.
        ViewHolderFirst holderFirst = null;
        ViewHolderSecond holderSecond = null;
        ViewHolderThird holderThird = null;

        // The type is computed before the recycle check because a reused convertView is cast to
        // the holder class for this type.
        int type = getItemViewType(position);//得到当前类型
        if (convertView == null)
        {
            if (type == 0)
            {
                holderFirst = new ViewHolderFirst();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_top_item, null);
                holderFirst.title = (TextView) convertView.findViewById(R.id.item_title);
                holderFirst.comment = (TextView) convertView.findViewById(R.id.item_hits);
                holderFirst.descrtion = (TextView) convertView.findViewById(R.id.item_descrtion);
                holderFirst.posttime = (TextView) convertView.findViewById(R.id.item_posttime);
                convertView.setTag(holderFirst);

            } else if (type == 1)
            {
            	holderSecond = new ViewHolderSecond();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_center_item, null);
                holderSecond.title = (TextView) convertView.findViewById(R.id.item_title);
                holderSecond.comment = (TextView) convertView.findViewById(R.id.item_hits);
                holderSecond.posttime = (TextView) convertView.findViewById(R.id.item_posttime);
                holderSecond.mImageView = (ImageView) convertView.findViewById(R.id.item_img);
                convertView.setTag(holderSecond);
            } else
            {
            	holderThird = new ViewHolderThird();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_bottom_item, null);
                holderThird.mImageView1 = (ImageView) convertView.findViewById(R.id.item_top1);
                holderThird.mImageView2 = (ImageView) convertView.findViewById(R.id.item_top2);
                holderThird.mImageView3 = (ImageView) convertView.findViewById(R.id.item_top3);
                holderThird.title = (TextView) convertView.findViewById(R.id.homepage_top_title);
                holderThird.comment = (TextView) convertView.findViewById(R.id.homepage_top_hits);
                holderThird.posttime = (TextView) convertView.findViewById(R.id.item_posttime);
                convertView.setTag(holderThird);
            }
        } else
        {
            // These casts rely on the ListView recycling views per view type, so a row built for
            // type 1 is only handed back for another type-1 position.
            if (type == 0)
            {
                holderFirst = (ViewHolderFirst) convertView.getTag();
            } else if (type == 1)
            {
                holderSecond = (ViewHolderSecond) convertView.getTag();
            } else
            {
            	holderThird = (ViewHolderThird) convertView.getTag();
            }
        }

        if (type == 0)
        {
            holderFirst.title.setText(mListData.get(position).getTitle());
            // The read count follows a fixed label, and posttime is formatted by
            // DateUtil.getSubTime.
            holderFirst.comment.setText("阅读量:"+mListData.get(position).getHits());
            holderFirst.descrtion.setText(mListData.get(position).getDescription());
            holderFirst.posttime.setText(DateUtil.getSubTime(mListData.get(position).getPosttime()));

        } else if (type == 1)
        {
            holderSecond.title.setText(mListData.get(position).getTitle());
            holderSecond.comment.setText("阅读量:"+mListData.get(position).getHits());
            holderSecond.posttime.setText(DateUtil.getSubTime(mListData.get(position).getPosttime()));
            // Type 1 means at least one picture with a non-empty first URL, so index 0 exists. It
            // uses the normal display options.
            ImageLoader.getInstance().displayImage(mListData.get(position).getPic().get(0), holderSecond.mImageView, SmartApplication.getInstance().getOptionNormal());

        } else
        {
            // Type 2 means at least three pictures, so indexes 0 to 2 exist; any further pictures
            // are not shown. These three use the large display options.
            ImageLoader.getInstance().displayImage(mListData.get(position).getPic().get(0), holderThird.mImageView1, SmartApplication.getInstance().getOptionLarge());
            ImageLoader.getInstance().displayImage(mListData.get(position).getPic().get(1), holderThird.mImageView2, SmartApplication.getInstance().getOptionLarge());
            ImageLoader.getInstance().displayImage(mListData.get(position).getPic().get(2), holderThird.mImageView3, SmartApplication.getInstance().getOptionLarge());
            holderThird.title.setText(mListData.get(position).getTitle());
            holderThird.comment.setText("阅读量:"+mListData.get(position).getHits());
            holderThird.posttime.setText(DateUtil.getSubTime(mListData.get(position).getPosttime()));

        }


        return convertView;
    }


    @Override
    public int getViewTypeCount()
    {
        // This must cover every value getItemViewType returns (0, 1 and 2); the framework keeps a
        // separate recycle pool for each type.
        return 3;    //类型数量
    }

    @Override
    public int getItemViewType(int position)
    {
    
        // Three or more pictures give type 2, one or two with a non-empty first URL give 1, and
        // anything else gives 0. For example, [a, b, c, d] gives 2, [a] gives 1, ["", b] gives 0
        // and an empty list gives 0.
        return mListData.get(position).getPic().size() >= 3 ? 2 : (mListData.get(position).getPic().size() > 0 && !mListData.get(position).getPic().get(0).equals("") ? 1 : 0);
    }


    /**
     * 显示文章/图集/幻灯片内容
     *
     * @param item
     */
    private void startToShowContent(News item)
    {
        // The whole News object goes to NewsPlayer as a Serializable extra under send_object.
        Intent intent = new Intent(mContext, NewsPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_object", item);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    private class ViewHolderThird
    {

        public ImageView mImageView1;
        public ImageView mImageView2;
        public ImageView mImageView3;
        public TextView title;
        public TextView comment;
        public TextView posttime;
    }

    private class ViewHolderSecond
    {

        public ImageView mImageView;

        public TextView title;
        public TextView comment;
        public TextView posttime;
    }

    private class ViewHolderFirst
    {

        public TextView title;
        public TextView comment;
        public TextView posttime;
        public TextView descrtion;
    }

}
