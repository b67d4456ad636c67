package com.smart.renshou;

import android.content.Intent;
import android.os.Bundle;

import com.smart.activity.BaseActivity;
import com.smart.fragment.InteractionFragment;

/**
 * 互动页面
 */
public class InteractionActivity extends BaseActivity {
	private InteractionFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = new InteractionFragment();
		showFragment("互动", mFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The forum page starts its file chooser from this activity; InteractionFragment hands the result on
		mFragment.onActivityResult(requestCode, resultCode, data);
	}
}
