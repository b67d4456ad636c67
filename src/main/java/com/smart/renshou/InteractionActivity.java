package com.smart.renshou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
		setContentView(R.layout.activity_sub);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("互动");
		mFragment = new InteractionFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.sub_frame, mFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The forum page starts its file chooser from this activity; InteractionFragment hands the result on
		mFragment.onActivityResult(requestCode, resultCode, data);
	}
}
