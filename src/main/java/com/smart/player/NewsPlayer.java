package com.smart.player;

import android.os.Bundle;
import android.view.View;

import com.smart.activity.BaseActivity;
import com.smart.common.SmartContent;
import com.smart.fragment.NewsCommentFragment;
import com.smart.helpers.ToastHelper;
import com.smart.model.News;
import com.smart.renshou.R;
import com.smart.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 新闻内容: the article page and its comments (NewsCommentFragment), with 评论 and 收藏 below.
 */
public class NewsPlayer extends BaseActivity implements View.OnClickListener {
	private News mNews;
	private NewsCommentFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_player);
		mNews = (News) getIntent().getExtras().getSerializable("send_object");
		setTitleBar(mNews.getTitle());
		findViewById(R.id.news_player_comment).setOnClickListener(this);
		findViewById(R.id.news_player_collect).setOnClickListener(this);
		mFragment = NewsCommentFragment.createFragment(mNews);
		getSupportFragmentManager().beginTransaction().replace(R.id.news_player_frame, mFragment).commit();
	}

	/**
	 * The page followed a link to another article: that id becomes the current news.
	 */
	public void reSetData(int newsId) {
		if (newsId != mNews.getId()) {
			mNews = new News();
			mNews.setId(newsId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_player_comment:
			// The fragment hides its comment bar when created; this is the way to open it.
			mFragment.getView().findViewById(R.id.comment_bar).setVisibility(View.VISIBLE);
			break;
		case R.id.news_player_collect:
			collect();
			break;
		}
	}

	/**
	 * 收藏: the serialized News in a file named by its id, in the video folder when it has a vodid.
	 */
	private void collect() {
		File dir = new File(StringUtil.isEmpty(mNews.getVodid()) ? SmartContent.COLLEC_NEWS_PATH
				: SmartContent.COLLEC_VIDEO_PATH);
		File file = new File(dir, String.valueOf(mNews.getId()));
		if (file.exists()) {
			ToastHelper.showToastShort("已收藏");
			return;
		}
		dir.mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(mNews);
			out.close();
			ToastHelper.showToastShort("收藏成功");
		} catch (IOException e) {
			ToastHelper.showToastShort("收藏失败");
		}
	}
}
