/*
 * Keeps the locally stored offline download tasks in step with the server while a task list is
 * shown. Pushed CommMsg notices go through handleCommMsg, and the TaskPoller fetches cached task
 * lists every five seconds while any task of the watched type is at status 1. Both paths end in
 * updateProgress, finishTask or cancelTask, which write to the shared OfflineTaskStore and then
 * call the listener. All store writes and listener calls run on the main-looper handler, and the
 * listener must be set before they run, since it is called without a null check.
 */
package com.tencent.mtt.browser.file.weiyun.offline;

import MTT.CommMsg;
import MTT.OfflineTask;

import android.os.Handler;
import android.os.Looper;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.List;

public class OfflineTaskMonitor {
    OfflineTaskStore stateType = OfflineTaskStore.instance;
    final Handler handler = new Handler(Looper.getMainLooper());
    final public TaskPoller poller = new TaskPoller();
    public OfflineTaskMonitor() {}

    public OfflineTaskCallback listener =  null;
    class TaskPoller implements OfflineTaskRequester.TaskListCallback {
        String typeId =  null;
        OfflineTaskRequester requester = null;
        Runnable pollRunnable = new Runnable() {
            public void run() {
                // Only requests while some task of this type is at status 1; otherwise it just
                // re-arms itself. The requested count is rounded up to a multiple of 50, e.g. 73
                // stored tasks gives (73 + 49) / 50 * 50 = 100.
                int ongoing = stateType.countTasksWithStatus(typeId , 1);
                if(ongoing > 0) {
                    // request the task count rounded up to a multiple of 50
                    TaskPoller.this.requester.getTasksByTypeFromCache(typeId
                            , ((stateType.countTasks(typeId) + 50 - 1) / 50) * 50);
                }
                else {
                    handler.postDelayed(pollRunnable , 5 * 1000);
                }
            }
        };

        @Override
        public void onTasksLoaded(OfflineTaskRequester requester, String typeId,
                             List<OfflineTask> tasks) {
            // The next poll is scheduled only here, after a reply, so two fetches never overlap. A
            // failed fetch arrives as null and ends the cycle until startPolling is called with a
            // new typeId.
            if(tasks != null) {
                for (OfflineTask task : tasks) {
                    if (task.status == 0) {
                        updateProgress(task.taskId, task.fileSize, task.downloadedSize);
                    }
                }
                handler.postDelayed(pollRunnable, 5*1000);
            }
        }

        public void startPolling(final String typeId) {
            // Calling again with the same typeId does nothing, so repeated calls do not stack
            // extra polls.
            if(this.typeId == null || !(this.typeId.equals(typeId))) {
                this.typeId = typeId;
                if(requester == null) {
                    requester = new OfflineTaskRequester();
                    requester.taskListCallback = this;
                }

                handler.postDelayed(pollRunnable , 5 * 1000);
            }
        }

        public void stopPolling() {
            handler.removeCallbacks(pollRunnable);
            // Detaching the callback makes handleMessage drop a reply still in flight, and
            // clearing typeId lets the next startPolling begin again for any type.
            if(requester != null) {
                requester.taskListCallback =  null;
            }
            requester = null;

            typeId =  null;
        }
    }

    public void handleCommMsg(CommMsg msg) {
        final OfflineNotifier.OfflineMessage message = new OfflineNotifier.OfflineMessage(msg);
        if(message.task == null) {
            return;
        }

        if(StringUtils.isEmpty(message.task.taskId)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                String userId = BrowserEngine.getInstance().getAccountService().getUserId();
                // Messages addressed to a different account than the one signed in are dropped.
                if(!userId.equals(message.uin)) {
                    return;
                }

                OfflineTask info = message.task;
                if(info == null) {
                    return ;
                }

                if(message.resultCode  == 0) { // download finished.
                    // Progress is written before finishTask because updateProgress only acts while
                    // the stored status is 1, and finishTask changes it to 2.
                    updateProgress(info.taskId, info.fileSize, info.downloadedSize);
                    finishTask(info.taskId);
                }
                else if(message.resultCode  == 1)
                {
                    cancelTask(info.taskId);
                }
            }
        });
    }

    void cancelTask(String taskId) {
        OfflineFileInfo info = this.stateType.findTask(taskId);
        if(info != null) {
            int oldState = info.status;

            // A task already at status 2 is never cancelled; any other status becomes 3 with its
            // progress cleared.
            if(oldState != 2) {
                stateType.setStatus(taskId,  3);
                stateType.setProgress(taskId, 0, 0);
                this.listener.cancelTask(taskId);
            }
        }
    }

    void finishTask(String taskId) {
        stateType.setStatus(taskId , 2);
        this.listener.finishTask(taskId);
    }

    void updateProgress(String taskId, long size, long processed) {
        OfflineFileInfo info = this.stateType.findTask(taskId);
        if(info != null) {
            int oldState = info.status;
            // Accepts progress only for status-1 tasks and only when neither count shrinks: with
            // 400 of 1000 stored, a report of 350 is ignored and 600 of 1000 is saved. setProgress
            // takes processed before size, while the listener takes size first.
            if(oldState == 1 && processed >= info.downloadedSize
                    && size >= info.fileSize) {
                this.stateType.setProgress(taskId, processed ,size);
                this.listener.updateProgress(taskId, size, processed);
            }

        }
    }

}
