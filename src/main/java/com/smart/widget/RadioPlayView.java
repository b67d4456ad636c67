/*
 * Radio bar and programme bill for the station that RadioService plays, inflated from
 * widget_radio_play; the context must be a FragmentActivity, as the constructor casts it.
 * bindRadioService registers the bill and binds to the service. Each service change then runs
 * refresh, which updates the title and button and rebuilds the bill when the station id differs
 * from mChannel. A bill's play broadcast reaches onPlay. unbindService reverses all this and needs
 * bindRadioService to have run first, since it uses the activity stored there.
 */
package com.smart.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.fragment.sub.ListLiveProgramFragMent;
import com.smart.renshou.R;

import io.vov.vitamio.radio.RadioService;

import java.util.List;

/**
 * Radio player view: a play/pause bar bound to RadioService with the current station's title,
 * and that station's programme bill by date. The host must be a support FragmentActivity.
 */
public class RadioPlayView extends LinearLayout implements ServiceConnection {

	public interface OnBackPressedListener {
		void onBack();
	}

	/**
	 * The bill's own list; setChannel clears and refills it in place, so this reference stays
	 * current.
	 */
	public List<ListLiveProgramFragMent> fragments;
	private String url;// 当前电台的直播地址
	/**
	 * -1 lets the first refresh build the bill, unless the service reports id -1.
	 */
	private int mChannel = -1;
	private Activity mActivity;
	private RadioService.RadioBinder mBinder;
	private OnBackPressedListener mBackListener;
	private TextView mTitle;
	private TextView mPlay;
	private ProgramBill mBill;

	public RadioPlayView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_radio_play, this);
		mTitle = (TextView) findViewById(R.id.radio_play_title);
		mPlay = (TextView) findViewById(R.id.radio_play_btn);
		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBinder == null) {
					return;
				}
				if (mBinder.isPlaying()) {
					mBinder.pause();
				} else {
					mBinder.start();
				}
			}
		});
		findViewById(R.id.radio_play_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBackListener != null) {
					mBackListener.onBack();
				}
			}
		});
		mBill = new ProgramBill((FragmentActivity) context, this) {
			@Override
			protected void onPlay(String programUrl, int state) {
				if (mBinder != null) {
					// State 1 means the live stream, so the station url from seturl plays instead
					// of the programme's url.
					mBinder.play(state == 1 ? url : programUrl);
				}
			}
		};
		fragments = mBill.fragments;
	}

	public void seturl(String url) {
		this.url = url;
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		mBackListener = listener;
	}

	public void bindRadioService(Activity activity) {
		mActivity = activity;
		mBill.register();
		activity.bindService(new Intent(activity, RadioService.class), this, Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		if (mBinder != null) {
			// Cleared so that a later change does not run refresh after unbinding.
			mBinder.setOnChangeListener(null);
		}
		mActivity.unbindService(this);
		mBill.close();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mBinder = (RadioService.RadioBinder) service;
		mBinder.setOnChangeListener(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
		refresh();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// With no binder, the play button and onPlay do nothing until the next connection.
		mBinder = null;
	}

	private void refresh() {
		mTitle.setText(mBinder.getTitle());
		mPlay.setText(mBinder.isPlaying() ? "暂停" : "播放");
		if (mBinder.getId() != mChannel) {// 电台变了，换节目单
			mChannel = mBinder.getId();
			mBill.setChannel(mChannel, true);
		}
	}
}
