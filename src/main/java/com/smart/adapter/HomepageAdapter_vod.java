/*
 * Feeds a home-page list whose row 0 is a header with its own layout and whose later rows each
 * show one HomePageItem, so row p reads item p-1. Each block row shows the item's name, a grid of
 * its sub items through GridAdapter, and a more button. The button's tag holds the row position,
 * so its listener, set once per created view, can find the block it belongs to. Tapping more opens
 * InformationActivity for type 1 items and VoteActivity for the others, passing the name and id.
 * Tapping a grid cell builds a News from the sub item and opens NewsPlayer.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.activity.VoteActivity;
import com.smart.model.HomePageItem;
import com.smart.model.HomePageSubItem;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.renshou.InformationActivity;
import com.smart.renshou.Mygridview;
import com.smart.renshou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页回播模块adapter
 * 
 */
public class HomepageAdapter_vod extends BaseAdapter {	

	private Context mContext;

    /**
     * The constructor replaces this list with the caller's list reference, so getCount and the
     * click handlers read whatever that list holds at the time.
     */
    private List<HomePageItem> mListData = new ArrayList<HomePageItem>();
    
    /**
     * Holds only the GridAdapter from the most recent block bind, since each block row gets a new
     * one.
     */
    private GridAdapter adapter;//数据显示适配器
    
    public HomepageAdapter_vod(Context context, List<HomePageItem> mListData) {
        this.mContext = context;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // The extra row is the header at position 0, so 3 items give 4 rows and an empty list
        // still gives 1 row.
        return mListData.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a HomePageItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	int type = getItemViewType(position);
        ViewHolderFirst holderFirst = null;
        ViewHolderSecond holderSecond = null;
        // getViewTypeCount and getItemViewType make the list hand back only a view of the same
        // type, so the tag cast in the reuse branch matches the holder class.
        if(convertView==null) {
        	if(type == 0){
        		holderFirst = new ViewHolderFirst();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_first_part,null);
                convertView.setTag(holderFirst);
        	}else{
        		holderSecond = new ViewHolderSecond();
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_vod_part,null);
        		holderSecond.title = (TextView) convertView.findViewById(R.id.vod_part_title);
        		holderSecond.mMygridview = (Mygridview) convertView.findViewById(R.id.vod_part_small_item);
        		holderSecond.more = (ImageView) convertView.findViewById(R.id.second_part_more);        		
        		// The listener is set only when the view is created; a recycled view comes back
        		// for other positions, so it reads the block from the tag each bind sets.
        		holderSecond.more.setOnClickListener(new View.OnClickListener() {            	
            		@Override
            		public void onClick(View v) {
            			// The tag is the list position set at bind time, and minus one gives the
            			// index into mListData: tag 2 means item 1.
            			int block = (Integer) v.getTag() - 1;
            			Intent myintent = new Intent();            			
            			// Type 1 opens the information list with send_string set to news, and
            			// every other type opens the vote screen.
            			if(mListData.get(block).getType()==1){
            				myintent.setClass(mContext, InformationActivity.class);
            				myintent.putExtra("send_string", "news");
            			}else{
            				myintent.setClass(mContext, VoteActivity.class);
            			}
            			
            			 myintent.putExtra("send_title",mListData.get(block).getName());
            			 myintent.putExtra("send_int",mListData.get(block).getId());
            			 mContext.startActivity(myintent);
            		}
            	});        		
                convertView.setTag(holderSecond);
        	}               
        }else{
        	if(type == 0){
                holderFirst = (ViewHolderFirst) convertView.getTag();
        	}else{
        		holderSecond = (ViewHolderSecond) convertView.getTag();
        	}
        }
        // The header row gets no data, so only block rows are bound.
        if (type != 0){
        	holderSecond.title.setText(mListData.get(position-1).getName());
        	// Updated on every bind so the shared more listener reads the block this reused view
        	// now shows.
        	holderSecond.more.setTag(position);
        	
        	// A new GridAdapter is built on every bind, including when a view is reused.
        	adapter =new GridAdapter(mContext,mListData.get(position-1).getListdata());
        	holderSecond.mMygridview.setAdapter(adapter);  
        	 
        	// Replaced on every bind so the captured position matches the row currently shown.
        	holderSecond.mMygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,int subPosition, long id) {
    				
    				// subPosition indexes the sub list of this block, not mListData.
    				startToShowContent(mListData.get(position-1).getListdata().get(subPosition));
    			}
            });
        }
        
		return convertView; 
	}  

    @Override
    public int getViewTypeCount()   
    {  
        // The header (type 0) and the replay blocks (type 1).
        return 2;
    }  
    
    @Override
    public int getItemViewType(int position)   
    {  
        return position == 0 ? 0 : 1;
    } 	
	
	
	class ViewHolderFirst{
			
	}
	class ViewHolderSecond{
		TextView title;
		Mygridview mMygridview;
		ImageView more;
	}	
	
	/**
	 * 点击item启动VOD播放页
	 * 
	 * @param item
	 */
	private void startToShowContent(HomePageSubItem item) {
		// Copies aid as id, title, vodid and post time into a News, which NewsPlayer receives as a
		// Serializable under send_object.
		News news = new News();
		news.setId(item.getAid());
		news.setTitle(item.getTitle());
		news.setVodid(item.getVodid());
		news.setPosttime(item.getPosttime());
		Intent itent = new Intent(mContext, NewsPlayer.class);
		Bundle data = new Bundle();
		data.putSerializable("send_object", news);
		itent.putExtras(data);
		mContext.startActivity(itent);
	}
}
