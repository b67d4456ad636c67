/*
 * Plays a live channel, passed as send_object, in a 16:9 player box above its programme bill. A
 * tap on a bill row switches the same player between the channel's live url and a replay url. Full
 * screen hides the title and the bill, stretches the box and turns the screen landscape; the back
 * key leaves full screen first. Pausing releases the player, and resuming restarts it only if it
 * was running.
 */
package com.smart.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.smart.model.Live;
import com.smart.player.SmartMediaPlayer;
import com.smart.renshou.R;
import com.smart.utils.DeviceUtil;
import com.smart.widget.ProgramBill;

/**
 * Plays one live channel (send_object = Live) above its programme bill; a tap on a bill row plays
 * that programme's replay, or the live stream again.
 */
public class LivePlayerActivity extends BaseActivity {

	private Live mLive;
	private SmartMediaPlayer mPlayer;
	private ProgramBill mBill;
	/**
	 * Height of the player box in portrait, width × 9 / 16 with integer division; a 1080px-wide
	 * screen gives 607px.
	 */
	private int nTempHeight;
	/**
	 * Set only when onPause released a running player, so onResume restarts playback in just that
	 * case.
	 */
	private boolean isPausePlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_player);
		mLive = (Live) getIntent().getSerializableExtra("send_object");
		setTitleBar(mLive.getTitle());
		View container = findViewById(R.id.live_player);
		nTempHeight = DeviceUtil.getScreenWidth(this) * 9 / 16;
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, nTempHeight));
		mPlayer = new SmartMediaPlayer(this) {
			@Override
			public void OnFullScreen(View view) {
				// A locked player keeps its layout, but the super call below still runs.
				if (!isLock()) {
					// full is the state being entered, the opposite of the current one; it drives
					// visibility, box height, the window flag and the orientation together.
					boolean full = !isFullScreen();
					findViewById(R.id.live_title).setVisibility(full ? View.GONE : View.VISIBLE);
					findViewById(R.id.live_bill).setVisibility(full ? View.GONE : View.VISIBLE);
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							full ? LinearLayout.LayoutParams.MATCH_PARENT : nTempHeight));
					if (full) {
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} else {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
							: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				super.OnFullScreen(view);
			}
		};
		mPlayer.attach(container, this);
		mPlayer.setLiveName(mLive.getTitle());
		mPlayer.IsLive(true);
		mPlayer.setVideoPath(mLive.getLiveurl());

		mBill = new ProgramBill(this, findViewById(R.id.live_bill)) {
			@Override
			protected void onPlay(String url, int state) {
				// 0 回播该节目, 1 直播
				mPlayer.IsLive(state == 1);
				// In live mode the channel's own url is used, and the row's url is ignored.
				mPlayer.setVideoPath(state == 1 ? mLive.getLiveurl() : url);
			}
		};
		mBill.register();
		mBill.setChannel(mLive.getId(), true);
	}

	@Override
	public void onBackPressed() {
		if (mPlayer.isFullScreen()) {
			mPlayer.ExitFullScreen();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPausePlay) {
			isPausePlay = false;
			mPlayer.startPlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A player that is already released is skipped, so isPausePlay never marks a player that
		// was stopped.
		if (!mPlayer.isRelease()) {
			isPausePlay = true;
			mPlayer.release();
		}
	}

	@Override
	protected void onDestroy() {
		mBill.close();
		mPlayer.release();
		super.onDestroy();
	}
}
