/*
 * Produces video thumbnails off the main thread and keeps them in one memory cache shared through
 * a lazily created single instance. showThumbByAsynctack shows a cached bitmap at once; otherwise
 * it starts a BobAsynctack that builds the thumbnail in the background, caches it, and on the UI
 * thread fills the ImageView only if the view's tag still equals the path. LoadingListener
 * callbacks report start, success or fail, and end.
 */
package com.smart.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;

public class VideoThumbLoader {
	// 单例模式
	private static VideoThumbLoader sInstance;

	public static VideoThumbLoader getInstance() {
		if (sInstance == null) {
			sInstance = new VideoThumbLoader();
		}
		return sInstance;
	}

	private VideoThumbLoader() {
		// LruCache使用
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is a quarter of the maximum heap, counted in bytes because sizeOf returns
		// each bitmap's byte count; with a 64 MB heap, about 16 MB of thumbnails stay cached
		// before the least recently used ones are evicted.
		int maxSize = maxMemory / 4;
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			@SuppressLint("NewApi")
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			};
		};
	}

	private LruCache<String, Bitmap> lruCache;

	/**
	 * add bitmap to cache
	 * 
	 * @param path
	 * @param bitmap
	 */
	public void addVideoThumbToCache(String path, Bitmap bitmap) {
		// Only the first bitmap stored for a path is kept, and a later one for the same path is
		// dropped; LruCache rejects null keys and values, so callers pass a non-null bitmap.
		if (getVideoThumbToCache(path) == null) {
			lruCache.put(path, bitmap);
		}
	}

	/**
	 * get bitmap for path
	 * 
	 * @param path
	 * @return the cached bitmap, or null
	 */
	public Bitmap getVideoThumbToCache(String path) {
		return lruCache.get(path);
	}

	/**
	 * load local source
	 * 
	 * @param path
	 *            the url
	 * @param imgView
	 *            imageview
	 * @param loadingView
	 *            spinnner
	 * @param playView
	 *            play button
	 */
	public void showThumbByAsynctack(String path, ImageView imgView,
			View loadingView, View playView, final LoadingListener listener) {
		// The listener goes into the shared field, and each new task copies it when constructed,
		// so a later call that replaces it does not redirect a task already started.
		this.mListener = listener;
		if (getVideoThumbToCache(path) == null) {
			// 该url地址的视频未加载过 建立task加载资源
			new BobAsynctack(imgView, loadingView, playView, path).execute(path);
		} else {
			if (mListener != null) {
				mListener.start();
			}
			// 已经加载过了 显示出缩略图
			imgView.setImageBitmap(getVideoThumbToCache(path));
			// 隐藏加载视图
			loadingView.setVisibility(View.GONE);
			// 显示缩略图
			imgView.setVisibility(View.VISIBLE);
			// 显示播放按钮
			playView.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.success();
			}
		}
	}

	private LoadingListener mListener;

	public interface LoadingListener {
		void start();

		void success();

		void fail();

		void end();
	}

	class BobAsynctack extends AsyncTask<String, Void, Bitmap> {
		private View loadingView;
		private ImageView imgView;
		private View playView;
		private String path;
		// Each task keeps the listener of the call that started it.
		private LoadingListener mListener = VideoThumbLoader.this.mListener;

		public BobAsynctack(ImageView img, View loadingView, View playView,
				String path) {
			this.imgView = img;
			this.path = path;
			this.loadingView = loadingView;
			this.playView = playView;
		}

		/**
		 * Runs on a worker thread, so start() is called there rather than on the UI thread; the
		 * thumbnail is requested at 320 by 180 dp converted to pixels, and a null result is not
		 * cached.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			//通知监听者开始加载数据
			if(mListener!=null)
				mListener.start();
			// 生成视频缩略图
			Bitmap bitmap = ImageUtil.createVideoThumbnail(
					SmartApplication.getInstance(), params[0],
					DeviceUtil.dip2px(SmartApplication.getInstance(), 320),
					DeviceUtil.dip2px(SmartApplication.getInstance(), 180));
			// 图片加入缓存
			if (getVideoThumbToCache(params[0]) == null && bitmap!=null) {
				addVideoThumbToCache(path, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The view's tag must already be set, since a null tag makes this call throw; when the
			// tag no longer equals this task's path the views are left alone, but end() is still
			// reported.
			if (imgView.getTag().equals(path)) {// 判断这张图赋值到对的地方咯
				if (bitmap != null) {
					// 给缩略图赋值
					imgView.setImageBitmap(bitmap);
					if(mListener!=null)
					mListener.success();
				} else {
					// 给缩略图赋值
					imgView.setImageResource(R.drawable.default_load_image_fail_small);
					if(mListener!=null)
					mListener.fail();
				}
				// 加载完毕视频loading图隐藏
				loadingView.setVisibility(View.GONE);
				// 缩略图显示
				imgView.setVisibility(View.VISIBLE);
				// 播放按钮显示
				playView.setVisibility(View.VISIBLE);
			}
			//通知监听者加载结束
			if(mListener!=null)
			mListener.end();

		}

		private void showView() {

		}

	}
}
