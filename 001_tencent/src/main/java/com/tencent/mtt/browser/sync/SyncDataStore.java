package com.tencent.mtt.browser.sync;

import MTT.ActionResultU;
import MTT.SyncItemU;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.history.HistoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced side of the history table: writes what the server returns (new server ids and
 * versions of committed rows, items changed elsewhere) into the local rows.
 */
public class SyncDataStore {
	private BaseDatabase db() {
		return BrowserEngine.getInstance().getHistoryManager().getDatabase();
	}

	/** Committed rows that the server accepted (code 0) take its id and version and are clean. */
	public void updateActionResults(ArrayList<ActionResultU> results) {
		if (results == null)
			return;
		BaseDatabase db = db();
		for (ActionResultU result : results) {
			if (result == null || result.code != 0)
				continue;
			ContentValues values = new ContentValues();
			values.put("sync_id", result.syncId);
			values.put("sync_version", result.version);
			values.put("sync_status", 0);
			db.update(HistoryManager.TABLE, values, "_id = ? AND sync_status = 1", new String[] { result.localId });
		}
	}

	/** Drops the rows the server knows; rows not yet committed stay. */
	public void clearItems(long version) {
		db().delete(HistoryManager.TABLE, "sync_id != '' AND sync_status = 0", null);
	}

	/** Applies items changed on the server: status 2 removes the row, any other adds or updates it. */
	public void saveItems(List<SyncItemU> items) {
		if (items == null)
			return;
		BaseDatabase db = db();
		for (SyncItemU item : items) {
			if (item == null || item.content == null || item.content.linkInfo == null)
				continue;
			String[] args = new String[] { item.syncId };
			if (item.status == 2) {
				db.delete(HistoryManager.TABLE, "sync_id = ?", args);
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("name", item.content.title);
			values.put("url", item.content.linkInfo.url);
			values.put("link_extra", item.content.linkInfo.extra);
			values.put("is_mean", item.isMean ? 1 : 0);
			values.put("sync_id", item.syncId);
			values.put("sync_version", item.version);
			values.put("sync_status", 0);
			if (db.update(HistoryManager.TABLE, values, "sync_id = ? OR url = ?", new String[] { item.syncId, item.content.linkInfo.url }) == 0) {
				values.put("datetime", System.currentTimeMillis());
				db.insert(HistoryManager.TABLE, values);
			}
		}
	}

	public List<SearchWordItem> getItems(long version) {
		List<SearchWordItem> items = new ArrayList<SearchWordItem>();
		Cursor c = db().query(HistoryManager.TABLE, null, "sync_version = ?", new String[] { String.valueOf(version) }, null);
		try {
			while (c.moveToNext()) {
				SearchWordItem item = new SearchWordItem(c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("name")));
				item.localId = c.getInt(c.getColumnIndexOrThrow("_id"));
				item.syncId = c.getString(c.getColumnIndexOrThrow("sync_id"));
				item.syncVersion = c.getLong(c.getColumnIndexOrThrow("sync_version"));
				item.isMean = c.getInt(c.getColumnIndexOrThrow("is_mean")) != 0;
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}

	public void updateItem(SearchWordItem item) {
		ContentValues values = new ContentValues();
		values.put("sync_id", item.syncId);
		values.put("sync_version", item.syncVersion);
		db().update(HistoryManager.TABLE, values, "_id = ?", new String[] { String.valueOf(item.localId) });
	}
}
