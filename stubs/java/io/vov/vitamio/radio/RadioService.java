package io.vov.vitamio.radio;

/*
 * Stands in for the radio playback service of an outside player library. It plays the radio
 * streams that RadioPlayer_new hands it through android.media.MediaPlayer; RadioPlayView binds
 * to it for play/pause and the current station.
 */

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	private static boolean isRunning = false;
	private List<String> mTitles = new ArrayList<String>();
	private List<String> mPaths = new ArrayList<String>();
	private int[] mIds;
	private int mIndex = -1;
	private String mUrl;
	private MediaPlayer mPlayer;
	private boolean isPrepared = false;
	private Runnable mListener;

	/** Starts the service if it is not running yet. */
	public static void checkService(Context context) {
		if (!isRunning) {
			context.startService(new Intent(context, RadioService.class));
		}
	}

	/** Hands the stations to the service and plays the one at index. */
	public static void startService(Context context, List<String> titles, List<String> paths,
			int[] ids, int index) {
		Intent intent = new Intent(context, RadioService.class);
		intent.putStringArrayListExtra("titles", new ArrayList<String>(titles));
		intent.putStringArrayListExtra("paths", new ArrayList<String>(paths));
		intent.putExtra("ids", ids);
		intent.putExtra("index", index);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("paths")) {
			mTitles = intent.getStringArrayListExtra("titles");
			mPaths = intent.getStringArrayListExtra("paths");
			mIds = intent.getIntArrayExtra("ids");
			mIndex = intent.getIntExtra("index", 0);
			play(mPaths.get(mIndex));
		}
		return START_NOT_STICKY;
	}

	private void play(String url) {
		stop();
		mUrl = url;
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			onError(mPlayer, 0, 0);
		}
		changed();
	}

	private void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPrepared = false;
	}

	private void changed() {
		if (mListener != null) {
			mListener.run();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		mp.start();
		changed();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "电台播放失败", Toast.LENGTH_SHORT).show();
		stop();
		changed();
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new RadioBinder();
	}

	@Override
	public void onDestroy() {
		stop();
		isRunning = false;
		super.onDestroy();
	}

	public class RadioBinder extends Binder {

		/** Plays another stream of the current station (e.g. a programme replay). */
		public void play(String url) {
			RadioService.this.play(url);
		}

		public void start() {
			if (isPrepared) {
				mPlayer.start();
				changed();
			} else if (mUrl != null) {
				RadioService.this.play(mUrl);
			}
		}

		public void pause() {
			if (isPlaying()) {
				mPlayer.pause();
			}
			changed();
		}

		public boolean isPlaying() {
			return isPrepared && mPlayer.isPlaying();
		}

		public String getTitle() {
			return mIndex >= 0 ? mTitles.get(mIndex) : "";
		}

		/** Id of the current station, -1 before one is handed over. */
		public int getId() {
			return mIndex >= 0 ? mIds[mIndex] : -1;
		}

		/** Runs after each change of stream or play state (null: none). */
		public void setOnChangeListener(Runnable listener) {
			mListener = listener;
		}
	}
}
