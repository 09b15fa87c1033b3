package com.tencent.mtt.browser.sync;

/**
 * Hands the sync manager the local pending changes (SyncCache) and the synced rows
 * (SyncDataStore), both over the history table.
 */
public class SyncProvider {
	private final SyncCache syncCache = new SyncCache();
	private final SyncDataStore syncDataStore = new SyncDataStore();

	public SyncCache getSyncCache() {
		return syncCache;
	}

	public SyncDataStore getSyncDataStore() {
		return syncDataStore;
	}

	/**
	 * Items came in without a new version. The history page reads the table each time it is
	 * shown, so there is nothing to refresh here.
	 */
	public void notifySyncDataChanged() {
	}
}
