/*
 * Maps each index to a decimal string by adding it to minValue, and derives the count and the
 * widest text from the two bounds alone.
 */
package com.cyvenor.teacher.widget;

/**
 * Wheel adapter over the whole numbers from minValue to maxValue, both included: item 0 is
 * minValue (a year wheel from 1900 shows 1900 at index 0).
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		// Out-of-range indexes give null, which WheelView's getTextItem shows as an empty row.
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends are counted: 1900 to 2000 gives 101 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are measured because a negative minValue can be the longer one: -10 to 5 gives
		// 3.
		int maxLen = Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
		return maxLen;
	}
}
