/*
 * Limits input to six numeric password characters and calls its listener with the whole text each
 * time the length reaches six.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit pay password field: it hides the digits and reports the password once the sixth
 * digit is in.
 */
public class PwdEditText extends EditText {
	public static final int PWD_LENGTH = 6;

	public interface OnInputFinishListener {
		void onInputFinish(String password);
	}

	private OnInputFinishListener onInputFinishListener;

	public PwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The number class with the password variation brings up a numeric keyboard and masks the
		// digits.
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter drops anything past the sixth character, so the text never exceeds
		// PWD_LENGTH.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
	}

	public void setOnInputFinishListener(OnInputFinishListener listener) {
		onInputFinishListener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Fires on each change that leaves six characters: deleting one digit and typing another
		// reports again. A listener set after the field is already full hears nothing until the
		// next change.
		if (text.length() == PWD_LENGTH && onInputFinishListener != null) {
			onInputFinishListener.onInputFinish(text.toString());
		}
	}
}
