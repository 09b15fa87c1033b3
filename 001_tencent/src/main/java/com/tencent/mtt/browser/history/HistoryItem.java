package com.tencent.mtt.browser.history;

import com.tencent.mtt.browser.sync.SearchWordRecord;

/**
 * A row of the history list: a date header (titleParts: label, date) or a visited page (record).
 */
public class HistoryItem {
	public boolean isGroupHeader;
	public String[] titleParts;
	public SearchWordRecord record;
}
