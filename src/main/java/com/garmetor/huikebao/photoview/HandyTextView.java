/*
 * A TextView that turns a null text into an empty string before handing it to the superclass, so
 * setText never passes null on.
 */
package com.garmetor.huikebao.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A proxy TextView which replaces the null text with the empty text
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);
	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Subclasses that call super.setText also get this check, so PhotoTextView's plain path
		// sends an empty string instead of null.
		if (text == null) {
			text = "";
		}
		super.setText(text, type);
	}
}
