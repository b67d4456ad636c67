/*
 * Binds Col entries into rows that each show a banner image in a CircleImageView, with a divider
 * line visible only above the first row. The image height is derived from the screen width, and a
 * missing logo goes through the same loader with an empty URL and the same placeholder drawable.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.model.Col;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.widget.CircleImageView;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

public class TianfuAdapter extends SmartBaseAdapter<Col> {


    /**
     * Images are cached on disk but not in memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();

    private  Context context;

    //实例化一个ListViewAdapter
    public TianfuAdapter(Context context, List<Col> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context=context;
    }

    @Override
    public void convert(SmartViewHolder helper, final Col item) {
        if (item != null) {
            // getPosition reports the row being bound. Visibility is set in both branches because
            // rows are recycled.
            if(getPosition()==0) {
                helper.getView(R.id.tf_topline).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.tf_topline).setVisibility(View.GONE);
            }


            // The width stays MATCH_PARENT, while the height uses the screen width minus 40 at
            // 16:6 with integer division. For example, a 1080 px screen gives 1040/16*6 = 65*6 =
            // 390.
            int width = DeviceUtil.getScreenWidth(context) - 40;

            helper.getView(R.id.tianfu_img).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 16 * 6));


            if (item.getLogo() != null) {
                ImageUtil.display_myImageview(item.getLogo(), (CircleImageView) helper.getView(R.id.tianfu_img), R.drawable.default_load_image_long_norml, options);


            } else {

                ImageUtil.display_myImageview("", (CircleImageView) helper.getView(R.id.tianfu_img), R.drawable.default_load_image_long_norml, options);


            }
        }
    }
}
