/*
 * Loads every row selected by DownloadProviderHelper.queryPendingRecoveryTasks into DownloadTask
 * objects and hands each to the DownloadTaskManager according to its stored status. Statuses 0, 8,
 * 9, 10, 11 and 12 are handled in the switch and skip the operation step, while status 6 and
 * statuses without a case fall through to the download_operations step. There, operation 1 is
 * copied onto the matching running task and dispatched, and operation 2 clears the column and
 * cancels that task.
 */
package com.tencent.downloadprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mtt.base.utils.DownloadDbUtils;
import com.tencent.mtt.browser.download.engine.DownloadOperationDispatcher;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.engine.DownloadTaskManager;

import java.util.ArrayList;

/**
 * 从数据库读取待处理的下载任务并交给任务管理器恢复
 * 
 */

public class DownloadTaskHandler implements Handler.Callback {

	 private DownloadTaskManager taskManager;
	 
	 private Context context = null;
	 
	 public DownloadTaskHandler(Context context, DownloadTaskManager taskManager)
	 {
		 this.taskManager = taskManager;
		 this.context = context;
	 }

	 /**
	  * The message contents are never read; any message triggers a full recovery pass, and true
	  * marks it as handled.
	  */
	 @Override
	 public boolean handleMessage(Message msg) {
		 ArrayList<DownloadTask> action_tasks = new ArrayList<DownloadTask>();

		 Cursor c = null;

		 try {
			 c = DownloadProviderHelper.queryPendingRecoveryTasks();
			 
			 // All rows are read and the cursor closed before any task is acted on; a null cursor
			 // or a mid-read failure is caught, and the tasks already read are still processed.
			 while(c.moveToNext())
			 {
				 DownloadTask task = DownloadDbUtils.fromCursor(context, c);
				 action_tasks.add(task);
			 }
		 } catch (Exception e) {
			 Log.e("DownloadTaskHandler", "Failed to read pending recovery tasks, read " + action_tasks.size(), e);
		 } finally {
			 if (c != null) {
				 c.close();
			 }
		 }

		 for (DownloadTask task : action_tasks) {
			 switch (task.getStatus()) {
			 case 0:
				 // Called once per status-0 row, so several such rows trigger several
				 // startPendingTasks calls.
				 taskManager.startPendingTasks();
				 continue;
			 case 6:
				 
				 if(task.shouldResume()) {
					 taskManager.startPendingTasks();
				 }
				 break;
			 case 8:
				 taskManager.restoreTask(task.getTaskId(), false, true);
				 continue;
			 case 9:
				 taskManager.restoreTask(task.getTaskId(), true, true);
				 continue;
			 case 10:
				 taskManager.restoreTask(task.getTaskId(), true, false);
				 // Only this in-memory copy is set to 0; no database write for it follows in this
				 // loop.
				 task.setStatus((byte) 0);
				 
				 continue;
			 case 11:
				 taskManager.addTask(task);
				 continue;
			 case 12:
				 taskManager.resumeTask(task.getTaskId());
				 continue;
			 }
			 
			 // Reached only for status 6 or statuses with no case; operation 1 is applied to the
			 // first running entry matching the task id, and nothing happens when none matches.
			 if(task.operation.first == 1)
			 {
				 for(DownloadTask.TaskEntry backup_task : taskManager.getTaskEntries())
				 {
					 if(backup_task.matches(task.getTaskId()))
					 {
						 backup_task.getTask().operation.set(task.operation.first, task.operation.second);
						 DownloadOperationDispatcher.getInstance().dispatch(backup_task.getTask());
						 break;
					 }
				 }
				 continue;
			 }
			 else if(task.operation.first == 2)
			 {
				 //清空下载操作类型
				 ContentValues values = new ContentValues();
				 values.put("id", task.getTaskId());
				 values.put("download_operations", "");
				 // Uses updateValuesWithNotify, which needs the id key put above to build the URI
				 // and selection.
				 DownloadProviderHelper.updateValuesWithNotify(values, true);
				 
				 for(DownloadTask.TaskEntry backup_task : taskManager.getTaskEntries())
				 {
					 if(backup_task.matches(task.getTaskId()))
					 {
						 // Cancellation happens only when the matching running task is
						 // downloading; an idle match or no match leaves memory unchanged.
						 if (backup_task.getTask().isDownloading()) {
							 backup_task.getTask().cancel();
							 backup_task.getTask().setDownloading(false);
							 backup_task.getTask().notifyCanceled();
						 }
						 
						 break;
					 }
				 }
				 continue;
			 }
		 }

		 return true;
	 }
 }
