package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tints the area behind a translucent status bar: a view of the status bar's height laid over the
 * top of the window, coloured by resource (0 leaves it clear).
 */
public class SystemStatusManager {
	private final Activity activity;
	private View tintView;

	public SystemStatusManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled && tintView == null) {
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
			tintView = new View(activity);
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			decor.addView(tintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		if (tintView != null) {
			tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (tintView != null) {
			tintView.setBackgroundResource(res);
		}
	}
}
