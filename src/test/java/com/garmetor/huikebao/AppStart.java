package com.garmetor.huikebao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the server replacement and the app, and prints the screen
 * the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		System.out.println("Screen reached: " + App.start().screen());
	}
}
