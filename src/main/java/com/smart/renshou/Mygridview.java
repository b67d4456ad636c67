package com.smart.renshou;

import android.content.Context;
import android.util.AttributeSet;

import com.smart.widget.SmartGridView;

/**
 * Full-height grid inside list rows (same as SmartGridView).
 */
public class Mygridview extends SmartGridView {

	public Mygridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
