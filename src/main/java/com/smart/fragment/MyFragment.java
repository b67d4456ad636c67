/*
 * Shows the user's profile tab: a grid of features, two playback switches, the cache size and
 * version labels, and an avatar, nickname and points readout that depend on login. onCreateView
 * builds the view once and wires every click handler. startGetData fills in the settings and, when
 * a user is logged in, calls loginOk, which draws the avatar and name and then fetches points
 * through GoToMoney. A broadcast receiver registered in onActivityCreated and removed in onDestroy
 * reacts to login, logout, profile changes and tab switches. mListMidtitle is shared with the grid
 * adapter, and points text is always written to its index 6, followed by notifyDataSetChanged.
 */
package com.smart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.share.tools.ShareTools;
import com.smart.activity.AboutActivity;
import com.smart.activity.CollectionActivity;
import com.smart.activity.PersionalActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;
import com.smart.helpers.PreferencesHelper;
import com.smart.helpers.ToastHelper;
import com.smart.helpers.UpdateHelper;
import com.smart.material.widget.Switch;
import com.smart.model.UserResult;
import com.smart.renshou.InteractionActivity;
import com.smart.renshou.R;
import com.smart.renshou.SubActivity;
import com.smart.user.UserLoginActivity;
import com.smart.utils.FileUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;
import com.smartlib.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFragment extends SmartFragment implements View.OnClickListener {

	private ImageView headImage;
	private TextView nickName, cacheSize, versionName;
	private ShareTools mShareTools;

	private GridView mGridView;
	/**
	 * Holds the my_strs2 subtitles. They are copied into mListMidtitle because a list from
	 * Arrays.asList is fixed-size and would reject the remove and add calls made on index 6.
	 */
	private List<String> mListStr;
	private myGridViewAdapter mGVAdapter;
	/**
	 * This is the same list instance the adapter reads subtitles from, so edits here appear once
	 * the adapter is notified. Index 6 holds the points label.
	 */
	private List<String> mListMidtitle = new ArrayList<String>();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it stays active for
		// the fragment's whole lifetime, including while the tab is hidden.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.smatrt.renshou.bc.user_login");
		mFilter.addAction("com.smatrt.renshou.bc.user_cancel");
		mFilter.addAction("com.smatrt.renshou.bc.user_headimg_change");
		mFilter.addAction("com.smatrt.renshou.bc.user_nickname_change");
		mFilter.addAction("com.smatrt.renshou.bc.fragment_change");
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated and wired only on the first call. Later calls, for example after
		// the view is torn down in a pager, skip straight to the superclass.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_my_layout, null);
			headImage = (ImageView) mRootView.findViewById(R.id.my_user_head_image);
			headImage.setOnClickListener(this);
			mShareTools = new ShareTools(getContext());

			mGridView = (GridView) mRootView.findViewById(R.id.listview_my);
			mListStr = Arrays.asList(getActivity().getResources().getStringArray(R.array.my_strs2));
			for (int i = 0; i < mListStr.size(); i++) {
				mListMidtitle.add(mListStr.get(i));
			}
			// Titles come from my_strs1, subtitles from the mutable copy, and icons from my_imgs1.
			// The trailing 0 is accepted by the constructor but never stored.
			mGVAdapter = new myGridViewAdapter(getActivity(), Arrays.asList(getActivity().getResources().getStringArray(R.array.my_strs1)), mListMidtitle, getActivity().getResources().obtainTypedArray(R.array.my_imgs1), 0);
			mGridView.setAdapter(mGVAdapter);

			nickName = (TextView) mRootView.findViewById(R.id.my_user_name);
			((Switch) mRootView.findViewById(R.id.my_auto_play)).setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(Switch view, boolean checked) {
					PreferencesHelper.getInstance().saveAutoPlay(checked);
				}
			});
			((Switch) mRootView.findViewById(R.id.my_hard_decoding)).setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(Switch view, boolean checked) {
							PreferencesHelper.getInstance().saveHardDecoding(checked);
						}
					});

			cacheSize = (TextView) mRootView.findViewById(R.id.my_cache_size);
			versionName = (TextView) mRootView.findViewById(R.id.my_version_name);

			mRootView.findViewById(R.id.my_collection).setOnClickListener(this);
			mRootView.findViewById(R.id.my_baoliao).setOnClickListener(this);
			mRootView.findViewById(R.id.my_about).setOnClickListener(this);
			mRootView.findViewById(R.id.my_version_update).setOnClickListener(this);
			mRootView.findViewById(R.id.my_erweima).setOnClickListener(this);
			mRootView.findViewById(R.id.my_clean_cache).setOnClickListener(this);
			// Grid positions follow the order of the my_strs1 array. Reordering that resource
			// changes which action a cell starts, for example position 3 opening SubActivity with
			// matching title and string extras.
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent();
					// There is no default branch, so a grid longer than eight cells gives
					// positions 8 and up no action.
					switch (arg2) {
					case 0:
						startToCollect();
						break;
					case 1:
						startToSaomiao();
						break;

					case 2:
						startToShake();
						break;
					case 3:
						intent.setClass(getActivity(), SubActivity.class);
						intent.putExtra("send_title", "便民厅");
						intent.putExtra("send_string", "便民厅");
						getActivity().startActivity(intent);
						break;
					case 4:
						startToAbout();
						break;
					case 5:
						startToCleanCache();
						break;
					case 6:
						startSigne();
						break;
					case 7:
						startToUpdate();
						break;

					}
				}
			});
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * A logged-in user is required because GoToSigned reads the current user's uid. Without one,
	 * the login screen opens instead.
	 */
	private void startSigne() {
		if (SmartApplication.getInstance().getCurrentUser() == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserLoginActivity.class);
			startActivity(intent);
		} else {
			GoToSigned();
		}

	}

	/**
	 * Without a user, opens the login screen. With one, builds a page address from the user's
	 * username and uid as query parameters and opens it in ShowWapActivity with empty share text
	 * and image extras.
	 */
	private void startToShake() {
		if (SmartApplication.getInstance().getCurrentUser() == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserLoginActivity.class);
			startActivity(intent);
		} else {

			Intent intent = new Intent(getActivity(), ShowWapActivity.class);
			String url = "http://www.tvstation.example/wap/shake.php?username=" + SmartApplication.getInstance().getCurrentUser().getUsername()
					+ "&uid=" + SmartApplication.getInstance().getCurrentUser().getUid();
			intent.putExtra("send_string", url);
			intent.putExtra("send_title", "摇摇乐");
			intent.putExtra("send_strings", "");
			intent.putExtra("send_imgurl", "");
			startActivity(intent);
		}
	}

	/**
	 * Sends an asynchronous sign-in request carrying the uid. A status of 1 replaces the points
	 * label with the returned money plus the suffix and shows a success toast. Any other status
	 * shows the server's message, a null response shows data_error, and a network failure shows
	 * netword_error.
	 */
	private void GoToSigned() {
		OkHttpClientManager.getAsyn("http://www.tvstation.example/do/myapi/sign_money.php?uid="
				+ SmartApplication.getInstance().getCurrentUser().getUid(), new OkHttpClientManager.ResultCallback<UserResult>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.netword_error);
			}

			@Override
			public void onResponse(UserResult response) {
				if (response != null) {
					if (response.getStatus() == 1) {
						// Removing and then re-inserting at 6 keeps the list size unchanged and
						// replaces only that cell's text. The grid then redraws from the shared
						// list.
						mListMidtitle.remove(6);
						mListMidtitle.add(6, response.getUser().getMoney() + "积分");
						mGVAdapter.notifyDataSetChanged();
						ToastHelper.showToastShort("签到成功");
					} else {

						ToastHelper.showToastShort(response.getMsg());
					}
				} else {
					ToastHelper.showToastShort(R.string.data_error);
				}

			}
		}, this);
	}

	/**
	 * Reads the current balance without signing in, using the same update of index 6 as
	 * GoToSigned. A network error is silently ignored, and a non-1 status shows the generic
	 * data_error rather than the server message.
	 */
	private void GoToMoney() {
		OkHttpClientManager.getAsyn("http://www.tvstation.example/do/myapi/my_money.php?uid="
				+ SmartApplication.getInstance().getCurrentUser().getUid(), new OkHttpClientManager.ResultCallback<UserResult>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(UserResult response) {
				if (response != null) {
					if (response.getStatus() == 1) {
						mListMidtitle.remove(6);
						mListMidtitle.add(6, response.getUser().getMoney() + "积分");
						mGVAdapter.notifyDataSetChanged();
					} else {
						ToastHelper.showToastShort(R.string.data_error);
					}
				} else {
					ToastHelper.showToastShort(R.string.data_error);
				}

			}
		}, this);
	}

	@Override
	protected void startGetData() {
		((Switch) mRootView.findViewById(R.id.my_auto_play)).setChecked(PreferencesHelper.getInstance().getAutoPlay());
		((Switch) mRootView.findViewById(R.id.my_hard_decoding)).setChecked(PreferencesHelper.getInstance().getHardDecoding());
		// startToCleanCache compares against this exact label text, so the prefix and bracket
		// format here, in onPostExecute and in changeCacheSize must stay identical.
		cacheSize.setText("清理缓存 (" + FileUtil.getCacheSize() + ")");
		versionName.setText("版本信息 (" + SmartApplication.getInstance().getVersionName() + ")");
		// loginOk dereferences the current user, so it runs only when one exists. Otherwise the
		// header keeps its layout defaults.
		if (SmartApplication.getInstance().getCurrentUser() != null) {
			loginOk();
		}
	}

	/**
	 * Handles the standalone rows and the avatar. Several of these rows start the same actions as
	 * grid cells.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_user_head_image:
			startToLogin();
			break;
		case R.id.my_collection:
			startToCollect();
			break;
		case R.id.my_baoliao:
			startToBaoliao();
			break;
		case R.id.my_erweima:
			startToErweima();
			break;
		case R.id.my_clean_cache:
			startToCleanCache();
			break;
		case R.id.my_version_update:
			startToUpdate();
			break;
		case R.id.my_about:
			startToAbout();
			break;
		}
	}

	private void startToSaomiao() {

		Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
		startActivity(intent);
	}

	private void startToBaoliao() {
		Intent intent = new Intent(getActivity(), InteractionActivity.class);
		startActivity(intent);
	}

	/**
	 * Expects a non-null current user. The user_login and user_headimg_change broadcasts call it
	 * without checking, so those broadcasts must only be sent after a user has been set.
	 */
	private void loginOk() {
		if (!StringUtil.isEmpty(SmartApplication.getInstance().getCurrentUser().getIcon())) {
			// ImageLoader first shows the raw image. When loading completes with a bitmap, it is
			// replaced by the rounded version, while failures and cancellations leave whatever
			// ImageLoader displayed.
			ImageLoader.getInstance().displayImage(SmartApplication.getInstance().getCurrentUser().getIcon(), headImage, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					if (bitmap != null) {
						headImage.setImageBitmap(ImageUtil.getRoundImage(bitmap));
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		} else {
			headImage.setImageResource(R.drawable.user_gender_boy);
		}
		if (TextUtils.isEmpty(SmartApplication.getInstance().getCurrentUser().getTruename())) {
			nickName.setText("您还没有昵称");
		} else {
			nickName.setText(SmartApplication.getInstance().getCurrentUser().getTruename());
		}
		// The points are fetched last, so the header appears before the network reply fills in
		// index 6.
		GoToMoney();
	}

	/**
	 * Resets the header to its logged-out state and forces the points cell to "0积分" without a
	 * network call.
	 */
	private void loginCancel() {
		nickName.setText(R.string.no_login);
		headImage.setImageResource(R.drawable.user_gender_boy);
		mListMidtitle.remove(6);
		mListMidtitle.add(6, "0积分");
		mGVAdapter.notifyDataSetChanged();
	}

	private void startToAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * When the label reads exactly "清理缓存 (0M)", only a toast is shown. Any other text starts the
	 * background delete, even when the size string only looks small.
	 */
	private void startToCleanCache() {
		if ("清理缓存 (0M)".equals(cacheSize.getText())) {
			ToastHelper.showToastShort("没有缓存可以清理");
		} else {
			new CleanAsyncTask().execute();
		}
	}

	/**
	 * Deletes the image loader's cache directory off the main thread. onPostExecute runs on the UI
	 * thread, where it is safe to recompute and show the new size.
	 */
	private class CleanAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			FileUtil.deleteFile(SmartContent.IMAGELOADER_CACHE_PATH);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			ToastHelper.showToastShort("清理完成");
			cacheSize.setText("清理缓存 (" + FileUtil.getCacheSize() + ")");
			super.onPostExecute(result);
		}
	}

	private void startToCollect() {
		Intent intent = new Intent(getActivity(), CollectionActivity.class);
		startActivity(intent);
	}

	/**
	 * The avatar acts as an entry point: it opens login when no user is set and the personal page
	 * otherwise.
	 */
	private void startToLogin() {
		Intent intent = new Intent();
		if (SmartApplication.getInstance().getCurrentUser() == null) {
			intent.setClass(getActivity(), UserLoginActivity.class);
		} else {
			intent.setClass(getActivity(), PersionalActivity.class);
		}
		startActivity(intent);
	}

	private void startToErweima() {
		mShareTools.openShare("视听仁寿", "http://www.tvstation.example/apk_url.htm", "");
	}

	/**
	 * Only index 0 from the chooser callback produces feedback, a toast saying this is the latest
	 * version. Other indexes and the update-ok callback do nothing here.
	 */
	private void startToUpdate() {
		UpdateHelper helper = new UpdateHelper(getContext(), new UpdateHelper.ChooseListener() {

			@Override
			public void ChooseCallBack(int index) {
				if (index == 0) {
					ToastHelper.showToastShort("当前是最新版本");
				}
			}

			@Override
			public void CherckUpdataOk() {

			}
		});
		helper.checkUpdateInfo();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visibility hint can arrive before onCreateView has assigned cacheSize, which is why
		// changeCacheSize checks isCreate before touching it.
		if (getUserVisibleHint()) {
			changeCacheSize();
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		changeCacheSize();
	}

	private void changeCacheSize() {
		if (isCreate) {
			cacheSize.setText("清理缓存 (" + FileUtil.getCacheSize() + ")");
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Login and avatar-change broadcasts both rerun loginOk, which reloads the avatar, the
			// nickname and the points together.
			if (intent.getAction().equals("com.smatrt.renshou.bc.user_login"))
				loginOk();
			else if (intent.getAction().equals("com.smatrt.renshou.bc.user_cancel"))
				loginCancel();
			else if (intent.getAction().equals("com.smatrt.renshou.bc.user_headimg_change"))
				loginOk();
			else if (intent.getAction().equals("com.smatrt.renshou.bc.user_nickname_change"))
				nickName.setText(SmartApplication.getInstance().getCurrentUser().getTruename());
			else if (intent.getAction().equals("com.smatrt.renshou.bc.fragment_change")) {
				// getExtras() is read without a null check, so every fragment_change sender must
				// include a send_int extra.
				int i = intent.getExtras().getInt("send_int");
				// index 4 is this fragment's tab
				if (i == 4) {
					// Refreshes the cache label on every arrival at this tab. Points are refetched
					// only for a logged-in user, because GoToMoney reads the uid.
					changeCacheSize();
					if (SmartApplication.getInstance().getCurrentUser() != null)
						GoToMoney();
				}
			}
		}
	};

	/**
	 * Count comes from the titles list, so the subtitle list and the typed array need at least as
	 * many entries. getItem returns null, so the click handling above relies only on position.
	 */
	public class myGridViewAdapter extends BaseAdapter {
		private TypedArray imgs;
		private Context mContext;
		private List<String> mListStr, mMidtitles;

		public myGridViewAdapter(Context context, List<String> titles, List<String> midtitles, TypedArray arrays, int mType) {
			this.mContext = context;
			mListStr = titles;
			mMidtitles = midtitles;
			imgs = arrays;
		}

		@Override
		public int getCount() {
			return mListStr.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Recycled cells reuse the views cached in the tag, which avoids repeated findViewById
			// calls while scrolling.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_gv_item, null);

				mHolder.mImageView = (ImageView) convertView.findViewById(R.id.my_gv_img);
				mHolder.mTextView = (TextView) convertView.findViewById(R.id.my_title);
				mHolder.mTextView1 = (TextView) convertView.findViewById(R.id.my_midtitle);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.mImageView.setImageDrawable(imgs.getDrawable(position));
			mHolder.mTextView.setText(mListStr.get(position));
			// Cell 7 always shows the app version in place of its subtitle, so any change to
			// mMidtitles at index 7 never appears on screen.
			if (position == 7) {
				mHolder.mTextView1.setText("当前版本" + SmartApplication.getInstance().getVersionName());
			} else
				mHolder.mTextView1.setText(mMidtitles.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView mImageView;
			TextView mTextView, mTextView1;

		}
	}

}
