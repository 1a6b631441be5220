/*
 * Static helper that queues a Runnable to run on the given view's next animation frame.
 */
package com.garmetor.huikebao.photoview;

import android.view.View;

public class SDK16 {
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
