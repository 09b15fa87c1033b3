package com.tencent.mtt.browser.sync;

import MTT.ActionResultU;
import MTT.SyncContentU;
import MTT.SyncItemU;
import MTT.SyncLinkInfoU;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.history.HistoryManager;

import java.util.ArrayList;

/**
 * The local side of sync: the history rows changed here and not yet committed (sync_status 1
 * added or changed, 2 deleted), and whether the server copy must be cleared first.
 */
public class SyncCache {
	private BaseDatabase db() {
		return BrowserEngine.getInstance().getHistoryManager().getDatabase();
	}

	public boolean needsClear() {
		return BrowserEngine.getInstance().getPublicSettings().isSyncNeedClear();
	}

	public ArrayList<SyncItemU> getPendingItems() {
		ArrayList<SyncItemU> items = new ArrayList<SyncItemU>();
		Cursor c = db().query(HistoryManager.TABLE, null, "sync_status != 0", null, "_id ASC");
		try {
			while (c.moveToNext()) {
				SyncItemU item = new SyncItemU();
				item.localId = String.valueOf(c.getInt(c.getColumnIndexOrThrow("_id")));
				item.syncId = c.getString(c.getColumnIndexOrThrow("sync_id"));
				item.version = c.getLong(c.getColumnIndexOrThrow("sync_version"));
				item.status = c.getInt(c.getColumnIndexOrThrow("sync_status"));
				item.isMean = c.getInt(c.getColumnIndexOrThrow("is_mean")) != 0;
				item.content = new SyncContentU();
				item.content.title = c.getString(c.getColumnIndexOrThrow("name"));
				item.content.linkInfo = new SyncLinkInfoU();
				item.content.linkInfo.url = c.getString(c.getColumnIndexOrThrow("url"));
				item.content.linkInfo.extra = c.getString(c.getColumnIndexOrThrow("link_extra"));
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}

	/** -999: the server copy was cleared, so no clear is pending any more. */
	public void notifyChanged(int what) {
		if (what == -999) {
			BrowserEngine.getInstance().getPublicSettings().setSyncNeedClear(false);
		}
	}

	/** Deletions the server accepted are done: their rows go. */
	public void applyActionResults(ArrayList<ActionResultU> results) {
		if (results == null)
			return;
		BaseDatabase db = db();
		for (ActionResultU result : results) {
			if (result != null && result.code == 0) {
				db.delete(HistoryManager.TABLE, "_id = ? AND sync_status = 2", new String[] { result.localId });
			}
		}
	}

	/** A row that lost its server id is committed again as new. */
	public void notifyItemChanged(int localId, int isMean) {
		ContentValues values = new ContentValues();
		values.put("sync_status", 1);
		values.put("is_mean", isMean);
		db().update(HistoryManager.TABLE, values, "_id = ? AND sync_status = 0", new String[] { String.valueOf(localId) });
	}
}
