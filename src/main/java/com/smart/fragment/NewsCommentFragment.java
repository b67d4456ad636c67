/*
 * Shows a news item as a web page header above a refreshable list of its comments, with a box for
 * posting new comments. The header web view loads a play page chosen by the item's vote flag and
 * by whether the local database already records the item. After each page load, injected scripts
 * report the page height through the "App" bridge, route image taps to the "imagelistner" bridge,
 * and turn new-window links into same-window ones. Following a link to another play page switches
 * lmid, reloads the comments and resets the host player. Posting is an async POST tagged with TAG,
 * which onDestroy cancels.
 */
package com.smart.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.smart.activity.ScanPictureActivity;
import com.smart.adapter.CommentListAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.db.DBHelper;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.model.Comment;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.smart.player.NewsPlayer;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;
import com.smart.utils.StringUtil;
import com.smart.widget.X5WebView;
import com.squareup.okhttp.Request;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NewsCommentFragment extends RefreshListFragment<Comment> implements View.OnClickListener
{
	/**
	 * Tag attached to each comment post, so cancelTag in onDestroy drops all of them together.
	 */
	public static final String				TAG					= NewsCommentFragment.class.toString();
	private EditText						commentContent;
	/**
	 * Set when a send starts and cleared in the request's onAfter, so onClick refuses a new send
	 * while one is pending.
	 */
	private boolean							isSendCommenting	= false;
	private RelativeLayout					rl;
	private X5WebView						mWebView;
	private ProgressBar						mProgressBar;
	private ViewGroup						mViewParent;
	private News							news;
	private String							wapurl;
	/**
	 * Handler bound to the looper of the thread that constructs the fragment; JSInterface posts
	 * image taps through it.
	 */
	private Handler							handler				= new Handler();

	public News getNews()
	{
		return news;
	}

	public void setNews(News news)
	{
		this.news = news;
	}

	/**
	 * The news id becomes lmid, which keys the comment list request and the comment post.
	 */
	public static NewsCommentFragment createFragment(News news)
	{
		NewsCommentFragment fragment = new NewsCommentFragment();
		fragment.setLmid(news.getId());
		fragment.setLmidStr("-3");
		fragment.setNews(news);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The root is inflated only when mRootView is unset, so the comment box lookup and click
		// wiring happen once; the base class still builds and returns the view.
		if (mRootView == null)
		{
			mRootView = inflater.inflate(R.layout.fragment_comment_layout,
					null);
			commentContent = (EditText) mRootView
					.findViewById(R.id.comment_edittext);
			mRootView.findViewById(R.id.comment_send).setOnClickListener(this);
			// The comment bar starts hidden.
			mRootView.findViewById(R.id.comment_bar)
					.setVisibility(View.GONE);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		// Guests get a toast and the login screen instead of a send.
		if (SmartApplication.getInstance().getCurrentUser() != null)
		{
			String content = commentContent.getText().toString();
			// A pending send takes precedence over the length check, e.g. a one-character text
			// while sending shows the "sending" toast. Otherwise at least two characters are
			// needed.
			if (TextUtils.isEmpty(content) || content.length() < 2
					|| isSendCommenting)
			{
				if (isSendCommenting)
				{
					ToastHelper.showToastShort(R.string.comment_is_sending);
				} else
				{
					ToastHelper.showToastShort("评论字数不能小于两个字");
				}
			} else
			{
				// The flag is set before the request starts, so a second tap before the response
				// is refused.
				isSendCommenting = true;
				sendComment(content);
			}
		} else
		{
			ToastHelper.showToastShort(R.string.comment_need_login);
			Intent intent = new Intent(getContext(),
					UserLoginActivity.class);
			getContext().startActivity(intent);
		}
	}

	@Override
	protected BaseAdapter initAdapter()
	{
		return new CommentListAdapter(getContext(), getListData(),
				R.layout.vod_comment_list_item);
	}

	@Override
	protected String initUrl()
	{
		return "http://www.tvstation.example/do/myapi/conmmentlist.php";
	}

	@Override
	protected View initHeadView()
	{
		rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.news_top_layout, null);
		mProgressBar = (ProgressBar) rl
				.findViewById(R.id.wap_progress);
		// The web view is built in code and added to the newsplayer_webview container, filling it.
		mWebView = new X5WebView(getContext(), null);
		// Two bridges: JSInterface answers the image-click script, and the fragment itself exposes
		// resize as "App".
		mWebView.addJavascriptInterface(new JSInterface(),"imagelistner");
		mViewParent = (ViewGroup) rl
				.findViewById(R.id.newsplayer_webview);
		mWebView.addJavascriptInterface(this, "App");
		mViewParent.addView(mWebView, new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url_)
			{
				// Only the station's own pages are loaded beside the bridges; other links open in the browser.
				if (!url_.startsWith("https://www.tvstation.example/"))
				{
					// Off-site links go to any app that can view them; if none resolves, the tap
					// is still consumed because true is returned.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_));
					if (intent.resolveActivity(getActivity().getPackageManager()) != null)
					{
						startActivity(intent);
					}
					return true;
				}
				// getIdByUrl has already switched lmid for a play page with a numeric id, so the
				// list refreshes for the new item; the host activity must be a NewsPlayer for this
				// cast.
				if (getIdByUrl(url_))
				{
					onRefresh();
					((NewsPlayer) getActivity()).reSetData(getLmid());
				}
				// Every on-site link loads in this same view.
				view.loadUrl(url_);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Runs after every page load: image hooks, a height report through App.resize, and
				// _blank links set to _self so they come back through shouldOverrideUrlLoading.
				addImageClickListner();
				mWebView
				.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
				view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.href = link.href;link.setAttribute('target','_self');}}}");
				super.onPageFinished(view, url);
				// Scrolls the list back to the header.
				setSelection(0);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int newProgress)
			{
				// 100 is shown as 0 so the bar empties when loading ends; 45 shows as 45.
				mProgressBar.setProgress(newProgress == 100 ? 0 : newProgress);
			}
		});
		// A first view records the news id and asks with isread=0, and a later view asks with
		// isread=1. ifvote 1 or 2 selects the showplayatc page, any other value the showplay page.
		if (DBHelper.getInstance().isExistNews(news.getId()))
		{
			if (news.getIfvote() == 1 || news.getIfvote() == 2)
			{
				wapurl = "https://www.tvstation.example"
						+ "/wap/showplayatc.php?aid=" + news.getId() + "&isread=1";
			} else
			{
				wapurl = "https://www.tvstation.example" + "/wap/showplay.php?aid="
						+ news.getId() + "&isread=1";
			}
		} else
		{
			DBHelper.getInstance().addNews(news.getId());
			if (news.getIfvote() == 1 || news.getIfvote() == 2)
			{
				wapurl = "https://www.tvstation.example"
						+ "/wap/showplayatc.php?aid=" + news.getId() + "&isread=0";
			} else
			{
				wapurl = "https://www.tvstation.example" + "/wap/showplay.php?aid="
						+ news.getId() + "&isread=0";
			}
		}
		mWebView.loadUrl(wapurl);
		return rl;
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Comment>> initResultCallBack()
	{
		// Both outcomes are passed to the base list handlers.
		return new OkHttpClientManager.ResultCallback<Result<Comment>>()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				onError_(request, e);
			}

			@Override
			public void onResponse(Result<Comment> response)
			{
				onResponse_(response);
			}
		};
	}

	/**
	 * Posts the user id, the current lmid (which link navigation may have changed) and the text;
	 * onClick has already checked that a user is logged in.
	 */
	private void sendComment(String content)
	{
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", SmartApplication
						.getInstance().getCurrentUser().getUid() + ""),
				new OkHttpClientManager.Param("id", getLmid() + ""),
				new OkHttpClientManager.Param("content", content) };
		OkHttpClientManager
				.postAsyn(
						"http://www.tvstation.example/do/myapi/conmment.php",
						params,
						new OkHttpClientManager.ResultCallback<UploadResult>()
						{
							@Override
							public void onError(Request request, Exception e)
							{
								ToastHelper
										.showToastShort(R.string.comment_exception);
							}

							@Override
							public void onResponse(UploadResult response)
							{
								// On success the box is cleared, the keyboard hidden and the list
								// reloaded. Otherwise a non-empty server message is shown, or else
								// a generic error.
								if (response != null && response.isOK())
								{
									ToastHelper
											.showToastShort(R.string.comment_ok);
									commentContent.setText("");
									InputMethodManager inputmanger = (InputMethodManager) (getActivity())
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputmanger.hideSoftInputFromWindow(
											getActivity().getWindow()
													.peekDecorView()
													.getWindowToken(), 0);
									reLoadDate();
								} else if (response != null
										&& !StringUtil.isEmpty(response
												.getErrMessage()))
								{
									ToastHelper.showToastLong(response
											.getErrMessage());
								} else
								{
									ToastHelper
											.showToastLong(R.string.comment_error);
								}
							}

							@Override
							public void onAfter()
							{
								// Runs after any outcome, so a failed send does not block later
								// ones.
								isSendCommenting = false;
								super.onAfter();
							}
						}, TAG);
	}

	@Override
	public void onDestroy()
	{
		OkHttpClientManager.cancelTag(TAG);
		super.onDestroy();
	}

	/**
	 * Called by page script with the CSS height, scaled by density to pixels: 800 at density 2.0
	 * gives 1600. Bridge calls arrive off the UI thread, hence runOnUiThread.
	 */
	@JavascriptInterface
	public void resize(final float height)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				FrameLayout.LayoutParams web_layout = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
				web_layout.height = (int) (height * getResources()
						.getDisplayMetrics().density);
				mWebView.setLayoutParams(web_layout);
			}
		});
	}
	
	/**
	 * Gives each img its index as title and an onclick that passes every image source plus that
	 * index, so tapping the third image opens position 2.
	 */
	private void addImageClickListner(){
		mWebView.loadUrl("javascript:(function(){"+
				"var objs = document.getElementsByTagName(\"img\"); " +
				"var imgUrls = new Array(objs.length);"+
				"for(var i=0;i<objs.length;i++)  "+
				"{"+
				"imgUrls[i]=objs[i].src;"+
				"    objs[i].title=i;"+
	            "    objs[i].onclick=function(position)  "+
	            "    {  "+
	            "        window.imagelistner.openImage(imgUrls, parseInt(this.title));"+
	            "    }  "+
	        "}"+
	        "})()");
	}
	
	public void showImage(String[] imageUrls,int position)
	{
		ScanPictureActivity.startActivity(getContext(), imageUrls,position);
	}
	/**
	 * Bridge methods run off the UI thread, so the tap is posted to the handler before any
	 * activity starts.
	 */
	public class JSInterface{
		@JavascriptInterface
		public void openImage(final String[] imageUrls,final int position) 
		{
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					showImage(imageUrls, position);
				}
			});
		}
	}
	
	/**
	 * Only showplay.php URLs match; showplayatc.php does not contain that text. Digits after the
	 * first "id=" are taken, which also matches "aid=": "showplay.php?aid=123&isread=0" yields
	 * 123, sets lmid and returns true. No digit after it returns false and leaves lmid unchanged.
	 * A digit run too large for an int makes parseInt throw.
	 */
	private boolean getIdByUrl(String url)
	{
		if (!TextUtils.isEmpty(url)
				&& url.contains("https://www.tvstation.example"
						+ "/wap/showplay.php"))
		{
			int position = url.indexOf("id=");
			String id = "";
			if (position >= 0)
			{
				for (int i = position + 3; i < url.length()
						&& Character.isDigit(url.charAt(i)); i++)
				{
					id += url.charAt(i);
				}
			}
			if (!TextUtils.isEmpty(id))
			{
				setLmid(Integer.parseInt(id));
				return true;
			}
		}
		return false;
	}
}
