package com.smart.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.smart.activity.ShowWapActivity;
import com.smart.activity.ZT_showActivity;
import com.smart.model.EmergencyFirst;
import com.smart.model.News;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;

import java.util.Arrays;

public class NewsUtil {
	/**
	 * 点击首页的顶部广告，进行的跳转处理
	 */
	public static void showNewsContent(Context paramContext, TopImg paramT) {
		// Branch order matters: ifvote==1 wins over type, and connect is checked only after types
		// 1 to 3.
		if (paramT.getIfvote() == 1) {
			News news = new News();
			news.setId(paramT.getId());
			// The single picture URL becomes a one-element list.
			news.setPic(Arrays.asList(paramT.getPicurl()));
			news.setTitle(paramT.getTitle());
			news.setVodid(paramT.getVodid());
			news.setPosttime(paramT.getPosttime());
			news.setIfvote(paramT.getIfvote());
			Intent intent = new Intent(paramContext, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			paramContext.startActivity(intent);
		} else if (paramT.getType() == 3) {
			Intent intent = new Intent(paramContext, ZT_showActivity.class);
			intent.putExtra("send_string", "fragment_subject_content");
			// The jump URL is passed under the key "send_int_string".
			intent.putExtra("send_int_string", paramT.getJumpurl());
			paramContext.startActivity(intent);
		} else if (paramT.getType() == 1) {
			// Types 1 and 2 and connect==1 all open ShowWapActivity. Only the "send_strings" label
			// differs between them.
			Intent intent = new Intent(paramContext, ShowWapActivity.class);
			intent.putExtra("send_string", paramT.getJumpurl());
			intent.putExtra("send_title", paramT.getTitle());
			intent.putExtra("send_strings", "外链投票");
			intent.putExtra("send_imgurl", paramT.getPicurl());
			paramContext.startActivity(intent);
		} else if (paramT.getType() == 2) {
			Intent intent = new Intent(paramContext, ShowWapActivity.class);
			intent.putExtra("send_string", paramT.getJumpurl());
			intent.putExtra("send_title", paramT.getTitle());
			intent.putExtra("send_strings", "图文直播");
			intent.putExtra("send_imgurl", paramT.getPicurl());
			paramContext.startActivity(intent);
		} else if (paramT.getConnect() == 1) {
			Intent intent = new Intent(paramContext, ShowWapActivity.class);
			intent.putExtra("send_string", paramT.getJumpurl());
			intent.putExtra("send_title", paramT.getTitle());
			intent.putExtra("send_strings", "外链活动");
			intent.putExtra("send_imgurl", paramT.getPicurl());
			paramContext.startActivity(intent);
		} else {
			// The fallback builds the same News as the ifvote branch.
			News news = new News();
			news.setId(paramT.getId());
			news.setPic(Arrays.asList(paramT.getPicurl()));
			news.setTitle(paramT.getTitle());
			news.setVodid(paramT.getVodid());
			news.setPosttime(paramT.getPosttime());
			news.setIfvote(paramT.getIfvote());
			Intent intent = new Intent(paramContext, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			paramContext.startActivity(intent);
		}
	}

	/**
	 * 点击直播页面的直播信息，进行的跳转处理
	 */
	public static void showTypeContent(Context paramContext, TopImg paramT) {
		// Unlike showNewsContent, type 1 goes to the player, and ifvote is forced to 1 for it.
		if (paramT.getIfvote() == 1 || paramT.getType() == 1) {
			News news = new News();
			news.setId(paramT.getId());
			news.setPic(Arrays.asList(paramT.getPicurl()));
			news.setTitle(paramT.getTitle());
			news.setVodid(paramT.getVodid());
			news.setPosttime(paramT.getPosttime());
			news.setIfvote(1);
			Intent intent = new Intent(paramContext, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			paramContext.startActivity(intent);
		} else if (paramT.getType() == 3) {
			Intent intent = new Intent(paramContext, ZT_showActivity.class);
			intent.putExtra("send_string", "fragment_subject_content");
			intent.putExtra("send_int_string", paramT.getJumpurl());
			paramContext.startActivity(intent);
		} else if (paramT.getType() == 2) {
			Intent intent = new Intent(paramContext, ShowWapActivity.class);
			intent.putExtra("send_string", paramT.getJumpurl());
			intent.putExtra("send_title", paramT.getTitle());
			intent.putExtra("send_strings", "图文直播");
			intent.putExtra("send_imgurl", paramT.getPicurl());
			paramContext.startActivity(intent);
		} else if (paramT.getConnect() == 1) {
			Intent intent = new Intent(paramContext, ShowWapActivity.class);
			intent.putExtra("send_string", paramT.getJumpurl());
			intent.putExtra("send_title", paramT.getTitle());
			intent.putExtra("send_strings", "外链活动");
			intent.putExtra("send_imgurl", paramT.getPicurl());
			paramContext.startActivity(intent);
		} else {
			News news = new News();
			news.setId(paramT.getId());
			news.setPic(Arrays.asList(paramT.getPicurl()));
			news.setTitle(paramT.getTitle());
			news.setVodid(paramT.getVodid());
			news.setPosttime(paramT.getPosttime());
			news.setIfvote(paramT.getIfvote());
			Intent intent = new Intent(paramContext, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			paramContext.startActivity(intent);
		}
	}

	/**
	 * 点击首页的应急信息，进行的跳转处理
	 */
	public static void showEmergencyContent(Context paramContext,EmergencyFirst param) {
		// Only id, title and jumpurl are copied. ifvote is fixed at 0 and no picture is set.
		News news = new News();
		news.setId(param.getId());
		news.setTitle(param.getTitle());
		news.setIfvote(0);
		news.setJumpurl(param.getJumpurl());
		Intent intent = new Intent(paramContext, NewsPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_object", news);
		intent.putExtras(bundle);
		paramContext.startActivity(intent);
	}
}
