package com.garmetor.huikebao.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given dp to the right of and below each cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	private final int space;

	public DividerGridItemDecoration(Context context, int dp) {
		this.space = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, space, space);
	}
}
