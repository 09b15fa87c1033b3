/*
 * Static wrappers around the QBDownloadProvider content provider that insert, update, delete and
 * query download task rows and per-task speed records, plus lookups over the tasks the
 * DownloadTaskManager currently holds in memory. Every provider URI is built from
 * QBDownloadProvider.downloadUri or downloadSpeedUri with a fresh generateToken() path segment,
 * then optionally a row id and a trailing "notify" segment. All calls go through the shared static
 * context, so setContext must run first. The single-row readers wrap the query* methods, close
 * their cursor and turn errors into null, -1 or zero defaults, while the batch writers drop
 * provider failures without reporting them.
 */
package com.tencent.downloadprovider;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.tencent.mtt.base.utils.DownloadDbUtils;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.LongPair;
import com.tencent.mtt.browser.download.engine.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class DownloadProviderHelper {

	/**
	 * Used by every method for getContentResolver() and the DownloadTaskManager lookup; it is null
	 * until setContext runs, and no method checks it before use.
	 */
	private static Context context = null;
	
	public static void setContext(Context context_)
	{
		context = context_;
	}
	
	/**
	 * Builds one update operation per ContentValues against downloadUri plus a fresh token, with
	 * no row id and no selection, and applies them in a single batch. RemoteException and
	 * OperationApplicationException are swallowed, so the caller gets the same list back whether
	 * or not any row changed.
	 */
	public static ArrayList<ContentValues> updateValuesBatch(ArrayList<ContentValues> values)
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		for (ContentValues value : values) {
			// generateToken() is called once per operation, so each operation's URI carries its
			// own token segment.
			String uri = QBDownloadProvider.generateToken();
			operations.add(ContentProviderOperation
					.newUpdate(Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri))
					.withValues(value).build());
		}
		
		try {
			context.getContentResolver().applyBatch(
					"com.tencent.downloadprovider.QBDownloadProvider", operations);
		} catch (RemoteException | OperationApplicationException e) {
		}
		
		return values;
	}
	
	/**
	 * Same batch pattern as updateValuesBatch but with inserts built by
	 * DownloadDbUtils.toContentValues; the ContentProviderResult array from applyBatch is
	 * discarded, so the returned list is just the input.
	 */
	public static ArrayList<DownloadTask> insertTasksBatch(ArrayList<DownloadTask> tasks)
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		for (DownloadTask task : tasks) {
			String uri = QBDownloadProvider.generateToken();
			operations.add(ContentProviderOperation
					.newInsert(Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri))
					.withValues(DownloadDbUtils.toContentValues(task)).build());
		}
		
		try {
			context.getContentResolver().applyBatch(
					"com.tencent.downloadprovider.QBDownloadProvider", operations);
		} catch (RemoteException | OperationApplicationException e) {
		}
		
		return tasks;
	}
	
	/**
	 * Writes status 9 when failed is true and 8 otherwise, one update per id on the URI
	 * downloadUri/token/id/notify with selection id=?. For ids [5, 6] and failed=false, two
	 * operations each write {id, status=8}; a batch failure is ignored and nothing is reported
	 * back.
	 */
	public static void updateStatusForIds(ArrayList<Integer> ids, boolean failed, ArrayList<File> files, ArrayList<String> succFiles)
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		for (Integer id : ids) {
			String uri = QBDownloadProvider.generateToken();
			
			ContentValues values = new ContentValues();
			values.put("id", id);
			
			if(failed == true)
			{
				values.put("status", (byte) 9);
			}
			else
			{
				values.put("status", (byte) 8);
			}
			
			operations.add(ContentProviderOperation
					.newUpdate(Uri.withAppendedPath(ContentUris.withAppendedId(Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), id.intValue()), "notify")).withValues(values)
					.withSelection("id=?", new String[]{String.valueOf(id)}).build());
			
		}
		
		try {
			context.getContentResolver().applyBatch(
					"com.tencent.downloadprovider.QBDownloadProvider", operations);
		} catch (RemoteException | OperationApplicationException e) {
		}
	}

	/**
	 * Returns the row id parsed from the URI the provider returns, or -1 when task is null or
	 * anything in the insert throws.
	 */
	public static int insertTask(DownloadTask task) {
		int id = -1;
		
		String uri = QBDownloadProvider.generateToken();
		
		if(task != null)
		{
			try
			{
				id = DownloadDbUtils.parseId(context.getContentResolver().insert(Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), DownloadDbUtils.toContentValues(task)));
			}
			catch(Exception e) {

			}
		}

		return id;
	}

	public static int updateTask(DownloadTask task) {
		return updateTaskWithNotify(task, false);
	}

	/**
	 * Writes every column of task to its row, addressed by both the id path segment and the id=?
	 * selection; notify adds the trailing notify segment. Returns the provider's updated-row
	 * count, or 0 for a null task.
	 */
	public static int updateTaskWithNotify(DownloadTask task, boolean notify) {
		if(task == null)
		{
			return 0;
		}
        Object syncMonitor = DownloadTask.taskLocks.get(task.getTaskId());
		// The monitor comes from DownloadTask.taskLocks by task id; when none is registered a new
		// Object is locked instead and the status guard below is skipped. The guard also skips
		// tasks whose id is -1.
		synchronized (syncMonitor != null ? syncMonitor : new Object()) {
			if(syncMonitor!=null){
            // 数据库中状态为10时，只允许更新为状态0或10
            if (task.getTaskId() != -1 && getTaskStatus(task.getTaskId()) == 10) {
                if (task.getStatus() != 0 && task.getStatus() != 10) {
                    // Example: stored status 10 and task status 3 return -1 with no write; task
                    // status 0 or 10 goes on to the update.
                    return -1;
                }
            }
        }
		
		int result = -1;
		String uri = QBDownloadProvider.generateToken();
		
		ContentValues values = DownloadDbUtils.toContentValues(task);
		
		Uri data = ContentUris.withAppendedId(Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), task.getTaskId());
		
		if(notify == true)
		{
			data = Uri.withAppendedPath(data, "notify");
		}
		
		// The update runs inside the synchronized block, so with a registered monitor the status
		// read and this write happen while holding the same lock.
		result = context.getContentResolver().update(data, values, "id=?", new String[] {String.valueOf(task.getTaskId())});
		
		return result;
		}
	}
	
	public static int updateValues(ContentValues values) {
		return updateValuesWithNotify(values, false);
	}

	/**
	 * values must contain an id: getAsLong("id") supplies both the URI id segment and the
	 * selection argument, and a missing id unboxes null into a NullPointerException. Returns the
	 * updated-row count, or 0 for null values.
	 */
	public static int updateValuesWithNotify(ContentValues values, boolean notify) {
		if(values == null)
		{
			return 0;
		}

		int result = -1;
		String uri = QBDownloadProvider.generateToken();
		
		Uri data = ContentUris.withAppendedId(Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), values.getAsLong("id"));
		
		if(notify == true)
		{
			data = Uri.withAppendedPath(data, "notify");
		}
		
		result = context.getContentResolver().update(data, values, "id=?", new String[] {String.valueOf(values.getAsLong("id"))});
		
		return result;
	}

	/**
	 * Deletes by id path segment and id=? selection and returns the provider's deleted-row count;
	 * unlike insertTask, exceptions propagate to the caller.
	 */
	public static int deleteTask(int id) {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().delete(
				ContentUris.withAppendedId(Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), id), "id=?",
				new String[] { String.valueOf(id) });
	}
	
	/**
	 * Rows whose status is none of 3, 7, 8 or 9, oldest first; queryUnfinishedTasksByUrl and
	 * querySizesByUrl apply the same status filter plus a url match.
	 */
	public static Cursor queryUnfinishedTasks() throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), null,
				"status!=3 AND status!=7 AND status!=8 AND status!=9", null,
				"createdate ASC");
	}
	
	public static Cursor queryUnfinishedTasksByUrl(String url) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), null,
				"url=? AND status!=3 AND status!=7 AND status!=8 AND status!=9", new String[] {url},
				"createdate ASC");
	}

	public static Cursor queryWaitingTasks() throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), null,
				"status=2", null,
				"createdate ASC");
	}
	
	public static Cursor queryDoneTasks() throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), null,
				"status=3", null,
				"donedate DESC");
	}

	/**
	 * Excludes only statuses 7, 8 and 9, so status-3 rows are included here, newest first.
	 */
	public static Cursor queryActiveTasks() throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), null,
				"status!=7 AND status!=8 AND status!=9", null,
				"createdate DESC");
	}
	
	public static Cursor queryAllTasks() throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri), null,
				null, null,
				null);
	}

    /**
     * Returns {totalsize, downloadedsize} from the oldest row of querySizesByUrl; when no row
     * matches or the query throws, both stay 0, so a URL whose rows all have status 3 gives {0,
     * 0}.
     */
    public static long[] getTaskSizes(String url)
    {
        long[] sizes = new long[2];
        
        Cursor c = null;

        try {
            c = querySizesByUrl(url);

            if (c != null && c.moveToFirst()) {
            	sizes[0] = c.getLong(c.getColumnIndex("totalsize"));
            	sizes[1] = c.getLong(c.getColumnIndex("downloadedsize"));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return sizes;
    }
	
    /**
     * Reads the status column of the row with this id, narrowed to a byte; returns -1 when there
     * is no row or the query fails. updateTaskWithNotify depends on this value for its status-10
     * guard.
     */
    public static byte getTaskStatus(int id)
    {
        byte result = -1;
        
        Cursor c = null;

        try {
            c = queryStatusById(id);

            if (c != null && c.moveToFirst()) {
            	result = (byte)c.getInt(c.getColumnIndex("status"));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
	
	/**
	 * Builds a DownloadTask from the first row of queryTaskById, or returns null when no row
	 * exists or reading fails; the cursor is closed whenever one was obtained.
	 */
	public static DownloadTask getTask(int id)
	{
		DownloadTask task = null;
		
        Cursor c = null;

        try {
            c = queryTaskById(id);

            if (c != null && c.moveToFirst()) {
            	task = DownloadDbUtils.fromCursor(context, c);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return task;
	}

	/**
	 * 根据被扩展的字段内容来查询下载任务
	 * 查询数据库里面的extend_1字段来获得相关的下载任务
	 * 
	 * @param extentContent 查询扩展字段的内容
	 * @return 下载任务的查询结果
	 * @throws Exception
	 */
	public static Cursor queryTasksByExtend(String extentContent) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
				null,"extend_1=?", new String[] {extentContent},
				null
				);
	}
	
	/**
	 * Goes through queryUnfinishedTasksByUrl, so it returns the oldest row for this URL whose
	 * status is not 3, 7, 8 or 9, or null; rows with those statuses are never returned here.
	 */
	public static DownloadTask getTaskByUrl(String url)
	{
		DownloadTask task = null;
		
        Cursor c = null;

        try {
            c = queryUnfinishedTasksByUrl(url);

            if (c != null && c.moveToFirst()) {
            	task = DownloadDbUtils.fromCursor(context, c);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return task;
	}

	/**
	 * Projects only the two size columns, oldest matching row first, and unlike the neighbouring
	 * queries declares no checked exception.
	 */
	public static Cursor querySizesByUrl(String url) {
		String uri = QBDownloadProvider.generateToken();
        return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
                new String[] {"downloadedsize", "totalsize"},
                "url=? AND status!=3 AND status!=7 AND status!=8 AND status!=9",
                new String[] { url }, "createdate ASC");
	}

	public static Cursor queryStatusById(int id) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		// The int id is concatenated into the selection, so no selection arguments are passed.
		String selection = "id=" + id;
        return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
                new String[] {"status"},
        		selection, null, null);
	}
	
	public static Cursor queryTaskById(int id) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		String selection = "id=" + id;
        return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
        		null,
        		selection, null, null);
	}
	
	/**
	 * Returns null for a null or empty list. For ids [4, 7, 9] the selection is built as id IN
	 * (4,7,9), appending each id in list order.
	 */
	public static Cursor queryTasksByIds(ArrayList<Integer> ids) throws Exception {
		Cursor c = null;
		String uri = QBDownloadProvider.generateToken();
		
		if (ids != null && ids.size() > 0) {
			String selection = "id IN (" + String.valueOf(ids.get(0));
			for(int i = 1; i < ids.size(); i++)
			{
				selection += ("," + String.valueOf(ids.get(i)));
			}
			selection += ")";
			
			c = context.getContentResolver()
					.query(
							Uri.withAppendedPath(QBDownloadProvider.downloadUri,
									uri), null, selection, null, null);
		}
	
		return c;
	}

	public static Cursor queryAllTasksByUrl(String url) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
        		null,
                "url=?", new String[] { url }, null);
	}

	public static Cursor queryFinishedTasksByUrl(String url) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
        		null,
                "url=? AND status=3", new String[] { url }, null);
	}

	public static Cursor queryFinishedTaskByPathAndName(String filePath, String fileName) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
        		null,
                "filefolderpath=? AND filename=? AND status=3", new String[] { filePath, fileName }, null);
	}

	public static Cursor queryFinishedTasksByAnnotation(String annotation) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
        		null,
                "annotation=? AND status=3", new String[] { annotation }, null);
	}
	
	public static Cursor queryPendingRecoveryTasks() throws Exception {
		String uri = QBDownloadProvider.generateToken();
		
		// 查询需要在启动时继续处理的任务（特定状态或带有待执行的下载操作）
		return context.getContentResolver().query(
				Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
				null,
                "(status=8 " +
                		"OR status=9 " +
                		"OR status=10 " +
                		"OR status=6 " +
                		"OR status=11 " +
                		"OR status=0 " +
                		"OR download_operations IS NOT NULL" +
        				")",
                null, null);
	}
	
	/**
	 * Reads this id's speed record from downloadSpeedUri and turns up to three (datasizeN,
	 * receivetimeN) column pairs of the first row into LongPairs, in order 1 to 3, skipping a pair
	 * whose datasize is null. A failed query or an empty result gives an empty list.
	 */
	public static LinkedList<LongPair> getTaskReceiveRecords(int id) {
		String uri = QBDownloadProvider.generateToken();
		LinkedList<LongPair> pRecords = new LinkedList<LongPair>();
		Cursor c = null;
		
        try {
            c = context.getContentResolver().query(
            		ContentUris.withAppendedId(
            				Uri.withAppendedPath(QBDownloadProvider.downloadSpeedUri, uri), id),
                    null, null, null, null);
        } catch (Exception e) {
        }

		// A query exception leaves c null, so the column reads and the close in the finally run
		// only when a cursor was returned.
		if(c != null)
		{
			int dataIndex1 = c.getColumnIndex("datasize1");
			int timeIndex1 = c.getColumnIndex("receivetime1");
			int dataIndex2 = c.getColumnIndex("datasize2");
			int timeIndex2 = c.getColumnIndex("receivetime2");
			int dataIndex3 = c.getColumnIndex("datasize3");
			int timeIndex3 = c.getColumnIndex("receivetime3");

			try {
				if (c.moveToFirst()) {
	            	if(c.isNull(dataIndex1) == false)
	            	{
	            		pRecords.add(new LongPair(c.getLong(dataIndex1), c.getLong(timeIndex1)));
	            	}
	            	
	            	if(c.isNull(dataIndex2) == false)
	            	{
	            		pRecords.add(new LongPair(c.getLong(dataIndex2), c.getLong(timeIndex2)));
	            	}
	            	
	            	if(c.isNull(dataIndex3) == false)
	            	{
	            		pRecords.add(new LongPair(c.getLong(dataIndex3), c.getLong(timeIndex3)));
	            	}
	            }
			} finally {
				c.close();
			}
		}

		return pRecords;
	}
	
	/**
	 * Writes only the datasize column on the speed URI for this id, passing no selection, so the
	 * id path segment is the only row filter sent.
	 */
	public static void updateTaskDataSize(int id, long dataSize) {
		String uri = QBDownloadProvider.generateToken();
		ContentValues values = new ContentValues();
		values.put("datasize", dataSize);
		
		context.getContentResolver().update(
				ContentUris.withAppendedId(Uri.withAppendedPath(QBDownloadProvider.downloadSpeedUri, uri), id),
        		values, null, null);
	}

	/**
	 * Removes this id's speed records, again addressed only by the id path segment.
	 */
	public static void deleteTaskRecords(int id)
	{
		String uri = QBDownloadProvider.generateToken();
		
		context.getContentResolver().delete(
				ContentUris.withAppendedId(Uri.withAppendedPath(QBDownloadProvider.downloadSpeedUri, uri), id),
        		null, null);		
	}

	/**
	 * All rows for the URL regardless of status, newest first, so the first row is the most recent
	 * one.
	 */
	public static Cursor queryLatestTaskByUrl(String url) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
        		null,
                "url=?", new String[] { url }, "createdate DESC");
	}

	/**
	 * Rows whose address before redirects (extend_3) is this URL.
	 */
	public static Cursor queryTaskByRealUrl(String url) throws Exception {
		String uri = QBDownloadProvider.generateToken();
		return context.getContentResolver().query(
        		Uri.withAppendedPath(QBDownloadProvider.downloadUri, uri),
        		null,
                "extend_3=?", new String[] { url }, null);
	}

	/**
	 * The task that the download service is running under this id, or null.
	 */
	public static DownloadTask getRunningTask(int id) {
		// Scans the manager's in-memory task entries in order and returns the first whose
		// matches(id) is true; the database is not consulted.
		for (DownloadTask.TaskEntry entry : DownloadTaskManager.getInstance(context).getTaskEntries()) {
			if (entry.matches(id)) {
				return entry.getTask();
			}
		}
		return null;
	}

	/**
	 * A null url always yields null; otherwise the first entry whose task URL equals it wins.
	 */
	public static DownloadTask getRunningTaskByUrl(String url) {
		for (DownloadTask.TaskEntry entry : DownloadTaskManager.getInstance(context).getTaskEntries()) {
			if (url != null && url.equals(entry.getTask().getTaskUrl())) {
				return entry.getTask();
			}
		}
		return null;
	}

	/**
	 * The status of the running task of this id, -1 when none runs.
	 */
	public static int getRunningTaskStatus(int id) {
		DownloadTask task = getRunningTask(id);
		return task == null ? -1 : task.getStatus();
	}
}
