/*
 * Growable list of primitive ints; the array starts at 8 slots and doubles when full, so the ninth
 * add grows it to 16. copyTo reuses the given array only when it can hold every value.
 */
package com.android.camera;

public class IntArrayList {
	private int[] values = new int[8];
	private int count = 0;

	public int size() {
		return count;
	}

	public void add(int INContent) {
		if (values.length == count) {
			int[] values = new int[count + count];
			System.arraycopy(this.values, 0, values, 0, count);
			this.values = values;
		}
		values[count++] = INContent;
	}

	public int[] copyTo(int[] result) {
		if (result == null || result.length < count) {
			result = new int[count];
		}
		System.arraycopy(values, 0, result, 0, count);
		return result;
	}
}
