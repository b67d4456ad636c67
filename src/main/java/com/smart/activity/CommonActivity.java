/*
 * Hosts one fragment chosen by the "send_string" extra: for "fragment_comment" it titles the
 * screen from "send_title" and puts a ListCommentFragment built from "send_int" into common_frame.
 */
package com.smart.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.smart.fragment.sub.ListCommentFragment;
import com.smart.renshou.R;

public class CommonActivity extends BaseActivity{

	private String type;
	private Fragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		type=getIntent().getExtras().getString("send_string");
		
		setContentView(R.layout.activity_common);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Any other type leaves common_frame empty, with only the back button active.
		if(type.equals("fragment_comment")){
			((TextView)findViewById(R.id.title)).setText(getIntent().getExtras().getString("send_title"));
			fragment=ListCommentFragment.createFragment(getIntent().getExtras().getInt("send_int"));
			getSupportFragmentManager().openTransaction().replace(R.id.common_frame, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
