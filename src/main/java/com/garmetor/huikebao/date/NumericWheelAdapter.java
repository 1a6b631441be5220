/*
 * Maps an index to the formatted number minValue + index. For example, min 1 and max 12 give 12
 * items, and index 0 gives "1".
 */
package com.garmetor.huikebao.date;

/**
 * The whole numbers from minValue to maxValue, each shown through format.
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, "%d");
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// Any index outside 0 to count - 1 yields null instead of a number.
		return index >= 0 && index < getItemsCount() ? String.format(format, minValue + index) : null;
	}
}
