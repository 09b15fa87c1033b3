package com.tencent.mtt.browser.sync;

/**
 * One stored word or page: its name (page title), url and time, the local row id, and its sync
 * state (server id, version, status). History rows and synced search words are records.
 */
public class SearchWordRecord {
	public int localId = -1;
	public String keyword = "";
	public String name = "";
	public String url = "";
	public long time = 0;

	public String syncId = "";
	public long syncVersion = 0L;
	public int syncStatus = 0;
	public boolean isMean = false;
	public String linkExtra = "";

	public SearchWordRecord() {
	}

	public SearchWordRecord(String url, String name) {
		this.url = url;
		this.name = name;
	}

	public SearchWordRecord(SearchWordRecord other) {
		localId = other.localId;
		keyword = other.keyword;
		name = other.name;
		url = other.url;
		time = other.time;
		syncId = other.syncId;
		syncVersion = other.syncVersion;
		syncStatus = other.syncStatus;
		isMean = other.isMean;
		linkExtra = other.linkExtra;
	}
}
