/*
 * Cycles a list of texts on the main looper. setTextList shows the first item, and startAutoScroll
 * schedules a Runnable that advances the index modulo the list size and reposts itself every
 * STILL_TIME ms until the view is detached.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the texts of a list one after another, each for three seconds.
 */
public class AutoScrollTextView extends TextView {
	private static final long STILL_TIME = 3000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<String> textList = new ArrayList<>();
	private int index;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!textList.isEmpty()) {
				// With three texts the index runs 0, 1, 2, 0, the modulo wrapping it back.
				index = (index + 1) % textList.size();
				setText(textList.get(index));
				handler.postDelayed(this, STILL_TIME);
			}
		}
	};

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextList(List<String> list) {
		textList = list;
		index = 0;
		setText(list.isEmpty() ? "" : list.get(0));
	}

	public void startAutoScroll() {
		// Removing the pending run first stops repeated starts from stacking chains that would
		// advance faster.
		handler.removeCallbacks(next);
		handler.postDelayed(next, STILL_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}
}
