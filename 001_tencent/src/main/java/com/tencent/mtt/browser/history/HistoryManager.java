package com.tencent.mtt.browser.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.sync.SearchWordRecord;
import com.tencent.mtt.x86.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The pages the browser visited, in the "history" table of the app database: one row per url,
 * its latest title and visit time, and its sync state (sync_status 0 synced, 1 added or changed
 * here, 2 deleted here but still on the server). Lists come newest first under one header per
 * day. Changes start a silent sync.
 */
public class HistoryManager implements Shutdownable {
	public static final String TABLE = "history";

	public BaseDatabase getDatabase() {
		BaseDatabase db = BaseDatabase.getInstance();
		if (!db.exist(TABLE)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT UNIQUE, datetime INTEGER NOT NULL DEFAULT 0,"
					+ " link_extra TEXT DEFAULT '', is_mean INTEGER NOT NULL DEFAULT 0, sync_id TEXT NOT NULL DEFAULT '', sync_version INTEGER NOT NULL DEFAULT 0, sync_status INTEGER NOT NULL DEFAULT 1)");
		}
		return db;
	}

	private BaseDatabase db() {
		return getDatabase();
	}

	private void onChanged() {
		BrowserEngine.getInstance().getSyncManager().startPull();
	}

	/** Records a visit; nothing is kept while incognito, nor for a blank, data or script url. */
	public synchronized void addHistory(String title, String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("about:") || url.startsWith("data:") || url.startsWith("javascript:")
				|| BrowserEngine.getInstance().getPublicSettings().isIncognito()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", TextUtils.isEmpty(title) ? url : title);
		values.put("url", url);
		values.put("datetime", System.currentTimeMillis());
		values.put("sync_status", 1);
		BaseDatabase db = db();
		if (db.update(TABLE, values, "url = ?", new String[] { url }) == 0) {
			db.insert(TABLE, values);
		}
		onChanged();
	}

	/**
	 * Up to max records, newest first, each day preceded by its header row. External callers
	 * get web pages only.
	 */
	public synchronized ArrayList<HistoryItem> loadHistory(int max, boolean external) {
		ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
		Cursor c = db().query(TABLE, null, "sync_status != 2", null, "datetime DESC");
		try {
			String lastDay = null;
			int count = 0;
			while (count < max && c.moveToNext()) {
				SearchWordRecord record = new SearchWordRecord(c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("name")));
				record.localId = c.getInt(c.getColumnIndexOrThrow("_id"));
				record.time = c.getLong(c.getColumnIndexOrThrow("datetime"));
				if (external && !(record.url.startsWith("http://") || record.url.startsWith("https://"))) {
					continue;
				}
				String[] parts = dayTitle(record.time);
				String day = parts[0] + parts[1];
				if (!day.equals(lastDay)) {
					HistoryItem header = new HistoryItem();
					header.isGroupHeader = true;
					header.titleParts = parts;
					items.add(header);
					lastDay = day;
				}
				HistoryItem item = new HistoryItem();
				item.record = record;
				items.add(item);
				count++;
			}
		} finally {
			c.close();
		}
		return items;
	}

	private static String[] dayTitle(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
		if (sameDay(day, today)) {
			return new String[] { SkinStrings.getString(R.string.bm_his_today), date };
		}
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(day, today)) {
			return new String[] { SkinStrings.getString(R.string.bm_his_yesterday), date };
		}
		return new String[] { date, "" };
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Deletes the records' rows from the table; a row the server has is kept as deleted until
	 * the deletion is synced. True when any row went.
	 */
	public synchronized boolean deleteRecords(List<SearchWordRecord> records, String table) {
		BaseDatabase db = db();
		ContentValues deleted = new ContentValues();
		deleted.put("sync_status", 2);
		int count = 0;
		for (SearchWordRecord record : records) {
			String[] args = new String[] { String.valueOf(record.localId) };
			count += db.update(table, deleted, "_id = ? AND sync_id != ''", args);
			count += db.delete(table, "_id = ? AND sync_id = ''", args);
		}
		if (count > 0) {
			onChanged();
		}
		return count > 0;
	}

	public synchronized int getHistoryCount() {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM history WHERE sync_status != 2", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Empties the history here; the server copy is cleared by the next sync. */
	public synchronized boolean clearHistory() {
		boolean cleared = db().clearTable(TABLE) > 0;
		BrowserEngine.getInstance().getPublicSettings().setSyncNeedClear(true);
		onChanged();
		return cleared;
	}

	/** Empties what was typed into the address and search boxes (input history, start-page searches). */
	public synchronized void clearInputHistory() {
		BaseDatabase db = BaseDatabase.getInstance();
		if (db.exist("inputhistory"))
			db.clearTable("inputhistory");
		if (db.exist("startpage_search"))
			db.clearTable("startpage_search");
	}

	/** Empties the often-visited sites ("recent"). */
	public synchronized void clearOftenVisited(boolean notify) {
		BaseDatabase db = BaseDatabase.getInstance();
		if (db.exist("recent"))
			db.clearTable("recent");
	}

	@Override
	public void shutdown() {
	}
}
