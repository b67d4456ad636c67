/*
 * Shows the comments for one item in a refreshable list and lets a logged-in user post a new one.
 * RefreshListFragment drives loading through initAdapter, initUrl and initResultCallBack, and the
 * callback passes results back to its onError_ and onResponse_. A tap on the send button checks
 * login and length, and then sendComment posts the text under the fragment's Lmid. On success the
 * list is reloaded. The isSendCommenting flag lets only one post run at a time and is cleared in
 * onAfter.
 */
package com.smart.fragment.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.smart.adapter.CommentListAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.helpers.ToastHelper;
import com.smart.model.Comment;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;
import com.smart.utils.StringUtil;
import com.squareup.okhttp.Request;

public class ListCommentFragment extends RefreshListFragment<Comment> implements View.OnClickListener {

	/**
	 * Tags the comment post so onDestroy can cancel it; Class.toString gives "class " followed by
	 * the full class name.
	 */
	public static final String TAG = ListCommentFragment.class.toString();
	private EditText commentContent;
	/**
	 * Set just before a post starts and cleared in onAfter, so taps made while a post is in flight
	 * only show the sending message.
	 */
	private boolean isSendCommenting = false;
	
	/**
	 * Lmid becomes the "id" field of every posted comment; the string "-3" is passed to the base
	 * class as it stands.
	 */
	public static ListCommentFragment createFragment(int Lmid){
		ListCommentFragment mFragment = new ListCommentFragment();
		mFragment.setLmid(Lmid);
		mFragment.setLmidStr("-3");
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflates only once and keeps the view in mRootView, so commentContent and the send
		// listener stay bound when the view is created again.
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.fragment_comment_layout, null);
			commentContent = (EditText) mRootView.findViewById(R.id.comment_edittext);
			mRootView.findViewById(R.id.comment_send).setOnClickListener(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {//发表评论
		// Without a current user the text is not read; the user is sent to the login screen
		// instead.
		if(SmartApplication.getInstance().getCurrentUser()!=null){
			String content=commentContent.getText().toString();
			// Text shorter than two characters is refused: "a" (length 1) fails and "ab" passes.
			// If a post is already running, the sending message is shown instead of the length
			// message.
			if(TextUtils.isEmpty(content)||content.length()<2){
				if(isSendCommenting){
					ToastHelper.showToastShort(R.string.comment_is_sending);
				}else{
					ToastHelper.showToastShort("评论字数不能小于两个字");
				}
				
			}else{
				// The flag is raised before the asynchronous call, so a second quick tap reaches
				// the else branch and does not post twice.
				if(!isSendCommenting){
					isSendCommenting=true;
					sendComment(content);//发送评论
				}else{
					ToastHelper.showToastShort(R.string.comment_is_sending);
				}
			}
		}else{
			ToastHelper.showToastShort(R.string.comment_need_login);
			Intent intent = new Intent(getContext(),UserLoginActivity.class);
			getContext().startActivity(intent);
		}
	}
	
	@Override
	protected BaseAdapter initAdapter() {
		 return new CommentListAdapter(getContext(), getListData(),
		 R.layout.vod_comment_list_item);
	}
	
	@Override
	protected String initUrl() {
		return "http://www.tvstation.example/do/myapi/conmmentlist.php";
	}
	
	@Override
	protected OkHttpClientManager.ResultCallback<Result<Comment>> initResultCallBack() {
		 // Hands both outcomes to the base class, which fills and refreshes the list.
		 return new OkHttpClientManager.ResultCallback<Result<Comment>>() {
	            @Override
	            public void onError(Request request, Exception e) {
	            	ListCommentFragment.this.onError_(request, e);
	            }

	            @Override
	            public void onResponse(Result<Comment> response) {
	               ListCommentFragment.this.onResponse_(response);
	            }
	        };
	}
	
	private void sendComment(String content){//发送评论
		// Three form fields: the current user's uid, the fragment's Lmid as the target id, and the
		// raw text.
		final OkHttpClientManager.Param params[]=new OkHttpClientManager.Param[3];
		params[0]=new OkHttpClientManager.Param("uid", String.valueOf(SmartApplication.getInstance().getCurrentUser().getUid()));
		params[1]=new OkHttpClientManager.Param("id", String.valueOf(getLmid()));
		params[2]=new OkHttpClientManager.Param("content", content);
		OkHttpClientManager.postAsyn("http://www.tvstation.example/do/myapi/conmment.php", params, new OkHttpClientManager.ResultCallback<UploadResult>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.comment_exception);
			}

			@Override
			public void onResponse(UploadResult response) {
				// On success the field is emptied, the soft keyboard is hidden using the decor
				// view's window token, and reLoadDate fetches the list again so the new comment
				// shows.
				if(response!=null&& response.isOK()){
					ToastHelper.showToastShort(R.string.comment_ok);
					commentContent.setText("");
					 InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				     inputmanger.hideSoftInputFromWindow(getActivity().getWindow().peekDecorView().getWindowToken(), 0);
				    reLoadDate();
				}else{
					// A message from the server is preferred; a null response or an empty message
					// falls back to the generic error string.
					if(response!=null&&!StringUtil.isEmpty(response.getErrMessage()))
					{
						ToastHelper.showToastLong(response.getErrMessage());
					}else
					{
						ToastHelper.showToastLong(R.string.comment_error);
					}
				}
			}
			
			@Override
			public void onAfter() {
				// Lowers the send guard so the next tap can post again.
				isSendCommenting=false;
				super.onAfter();
			}
		},TAG);
	}
	
	@Override
	public void onDestroy() {
		// Cancels every request posted under TAG, which in this class is the comment post.
		OkHttpClientManager.cancelTag(TAG);
		super.onDestroy();
	}
}
