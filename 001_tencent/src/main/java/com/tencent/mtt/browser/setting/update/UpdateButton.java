/*
 * Follows one download from the update page and shows its state as the button's text. Each
 * observer callback goes through post, which drops any task other than the followed one. A task is
 * matched by its id once that is known, and until then by comparing the key with the task's url.
 * post then moves the update to the main thread, where it records the task's id, sets action and
 * calls setStatus. The first matching event stores the id, so later events match by id only.
 */
package com.tencent.mtt.browser.setting.update;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBButton;

/**
 * The update page's one button. action is what a tap does (1000 download, 1001 install, 1003
 * downloading, 1004 resume, 1005 retry); the status is what it shows (100 update, 101 progress,
 * 102 install, 103 resume, 104 retry, 110 update again). As an observer of the downloads it
 * follows the task it was given (by id, or by its key until it has one).
 */
public class UpdateButton extends QBButton implements TaskObserver {
    public int action = 1000;

    /**
     * Starts at 100; 100, 110 and any other status without its own case show "Update".
     */
    private int mStatus = 100;
    private int mProgress = 0;
    /**
     * -1 means no id yet; isMine then compares the key instead.
     */
    private int mTaskId = -1;
    private String mTaskKey;
    /**
     * Observer events change the view only through runnables posted to this main-thread handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateButton() {
        super(BrowserEngine.getInstance().getContext(), 1);
    }

    public void setUpdateView(UpdateSettingView view) {
    }

    public void setUpdateType(int type) {
    }

    public void setTaskKey(String key) {
        mTaskKey = key;
    }

    public void setTaskId(int id) {
        mTaskId = id;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
        switch (status) {
        case 101:
            // Shows the cached progress, so post stores the task's progress before it sets 101.
            setText(mProgress + "%");
            break;
        case 102:
            setText("Install");
            break;
        case 103:
            setText("Resume");
            break;
        case 104:
            setText("Retry");
            break;
        default:
            setText("Update");
            break;
        }
    }

    /**
     * Outside status 101 the value is only stored; it appears once 101 is next set.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mStatus == 101) {
            setText(progress + "%");
        }
    }

    private boolean isMine(Task task) {
        if (!(task instanceof DownloadTask)) {
            return false;
        }
        DownloadTask t = (DownloadTask) task;
        // Once mTaskId is set only the id counts, even if the key matches. With mTaskId -1 and a
        // null key, nothing matches.
        return mTaskId != -1 ? t.getTaskId() == mTaskId : mTaskKey != null && mTaskKey.equals(t.getTaskUrl());
    }

    private void post(final Task task, final int status, final int newAction) {
        if (!isMine(task)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on every matching event, so a task first matched by url is followed by its
                // id from then on.
                mTaskId = ((DownloadTask) task).getTaskId();
                action = newAction;
                // Progress is read only for 101; other statuses keep the last value.
                if (status == 101) {
                    mProgress = ((DownloadTask) task).getProgress();
                }
                setStatus(status);
            }
        });
    }

    @Override
    public void onTaskCreated(Task task) {
    }

    @Override
    public void onTaskStarted(Task task) {
        post(task, 101, 1003);
    }

    @Override
    public void onTaskProgress(Task task) {
        post(task, 101, 1003);
    }

    @Override
    public void onTaskCompleted(Task task) {
        post(task, 102, 1001);
    }

    @Override
    public void onTaskFailed(Task task) {
        // A canceled task becomes resume (status 103, action 1004); any other failure becomes
        // retry (status 104, action 1005).
        post(task, task.getStatus() == Task.STATUS_CANCELED ? 103 : 104, task.getStatus() == Task.STATUS_CANCELED ? 1004 : 1005);
    }

    @Override
    public void onTaskExtEvent(Task task) {
    }
}
