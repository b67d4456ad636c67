/*
 * Shows a live player's program list and animates each row the first time the list scrolls down
 * past it. Each bind colors the name, time and status from the program's state and playing flag.
 * changeData marks one position as playing, clears the rest, and refreshes the list. Each status
 * view's tag holds its row position.
 */
package com.smart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.smart.helpers.AnimHelper;
import com.smart.model.LiveProgram;
import com.smart.renshou.R;
import com.smart.utils.DateUtil;

import java.util.List;

public class LivePlayerListViewAdapter extends BaseAdapter {
    private List<LiveProgram> mList;
    /**
     * Highest position animated so far. It starts at 0, and only greater positions animate, so row
     * 0 never animates.
     */
    private int mLastAnimatedPosition;
    /**
     * Set once to the first row that animates, then passed to AnimHelper on every later animation.
     */
    private int mFirstAnimatedPosition = -1;
    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * Stays -1 in this class and is passed to AnimHelper unchanged on each call.
     */
    private long mAnimationStartMillis = -1;

    public LivePlayerListViewAdapter(Context context, List<LiveProgram> list, ListView lv) {
        mList = list;
        mListView = lv;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        int color;
        String status;
        
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.live_player_list_item, null);
            holder.playName = (TextView)convertView.findViewById(R.id.play_program_name);//节目名称
            holder.playTime = (TextView)convertView.findViewById(R.id.play_time);//播放时间
            holder.playState = (TextView)convertView.findViewById(R.id.play_state);//播放状态
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        // Rows at or above the last animated position, such as those shown again when scrolling
        // back up, are not animated again.
        if (position > mLastAnimatedPosition) {
            if (mFirstAnimatedPosition == -1) {
                mFirstAnimatedPosition = position;
            }
            AnimatorSet animSet = AnimHelper.buildShowAnimatorList(parent, mListView, convertView, mAnimationStartMillis,
                    mLastAnimatedPosition, mFirstAnimatedPosition);
            animSet.start();
            mLastAnimatedPosition = position;
        }
        LiveProgram livePlayInfo = mList.get(position);
        // State 0 is replay and state 1 is live, each red with the 正在 prefix while playing and
        // black otherwise. State 3 is a gray replay and any other state is a gray wait: state 1
        // while playing gives red 正在直播.
        if (livePlayInfo.getState() == 0) {//回播
            if (livePlayInfo.isPlaying()) {
                color = Color.RED;
                status = "正在回播";
            }else{
                color = Color.BLACK;
                status = "回播";
            }
        }else if (livePlayInfo.getState() == 1) {//直播
            if (livePlayInfo.isPlaying()) {
                color = Color.RED;
                status = "正在直播";
            }else{
                color = Color.BLACK;
                status = "直播";
            }
        }else if (livePlayInfo.getState() == 3) {//已回播
            color = Color.GRAY;
            status = "回播";
        }else {//等待
            color = Color.GRAY;
            status = "等待";
        }

        holder.playName.setTextColor(color);
        holder.playName.setText(livePlayInfo.getName());//节目名称
        holder.playTime.setTextColor(color);
        // time is multiplied by 1000L, so the scaling happens in long arithmetic before getDateday
        // formats it.
        holder.playTime.setText(DateUtil.getDateday(1000L * livePlayInfo.getTime()));//播放时间
        holder.playState.setTextColor(color);
        holder.playState.setText(status);//播放状态
        holder.playState.setTag(position);//绑定position
        return convertView;  
    }
    
    /**
     * Walks the whole list, clearing any playing item at another index and setting the item at
     * position. Only that item ends up playing, and a position outside the list clears them all:
     * with item 1 playing, changeData(3) leaves only item 3 playing.
     */
    public void changeData(int position){
        for (int i = 0; i < mList.size(); i++) {
            if ((mList.get(i).isPlaying()) && (i != position)) {
                mList.get(i).setPlaying(false);
            }else if ((!mList.get(i).isPlaying()) && (i == position)) {
                mList.get(i).setPlaying(true);
            }
        }
        // Rebinds the visible rows so their colors and status texts follow the new flags.
        notifyDataSetChanged();
    }

    class Holder {
        
        TextView playName;
        TextView playTime;
        TextView playState;
    }
}
