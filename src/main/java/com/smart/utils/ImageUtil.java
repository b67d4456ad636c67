package com.smart.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.common.SmartApplication;
import com.smart.renshou.R;

import java.util.HashMap;

/**
 * 对图片进行转换操作
 */
public class ImageUtil {

	/**
	 * 根据图片的url显示比较大的图片
	 */
	public static void displayImageLarge(String url, ImageView imageView,
			Context context) {
		// Only a URL ending exactly in lowercase ".gif" loads as animated. ".GIF" or a trailing
		// query string takes the static path. url must be non-null.
		if(url.endsWith(".gif")){
			Glide.with(context).load(url).asGif().into(imageView);
		}else{
			// The GIF branch sets no placeholder, so only static images show one while loading.
			Glide.with(context).load(url).placeholder(R.drawable.default_load_image_fail_large).into(imageView);
		}
	}

	/**
	 * 根据图片的url显示比较正常比例的图片 
	 */
	public static void displayImageNormal(String url, ImageView imageView,
			Context context) {
		if(url.endsWith(".gif")){
			Glide.with(context).load(url).asGif().into(imageView);
		}else{
			Glide.with(context).load(url).placeholder(R.drawable.default_load_image_fail_normal).into(imageView);
		}
		
	}
	
	/**
	 * 根据图片的url显示比较正常比例的图片 
	 */
	public static void displayImage(String url, ImageView imageView,int errorImg,
			Context context) {
		if(url.endsWith(".gif")){
			Glide.with(context).load(url).asGif().into(imageView);
		}else{
			Glide.with(context).load(url).placeholder(errorImg).into(imageView);
		}
		
	}

	/**
	 * 根据图片URL显示图片, 不存在或者加载不了时显示对应的errorImg
	 */
	public static void display_myImageview(String url, ImageView imageview,
			int errorImg, DisplayImageOptions options) {
		// Empty covers null, "" and the literal text "null". All three show errorImg without
		// making a request.
		if (StringUtil.isEmpty(url)) {
			imageview.setImageResource(errorImg);
		} else {
			ImageLoader.getInstance().displayImage(url, imageview,
					options);
		}
	}

	/**
	 * 对指定的图片进行裁切，截取需要的比例的图片
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight,
			int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		// Taking the larger scale makes the image cover the target, and the overflow is cut off.
		// Note that height comes before width in the parameters.
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the
		// scaled bitmap
		// should be centered in the new size give by the
		// parameters
		float left = (newWidth - scaledWidth) / 2;
		// Example: 200x100 into 100x100 gives scale 1.0, scaled size 200x100, left -50 and top 0,
		// so 50 px are clipped on each side.
		float top = (newHeight - scaledHeight) / 2;

		// The target rectangle for the new, scaled version of the
		// source bitmap will now
		// be
		RectF targetRect = new RectF(left, top, left + scaledWidth, top
				+ scaledHeight);

		// Finally, we create a new bitmap of the specified size and
		// draw our new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight,
				source.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);

		return dest;
	}

	/**
	 * 把图片居中裁成正方形后转换成圆形的
	 */
	public static Bitmap getRoundImage(Bitmap bitmap) {
		Bitmap output;
		Rect src, dst;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Crops the centred square whose side is the shorter edge. Example 300x200: radius 100,
		// clip 50, src (50,0,250,200), output 200x200.
		if (width <= height) {
			roundPx = width / 2;

			left = 0f;
			top = (height - width) / 2;
			right = width;
			bottom = top + width;

			height = width;

			dst_left = 0f;
			dst_top = 0f;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0f;
			bottom = height;
			width = height;

			dst_left = 0f;
			dst_top = 0f;
			dst_right = height;
			dst_bottom = height;
		}

		output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
				(int) dst_bottom);
		RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears to transparent so pixels outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// A round rect with radius half the side is a full circle. It must be drawn first because
		// it is the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the circle was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 按指定的宽度和高度来缩放图片
	 */
	public static Bitmap zoomDrawable(Context context, Bitmap bitmap, int w,
			int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = (float) w / width;
		float scaleHeight = (float) h / height;
		// Uses the larger of the two factors for both axes, keeping the aspect ratio. The result
		// covers w x h and is not cropped. Example 200x100 to 100x100: factor 1.0, output 200x100.
		if (!(scaleWidht > scaleHeight)) {
			scaleWidht = scaleHeight;
		}
		matrix.postScale(scaleWidht, scaleWidht);// 长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * 按指定的高度来缩放图片
	 */
	public static Bitmap zoomDrawable(Context context, Bitmap bitmap,
			int height) {
		int width = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Uniform scale so the height matches the target. Example 400x200 to height 100: factor
		// 0.5, output 200x100.
		float scaleHeight = (float) height / bitmapHeight;
		matrix.postScale(scaleHeight, scaleHeight);// 长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap, 0, 0, width, bitmapHeight,
				matrix, true);

	}

	/**
	 * 获取视频的缩略图：通过MediaMetadataRetriever取出视频的一帧，再按指定的高度缩放。
	 * 
	 * @param url
	 *            视频的路径
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度
	 * @return 视频缩略图，获取失败时为null
	 */
	@SuppressLint("NewApi")
	public static Bitmap createVideoThumbnail(Context context,
			String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = MediaStore.Video.Thumbnails.MINI_KIND;
		try {
			// Below ICE_CREAM_SANDWICH only the single-argument overload is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			// Any failure while opening the source or reading the frame is swallowed and leaves
			// the result null.
			bitmap = retriever.getFrameAtTime();
		} catch (Exception ex) {
		} finally {
			try {
				// Release always runs, and errors from it are ignored.
				retriever.release();
			} catch (Exception ex) {
			}
		}
		if (kind == MediaStore.Video.Thumbnails.MICRO_KIND
				&& bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width,
					height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		// The final size follows the height only. The width comes from the frame's aspect ratio.
		if (bitmap != null) {
			bitmap = zoomDrawable(SmartApplication.getInstance(),
					bitmap, height);
		}
		return bitmap;
	}
}
