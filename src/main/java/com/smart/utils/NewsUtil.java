/*
 * Routes a tap on a home-page banner, a live-page item or an emergency notice to the screen that
 * shows it. Each method reads flags from the model (ifvote, type, connect) in a fixed order, and
 * the first match wins. Player targets get a News object copied from the source and passed as a
 * Serializable extra under "send_object". Web and topic targets get plain string extras such as
 * "send_string" and "send_title". Each call starts exactly one activity on the given context.
 */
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
	public static void showNewsContent(Context context, TopImg topImg) {
		// ifvote is checked before type, so an item with ifvote 1 and type 3 opens the player, not
		// the topic screen.
		if (topImg.getIfvote() == 1) {
			News news = new News();
			news.setId(topImg.getId());
			// Arrays.asList wraps the value from getPicurl, which is how the News picture list is
			// filled here.
			news.setPic(Arrays.asList(topImg.getPicurl()));
			news.setTitle(topImg.getTitle());
			news.setVodid(topImg.getVodid());
			news.setPosttime(topImg.getPosttime());
			news.setIfvote(topImg.getIfvote());
			Intent intent = new Intent(context, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (topImg.getType() == 3) {
			// For topics the jump URL travels under "send_int_string", while "send_string" holds
			// the fixed content key.
			Intent intent = new Intent(context, ZT_showActivity.class);
			intent.putExtra("send_string", "fragment_subject_content");
			intent.putExtra("send_int_string", topImg.getJumpurl());
			context.startActivity(intent);
		} else if (topImg.getType() == 1) {
			Intent intent = new Intent(context, ShowWapActivity.class);
			intent.putExtra("send_string", topImg.getJumpurl());
			intent.putExtra("send_title", topImg.getTitle());
			intent.putExtra("send_strings", "外链投票");
			intent.putExtra("send_imgurl", topImg.getPicurl());
			context.startActivity(intent);
		} else if (topImg.getType() == 2) {
			Intent intent = new Intent(context, ShowWapActivity.class);
			intent.putExtra("send_string", topImg.getJumpurl());
			intent.putExtra("send_title", topImg.getTitle());
			intent.putExtra("send_strings", "图文直播");
			intent.putExtra("send_imgurl", topImg.getPicurl());
			context.startActivity(intent);
		} else if (topImg.getConnect() == 1) {
			Intent intent = new Intent(context, ShowWapActivity.class);
			intent.putExtra("send_string", topImg.getJumpurl());
			intent.putExtra("send_title", topImg.getTitle());
			intent.putExtra("send_strings", "外链活动");
			intent.putExtra("send_imgurl", topImg.getPicurl());
			context.startActivity(intent);
		} else {
			News news = new News();
			news.setId(topImg.getId());
			news.setPic(Arrays.asList(topImg.getPicurl()));
			news.setTitle(topImg.getTitle());
			news.setVodid(topImg.getVodid());
			news.setPosttime(topImg.getPosttime());
			news.setIfvote(topImg.getIfvote());
			Intent intent = new Intent(context, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * 点击直播页面的直播信息，进行的跳转处理
	 */
	public static void showTypeContent(Context context, TopImg topImg) {
		// Unlike showNewsContent, type 1 here opens the player rather than a web page.
		if (topImg.getIfvote() == 1 || topImg.getType() == 1) {
			News news = new News();
			news.setId(topImg.getId());
			news.setPic(Arrays.asList(topImg.getPicurl()));
			news.setTitle(topImg.getTitle());
			news.setVodid(topImg.getVodid());
			news.setPosttime(topImg.getPosttime());
			// ifvote is forced to 1 in this branch, even when only type 1 matched and the source
			// value was different.
			news.setIfvote(1);
			Intent intent = new Intent(context, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (topImg.getType() == 3) {
			Intent intent = new Intent(context, ZT_showActivity.class);
			intent.putExtra("send_string", "fragment_subject_content");
			intent.putExtra("send_int_string", topImg.getJumpurl());
			context.startActivity(intent);
		} else if (topImg.getType() == 2) {
			Intent intent = new Intent(context, ShowWapActivity.class);
			intent.putExtra("send_string", topImg.getJumpurl());
			intent.putExtra("send_title", topImg.getTitle());
			intent.putExtra("send_strings", "图文直播");
			intent.putExtra("send_imgurl", topImg.getPicurl());
			context.startActivity(intent);
		} else if (topImg.getConnect() == 1) {
			Intent intent = new Intent(context, ShowWapActivity.class);
			intent.putExtra("send_string", topImg.getJumpurl());
			intent.putExtra("send_title", topImg.getTitle());
			intent.putExtra("send_strings", "外链活动");
			intent.putExtra("send_imgurl", topImg.getPicurl());
			context.startActivity(intent);
		} else {
			// This fallback copies the source ifvote instead of forcing it.
			News news = new News();
			news.setId(topImg.getId());
			news.setPic(Arrays.asList(topImg.getPicurl()));
			news.setTitle(topImg.getTitle());
			news.setVodid(topImg.getVodid());
			news.setPosttime(topImg.getPosttime());
			news.setIfvote(topImg.getIfvote());
			Intent intent = new Intent(context, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * 点击首页的应急信息，进行的跳转处理
	 */
	public static void showEmergencyContent(Context context,EmergencyFirst emergency) {
		// Only id, title and jumpurl are copied, with ifvote fixed at 0. No picture, vodid or
		// posttime is set, so the player gets only these fields.
		News news = new News();
		news.setId(emergency.getId());
		news.setTitle(emergency.getTitle());
		news.setIfvote(0);
		news.setJumpurl(emergency.getJumpurl());
		Intent intent = new Intent(context, NewsPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_object", news);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
