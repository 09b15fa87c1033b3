/*
 * Supplies empty task callbacks for subclasses to override, and routes both failure and completion
 * into onTaskFinished.
 */
package com.tencent.mtt.base.download;

import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;

public class DefaultTaskObserver implements TaskObserver {
    public void onTaskCreated(Task task) {
    }

    public void onTaskStarted(Task task) {
    }

    public void onTaskProgress(Task task) {
    }

    public void onTaskExtEvent(Task task) {
    }

    /**
     * A failed task is first released through TaskManager.finishTask, then onTaskFinished runs;
     * completion goes to onTaskFinished without that release.
     */
    public void onTaskFailed(Task task) {
        TaskManager.getInstance().finishTask(task);
        onTaskFinished(task);
    }

    public void onTaskCompleted(Task task) {
        onTaskFinished(task);
    }

    public void onTaskFinished(Task task) {
    }
}
