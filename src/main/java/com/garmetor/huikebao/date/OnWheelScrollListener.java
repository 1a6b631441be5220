/*
 * Told by WheelView when a touch on the wheel begins, and when it lifts or is cancelled.
 */
package com.garmetor.huikebao.date;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
