/*
 * Registers itself for activity lifecycle callbacks once init is called, and on each activity
 * creation adds a layout listener to that window's decor view. After each layout pass, the
 * listener measures how much of the root view lies below the visible frame. It posts an event on
 * the default EventBus only when the shown or hidden state changes.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches every activity's window and posts a KeyboardVisibleEvent when the soft keyboard takes
 * or gives back more than a quarter of the screen.
 */
public class KeyboardVisibilityObserver implements Application.ActivityLifecycleCallbacks {
	private static final KeyboardVisibilityObserver instance = new KeyboardVisibilityObserver();
	/**
	 * One flag for all activities, so each change is judged against the last state seen in any
	 * window.
	 */
	private boolean visible;

	public static KeyboardVisibilityObserver getInstance() {
		return instance;
	}

	public void init(Application application) {
		application.registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
		final View root = activity.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);
				int height = root.getRootView().getHeight();
				// A 1920 px root whose visible frame ends at 1000 leaves 920 px covered; that is
				// over 480, so the keyboard counts as shown. A zero height before measurement
				// never counts as shown.
				boolean nowVisible = height > 0 && height - r.bottom > height / 4;
				if (nowVisible != visible) {
					visible = nowVisible;
					EventBus.getDefault().post(new KeyboardVisibleEvent(visible));
				}
			}
		});
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
