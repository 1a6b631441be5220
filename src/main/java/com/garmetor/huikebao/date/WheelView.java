/*
 * Draws five rows of a NumericWheelAdapter centred on currentItem, with the current row in black
 * and its neighbours in grey. onTouchEvent turns vertical drags into item steps. A row is twice
 * the text size tall, and the view asks for five rows of height. setAdapter must come before
 * setCurrentItem, which treats a missing adapter as zero items. Cyclic must be set before
 * setCurrentItem for indexes to wrap instead of being clamped.
 */
package com.garmetor.huikebao.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of numbers: a drag up or down moves the current item by one row per row height, round
 * the ends when cyclic; the listeners hear when a drag starts and when it ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	/**
	 * The last touch y. moved holds the drag distance not yet turned into whole rows.
	 */
	private float lastY;
	private float moved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter range keeps the last item: day 31 becomes 28 when February is chosen.
		currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			currentItem = 0;
		} else if (cyclic) {
			// The double modulo keeps the index non-negative. With 12 items, -1 gives ((-1 % 12) +
			// 12) % 12 = 11, and 13 gives 1.
			currentItem = ((index % count) + count) % count;
		} else {
			// Without cyclic, the index is clamped: with 31 items, 40 becomes 30 and -2 becomes 0.
			currentItem = Math.max(0, Math.min(count - 1, index));
		}
		invalidate();
	}

	private float rowHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (rowHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				moved = 0;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging up makes moved positive and steps to later items; dragging down steps
				// back.
				moved += lastY - event.getY();
				lastY = event.getY();
				// The cast truncates toward zero, so only whole rows move the wheel and the
				// remainder stays in moved. With a 36 px row, moved 80 gives 2 rows and keeps 8.
				int rows = (int) (moved / rowHeight());
				if (rows != 0) {
					moved -= rows * rowHeight();
					setCurrentItem(currentItem + rows);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Lowering the baseline by a third of the text size roughly centres the digits on the
		// middle of the view.
		float centerY = getHeight() / 2f + paint.getTextSize() / 3;
		// i runs from -2 to 2 for the five rows; in a non-cyclic wheel, rows past either end stay
		// blank.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * rowHeight(), paint);
		}
	}
}
