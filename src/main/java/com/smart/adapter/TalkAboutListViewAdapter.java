/*
 * Binds BaoLiao posts into list rows with title, view count, post time, description, a rounded
 * avatar, like and share buttons, and a nested grid of pictures. Likes go through startDianZan,
 * which checks DBHelper for an earlier like, sends an asynchronous request and records the like
 * locally on success. convert reads that same DBHelper record to choose the button image. The
 * inner GridAdapter draws one post's picurl list, treating the first entry of a vod post as a
 * video that plays in PlayVideoDialog when tapped. Other cells open ScanPictureActivity at the
 * tapped index.
 */
package com.smart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.share.tools.ShareTools;
import com.smart.activity.ScanPictureActivity;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.VideoThumbLoader;
import com.smart.db.DBHelper;
import com.smart.dialog.PlayVideoDialog;
import com.smart.helpers.ToastHelper;
import com.smart.model.BaoLiao;
import com.smart.model.Result_data;
import com.smart.renshou.Mygridview;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;
import com.squareup.okhttp.Request;

import java.util.Date;
import java.util.List;

public class TalkAboutListViewAdapter extends SmartBaseAdapter<BaoLiao>
{

    /**
     * Holds the last like state that startDianZan looked up or recorded; each call overwrites it
     * and convert does not read it.
     */
    private boolean isClick = false;
    /**
     * adapter and mMygridview only hold the grid of the most recently bound row, since each
     * convert call replaces them. The click listeners capture item rather than these fields.
     */
    private GridAdapter adapter;
    private Mygridview mMygridview;
    private ShareTools mShareTools;
    /**
     * Kept as an Activity because PlayVideoDialog and ScanPictureActivity.startActivity are given
     * it.
     */
    private Activity mActivity;

    //实例化一个ListViewAdapter
    public TalkAboutListViewAdapter(Activity context, List<BaoLiao> mDatas, int itemLayoutId)
    {
        super(context, mDatas, itemLayoutId);
        mShareTools = new ShareTools(context);
        mActivity = context;

    }

