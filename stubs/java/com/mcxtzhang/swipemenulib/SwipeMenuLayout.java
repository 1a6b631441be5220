// Stand-in for mcxtzhang SwipeDelMenuLayout (not served): a row whose first child is the content
// and whose other children are a menu that a swipe to the left shows and quickClose hides.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {
	private float downX;

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showMenu(false);
	}

	private void showMenu(boolean show) {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isMenuOpen() {
		return getChildCount() > 1 && getChildAt(1).getVisibility() == View.VISIBLE;
	}

	public void quickClose() {
		showMenu(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			float slop = 30 * getResources().getDisplayMetrics().density;
			if (dx < -slop) {
				showMenu(true);
				return true;
			} else if (dx > slop) {
				showMenu(false);
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
