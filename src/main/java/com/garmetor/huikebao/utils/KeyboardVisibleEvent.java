package com.garmetor.huikebao.utils;

/**
 * Posted on EventBus when the soft keyboard shows or hides.
 */
public class KeyboardVisibleEvent {
	public final boolean isVisible;

	public KeyboardVisibleEvent(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
