/*
 * Mutable pair of two longs, constructed with both values and updated in place through set.
 */
package com.tencent.mtt.browser.download;

public class LongPair {
	public long first;
	public long second;

	public LongPair(long f, long s) {
		first = f;
		second = s;
	}

	public void set(long f, long s) {
		first = f;
		second = s;
	}
}