    @Override
    public void convert(final SmartViewHolder helper, final BaoLiao item) {
        helper.setText(R.id.talkabout_nickname, item.getTitle());
        helper.setText(R.id.talkabout_hits, "浏览" + item.getHits() + "次");
        helper.setText(R.id.talkabout_posttime, DateUtil.getSubTime(item.getPosttime()));

        // The button image is chosen from the local DB on every bind, so a recycled row shows this
        // post's like state and not the previous one's.
        if (DBHelper.getInstance().isClick(item.getId()))
        {
            helper.setBackGroundRes(R.id.bottom_good_image, R.drawable.baoliao_dianzan_holo);
        } else
        {
            helper.setBackGroundRes(R.id.bottom_good_image, R.drawable.baoliao_dianzan);
        }
        //点赞
        helper.getView(R.id.bottom_good_image).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                //判断有没点过赞
                int result = startDianZan(item, false);
                // A result of 0 means a request was sent, so the liked image appears at once,
                // before the server answers. If the request then fails, nothing is stored, and the
                // next bind reads the DB and shows the unliked image again.
                if (result == 0)
                {
                    helper.setBackGroundRes(R.id.bottom_good_image, R.drawable.baoliao_dianzan_holo);
                }

            }
        });
        //分享
        helper.getView(R.id.bottom_share_image).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The share link carries the post id and a flag of 1.
                mShareTools.openShare("视听仁寿", "http://news.example/wap/showplay_revelations.php?id=" + item.getId() + "&flag=1", "");

            }
        });

        if (!StringUtil.isEmpty(item.getDescription()))
        {
            helper.getView(R.id.talkabout_text_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.talkabout_text_content, item.getDescription());
        } else {
            helper.getView(R.id.talkabout_text_content).setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(item.getDescription()))
        {
            helper.getView(R.id.talkabout_text_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.talkabout_text_content, item.getDescription());
        } else {
            helper.getView(R.id.talkabout_text_content).setVisibility(View.GONE);
        }

        // The default avatar is set when loading starts and when it fails. A loaded bitmap is
        // rounded with ImageUtil.getRoundImage before display, and a null bitmap also falls back
        // to the default.
        ImageLoader.getInstance().displayImage(item.getIcon(), (ImageView) helper.getView(R.id.talkabout_headimage), SmartApplication.getInstance().getOption(), new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {
                ((ImageView) view).setImageResource(R.drawable.user_gender_boy);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {
                ((ImageView) view).setImageResource(R.drawable.user_gender_boy);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                if (bitmap != null)
                {
                    ((ImageView) view).setImageBitmap(ImageUtil.getRoundImage(bitmap));
                } else
                {
                    ((ImageView) view).setImageResource(R.drawable.user_gender_boy);
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {

            }
        });

        mMygridview = (Mygridview) helper.getConvertView().findViewById(R.id.talk_gridviwe);
        // A null list, an empty list or an empty first URL hides the grid, so a recycled row does
        // not keep the previous post's pictures.
        if (item.getPicurl() != null && item.getPicurl().size() > 0 && !StringUtil.isEmpty(item.getPicurl().get(0)))
        {
            // A new GridAdapter is built on each bind for this item's picurl list.
            adapter = new GridAdapter(mActivity, item);
            mMygridview.setAdapter(adapter);
            mMygridview.setVisibility(View.VISIBLE);
            mMygridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // In a vod post, cell 0 holds the video URL, so it plays in a dialog. Every
                    // other cell opens the picture viewer with the full list at the tapped index,
                    // and for a vod post that list still starts with the video URL.
                    if (position == 0 && item.getType().equals("vod"))
                    {
                        if (!StringUtil.isEmpty(item.getPicurl().get(0)))
                        {
                            new PlayVideoDialog(mActivity, item.getPicurl().get(0)).show();
                        } else
                        {
                            ToastHelper.showToastShort("视频不存在");
                        }


                    }else
                    {
                        ScanPictureActivity.startActivity(mActivity, item.getPicurl(), position);
                    }




                }
            });


        } else
        {
            mMygridview.setVisibility(View.GONE);

        }
    }


    /**
     * 点赞
     *
     * @param baoliao
     * @param checkOnly
     */
    private int startDianZan(final BaoLiao baoliao, boolean checkOnly)
    {
        // Returns -1 when the post is already liked or checkOnly is true, and 0 once a request has
        // been sent.
        int i = -1;
        // Re-read from the DB so that repeated taps see a like recorded by an earlier response.
        isClick = DBHelper.getInstance().isClick(baoliao.getId());
        if (isClick)
        {
            ToastHelper.showToastShort("已点过赞啦");

        } else
        {
            // With checkOnly true nothing is sent. An unliked post just returns -1 without a toast.
            if (checkOnly)
            {
                return i;
            }

            String url = "http://news.example/do/myapi/baoliao_ding.php?id=" + baoliao.getId();

            // getAsyn returns before the response arrives; the callback runs later and only then
            // writes to the DB.
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<Result_data>()
            {
                // On error the failure is shown and nothing recorded, so the post can be liked
                // again later.
                @Override
                public void onError(Request request, Exception e)
                {
                    ToastHelper.showToastShort("点赞失败");
                }

                @Override
                public void onResponse(Result_data response)
                {
                    if (response != null)
                    {
                        // Only a status of 1 counts as success. The DB then stores the post id
                        // with the current date from DateUtil.getDate, and isClick is set only if
                        // addClick reports success.
                        if (response.getStatus() == 1 &&response.getStatus() != 0)
                        {
                            ToastHelper.showToastShort("点赞成功");
                            if (DBHelper.getInstance().addClick(baoliao.getId(), DateUtil.getDate(new Date())))
                            {
                                isClick = true;
                            }

                        } else
                        {
                            ToastHelper.showToastShort("点赞失败:异常" + response.getMsg());
                        }

                    } else
                    {
                        ToastHelper.showToastShort("点赞失败");

                    }

                }


                @Override
                public void onAfter()
                {
                }
            });

            // Reached only after the request was queued; it tells the caller to show the liked
            // image.
            i = 0;
        }


        return i;
    }


    /**
     * Grid of one post's pictures. The count is the picurl size, or 0 when picurl is null; in that
     * case getItem returns the position itself.
     */
    public class GridAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;
        private BaoLiao item;


        public GridAdapter(Context context, BaoLiao item)
        {
            inflater = LayoutInflater.from(context);
            this.item = item;
        }

        @Override
        public int getCount()
        {
            return item.getPicurl() != null ? item.getPicurl().size() : 0;
        }

        @Override
        public Object getItem(int arg0)
        {

            return item.getPicurl() != null ? item.getPicurl().get(arg0) : arg0;
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                // Inflated against the parent without attaching it, so the grid's layout params
                // apply to the cell.
                convertView = inflater.inflate(R.layout.item_baoliao_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image_baoliao);
                holder.vod_bg = (ImageView) convertView.findViewById(R.id.common_load_image_video_bg);
                holder.progress = convertView.findViewById(R.id.talkabout_image_loading1);
                convertView.setTag(holder);

            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item.getPicurl() != null)
            {
                // For a vod post, cell 0 shows a thumbnail loaded asynchronously from the video
                // URL, with the progress view and the video overlay. The image view is tagged with
                // that URL before the load starts.
                if (item.getType().equals("vod") && position == 0)
                {
                    String viedourl = item.getPicurl().get(0);
                    holder.image.setTag(viedourl);
                    VideoThumbLoader.getInstance().showThumbByAsynctack(viedourl, holder.image, holder.progress, holder.vod_bg, null);
                    holder.vod_bg.setVisibility(View.VISIBLE);
                } else
                {
                    // mContext here is the outer adapter's context.
                    ImageUtil.displayImageNormal(item.getPicurl().get(position), holder.image, mContext);
                    // Hidden explicitly because a recycled cell may have shown the video overlay
                    // for cell 0.
                    holder.vod_bg.setVisibility(View.GONE);
                }


            }


            return convertView;
        }

        public class ViewHolder
        {
            public ImageView image;
            public ImageView vod_bg;
            public View progress;
        }
    }


}
