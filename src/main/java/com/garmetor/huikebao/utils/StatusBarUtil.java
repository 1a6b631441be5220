/*
 * Adds the light-status-bar flag to the decor's existing flags and keeps them; below API 23, where
 * the flag does not exist, nothing changes.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status bar text on a light screen.
 */
public class StatusBarUtil {
	public static void StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
