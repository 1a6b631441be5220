/*
 * Draws the adapter's section labels in a column on the right edge, one equal-height slot per
 * section, and turns touches in that column into a jump to the touched section. Both need
 * setFastScrollEnabled(true) and an adapter, or header-wrapped adapter, implementing
 * SectionIndexer.
 */
package com.garmetor.vendor.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with the sections of its SectionIndexer adapter down its right edge (when fast
 * scroll is on); touching a letter jumps to its section.
 */
public class IndexableListView extends ListView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean indexShown;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Super is not called, so the platform fast scroller stays off and the flag only switches
		// this bar.
		indexShown = enabled;
		invalidate();
	}

	private SectionIndexer indexer() {
		ListAdapter adapter = getAdapter();
		// Adding headers or footers wraps the adapter, so the wrapped one is checked.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private float barWidth() {
		// Two text sizes wide: 12sp at scaledDensity 2 gives 48 px.
		return paint.getTextSize() * 2;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionIndexer indexer = indexer();
		if (!indexShown || indexer == null) {
			return;
		}
		Object[] sections = indexer.getSections();
		// max(1, …) keeps an empty section list from dividing by zero; 800 px over 26 sections
		// gives slots about 30.8 px high.
		float step = (float) getHeight() / Math.max(1, sections.length);
		for (int i = 0; i < sections.length; i++) {
			// A third of the text size is added to lower the baseline so each label sits roughly
			// centred in its slot.
			canvas.drawText(String.valueOf(sections[i]), getWidth() - barWidth() / 2, step * i + step / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		SectionIndexer indexer = indexer();
		if (indexShown && indexer != null && ev.getX() > getWidth() - barWidth()) {
			Object[] sections = indexer.getSections();
			if (sections.length > 0) {
				// A height of 800 with 26 sections puts y 400 in section 13; the clamp keeps edge
				// touches in range.
				int section = (int) (ev.getY() / getHeight() * sections.length);
				section = Math.max(0, Math.min(sections.length - 1, section));
				// Header rows come before adapter rows, so their count is added to the adapter
				// position.
				setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
			}
			// Touches in the bar are consumed even with no sections, so the list does not scroll
			// from there.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
