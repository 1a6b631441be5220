package com.garmetor.huikebao.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given dp between the items of a list: below each item when the list runs
 * vertically (orientation 1), to the right of it when it runs horizontally (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final int orientation;
	private final int space;

	public DividerItemDecoration(Context context, int orientation, int dp) {
		this.orientation = orientation;
		this.space = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == 1) {
			outRect.set(0, 0, 0, space);
		} else {
			outRect.set(0, 0, space, 0);
		}
	}
}
