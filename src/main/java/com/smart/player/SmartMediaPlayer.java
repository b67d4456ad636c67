/*
 * Wraps a MediaPlayer and a SurfaceView behind an inflated control view. startPlay creates the
 * player on demand and prepares it asynchronously. onPrepared hides the cover, starts playback and
 * updates the button. release drops the player and shows the cover again; it is also reached from
 * onError and from setting a new path. The surface callbacks keep mHolder current, so a player
 * made before or after the surface exists still gets the display. While locked, every control
 * button except lock itself is ignored.
 */
package com.smart.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.helpers.ToastHelper;
import com.smart.renshou.R;

/**
 * Video player on android.media.MediaPlayer and a SurfaceView, with a control bar: play/pause,
 * live name, battery, lock and full screen. attach() puts it into a container; the cover set by
 * setMaskBg shows until playback starts.
 */
public class SmartMediaPlayer implements View.OnClickListener, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private View mView;
	private View mContainer;
	private ImageView mMask;
	private TextView mPlayBtn, mLiveTv, mNameTv, mBatteryTv, mLockBtn, mFullBtn;
	private SurfaceHolder mHolder;
	private MediaPlayer mMediaPlayer;
	private String mPath;
	/**
	 * True only between onPrepared and the next release; start and isPlaying depend on it because
	 * a MediaPlayer must not be started or queried before it is prepared.
	 */
	private boolean isPrepared = false;
	/**
	 * True whenever no player exists; it starts true and becomes false once startPlay builds one.
	 */
	private boolean isRelease = true;
	private boolean isFullScreen = false;
	private boolean isLock = false;
	private boolean isCharging = false;
	private int mBatteryLevel;

	public SmartMediaPlayer(Context context) {
		// Inflated with no parent; attach adds it to the container.
		mView = LayoutInflater.from(context).inflate(R.layout.widget_media_player, null);
		mMask = (ImageView) mView.findViewById(R.id.mp_mask);
		mPlayBtn = (TextView) mView.findViewById(R.id.mp_play);
		mLiveTv = (TextView) mView.findViewById(R.id.mp_live);
		mNameTv = (TextView) mView.findViewById(R.id.mp_name);
		mBatteryTv = (TextView) mView.findViewById(R.id.mp_battery);
		mLockBtn = (TextView) mView.findViewById(R.id.mp_lock);
		mFullBtn = (TextView) mView.findViewById(R.id.mp_full);
		mPlayBtn.setOnClickListener(this);
		mLockBtn.setOnClickListener(this);
		mFullBtn.setOnClickListener(this);
		((SurfaceView) mView.findViewById(R.id.mp_surface)).getHolder().addCallback(this);
	}

	public void attach(View container, Activity activity) {
		mContainer = container;
		((ViewGroup) container).addView(mView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Volume keys then adjust the music stream, which is the stream the player uses.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onClick(View v) {
		// Lock is checked first so it can always be toggled, even while locked.
		if (v == mLockBtn) {
			isLock = !isLock;
			mLockBtn.setText(isLock ? "解锁" : "锁定");
		} else if (isLock) {// 锁定时其它按钮无效
			return;
		} else if (v == mPlayBtn) {
			if (isPlaying()) {
				pause();
			} else {
				startPlay();
			}
		} else if (v == mFullBtn) {
			// Goes through OnFullScreen with the container, so a subclass override gets to resize
			// it.
			OnFullScreen(mContainer);
		}
	}

	/**
	 * Called by the full-screen button with the container; subclasses resize it and call super,
	 * which flips the full-screen state.
	 */
	public void OnFullScreen(View view) {
		// Because of this guard, ExitFullScreen also does nothing while locked.
		if (!isLock) {
			isFullScreen = !isFullScreen;
			mFullBtn.setText(isFullScreen ? "退出全屏" : "全屏");
		}
	}

	/**
	 * Toggles only when already full screen, so the call always leads back to normal size.
	 */
	public void ExitFullScreen() {
		if (isFullScreen) {
			OnFullScreen(mContainer);
		}
	}

	public void setBatteryLevel(int level) {
		mBatteryLevel = level;
		showBattery();
	}

	public void setBatteryCharging(boolean charging) {
		isCharging = charging;
		showBattery();
	}

	private void showBattery() {
		// Example: level 80 while charging shows "电量80% 充电中".
		mBatteryTv.setText("电量" + mBatteryLevel + "%" + (isCharging ? " 充电中" : ""));
	}

	public void setLiveName(String name) {
		mNameTv.setText(name);
	}

	public void IsLive(boolean live) {
		mLiveTv.setText(live ? "直播" : "回播");
	}

	/** Sets the path and starts playing. */
	public void setVideoPath(String path) {
		setPlayPath(path);
		startPlay();
	}

	/** Sets the path only; the play button starts it. */
	public void setPlayPath(String path) {
		// Releasing first makes the next startPlay build a new player for the new path.
		release();
		mPath = path;
	}

	public void setMaskBg(int resId) {
		mMask.setImageResource(resId);
		mMask.setVisibility(View.VISIBLE);
	}

	public void startPlay() {
		// An existing player is resumed only once prepared; a tap while it is still loading does
		// nothing.
		if (mMediaPlayer != null) {
			if (isPrepared) {
				mMediaPlayer.start();
				showState();
			}
			return;
		}
		isRelease = false;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		// The surface may not exist yet; surfaceCreated attaches the display later.
		if (mHolder != null) {
			mMediaPlayer.setDisplay(mHolder);
		}
		try {
			mMediaPlayer.setDataSource(mPath);
			// prepareAsync returns at once, and onPrepared does the actual start.
			mMediaPlayer.prepareAsync();
			mPlayBtn.setText("加载中");
		} catch (Exception e) {
			// A bad path or setDataSource failure goes through onError, which shows a message and
			// releases, leaving mMediaPlayer null.
			onError(mMediaPlayer, 0, 0);
		}
	}

	public boolean isPlaying() {
		// The null and isPrepared checks come first, so the player is only queried once it is
		// prepared.
		return mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
		}
		// The button text is refreshed even when the player was not playing.
		showState();
	}

	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		isPrepared = false;
		isRelease = true;
		mMask.setVisibility(View.VISIBLE);
		showState();
	}

	public boolean isRelease() {
		return isRelease;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	public boolean isLock() {
		return isLock;
	}

	private void showState() {
		mPlayBtn.setText(isPlaying() ? "暂停" : "播放");
		// The screen is kept on only while the video plays.
		mView.setKeepScreenOn(isPlaying());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		mMask.setVisibility(View.GONE);
		mp.start();
		showState();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastHelper.showToastShort("视频播放失败");
		release();
		// Returning true marks the error as handled, so the MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After completion isPlaying is false, so the button shows 播放; the next tap calls start on
		// the prepared player, which plays again from the beginning.
		showState();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player's display is detached so it no longer refers to the destroyed surface.
		mHolder = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
}
