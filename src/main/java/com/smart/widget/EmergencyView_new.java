package com.smart.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The news ticker as placed in a layout file (便民厅); it works as EmergencyView.
 */
public class EmergencyView_new extends EmergencyView {

	public EmergencyView_new(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
