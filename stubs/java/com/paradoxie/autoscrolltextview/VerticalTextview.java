// Stand-in for paradoxie autoscrolltextview (not served): shows each text of a list in turn,
// changing after the still time.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain TextView, where the library's view is a TextSwitcher.
 */
public class VerticalTextview extends TextView {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<String> textList = new ArrayList<>();
	private long stillTime = 3000;
	private int index;
	private final Runnable next = new Runnable() {
		public void run() {
			if (!textList.isEmpty()) {
				index = (index + 1) % textList.size();
				setText(textList.get(index));
				handler.postDelayed(this, stillTime);
			}
		}
	};

	public VerticalTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextList(List<String> list) {
		textList = list;
		index = 0;
		setText(list.isEmpty() ? "" : list.get(0));
	}

	public void setText(float textSize, int padding, int textColor) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		setPadding(padding, padding, padding, padding);
		setTextColor(textColor);
	}

	public void setTextStillTime(long time) {
		stillTime = time;
	}

	/**
	 * Ignored: texts change without the library's slide animation, whose length this sets.
	 */
	public void setAnimTime(long animDuration) {
	}

	public void startAutoScroll() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, stillTime);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}
}
