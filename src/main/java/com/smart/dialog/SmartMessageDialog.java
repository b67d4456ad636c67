/*
 * Shows a title and a message in a dialog whose close view dismisses it.
 */
package com.smart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.renshou.R;

public class SmartMessageDialog extends Dialog {

	private TextView msgClose;
	private TextView msgContext;
	private TextView msgTitle;

	public SmartMessageDialog(Context context) {
		super(context , R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedialog_layout);

		msgClose = (TextView) this.findViewById(R.id.dialog_message_close_window);
		msgClose.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SmartMessageDialog.this.dismiss();
			}
		});
		msgContext = (TextView) this.findViewById(R.id.dialog_message_content);
		msgTitle = (TextView) this.findViewById(R.id.dialog_message_title);
	}

	/**
	 * Each setter does nothing until onCreate has found its view, so a title or content set before
	 * the dialog is first shown is dropped. Set them after show().
	 */
	public void setTitle(String title){
		if(msgTitle!=null){
			msgTitle.setText(title);
		}
	}
	public void setTitle(int strId){
		if(msgTitle!=null){
			msgTitle.setText(strId);
		}
	}
	public void setContent(String content){
		if(msgContext!=null){
			msgContext.setText(content);
		}
	}
	public void setContent(int strId){
		if(msgContext!=null){
			msgContext.setText(strId);
		}
	}
}
