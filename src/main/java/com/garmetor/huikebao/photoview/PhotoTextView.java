/*
 * Text that contains a slash is shown with the part before the first slash drawn 25 pixels larger
 * than the view's text size. Other text goes through unchanged, and the parent class turns null
 * into an empty string.
 */
package com.garmetor.huikebao.photoview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

public class PhotoTextView extends HandyTextView {
	public PhotoTextView(Context context) {
		super(context);
	}

	public PhotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {

		// Null or empty text, and text without '/', take the plain path. For example, '3/10'
		// splits into ['3','10'], so only '3' (characters 0 to 1) gets the larger span.
		if (!TextUtils.isEmpty(text) && text.toString().contains("/")) {
			String[] t = text.toString().split("/");
			// The span keeps the whole original string; only its size changes, to getTextSize()
			// plus 25 pixels, so a 40-pixel text gets a 65-pixel prefix.
			SpannableString raw = new SpannableString(text);
			// enlarge the part before the first "/"
			raw.setSpan(new AbsoluteSizeSpan((int) (getTextSize() + 25)), 0,
					t[0].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			super.setText(raw, type);
		} else {
			super.setText(text, type);
		}
	}
}
