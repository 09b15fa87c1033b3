/*
 * Holds one shared sync key string, set once when the class loads.
 */
package com.tencent.mtt.browser.sync;

public class SyncConstants {
	public static final String SYNC_KEY = g.a.b.a();
}
