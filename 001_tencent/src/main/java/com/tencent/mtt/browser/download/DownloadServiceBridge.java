package com.tencent.mtt.browser.download;

import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;

import java.util.ArrayList;

/**
 * Carries the events of the downloads that QBDownloadService runs to the observers of the app's
 * side (the DownloadTaskManager): the service's engine adds this bridge to every task it starts.
 */
public class DownloadServiceBridge implements TaskObserver {
    /** Told when the service side asks something of the app's side. */
    public interface ServiceCallback {
        /** A running download's length so far and in all. */
        void notifyLength(String url, long currentLength, long totalLength);

        void showToast(String message, int length);
    }

    private static DownloadServiceBridge sInstance = null;

    private final ArrayList<TaskObserver> mObservers = new ArrayList<TaskObserver>();
    private ServiceCallback mCallback;

    public static synchronized DownloadServiceBridge getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadServiceBridge();
        }
        return sInstance;
    }

    public synchronized void addTaskObserver(TaskObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void setServiceCallback(ServiceCallback callback) {
        this.mCallback = callback;
    }

    private synchronized ArrayList<TaskObserver> observers() {
        return new ArrayList<TaskObserver>(mObservers);
    }

    @Override
    public void onTaskCreated(Task task) {
        for (TaskObserver o : observers()) {
            o.onTaskCreated(task);
        }
    }

    @Override
    public void onTaskStarted(Task task) {
        for (TaskObserver o : observers()) {
            o.onTaskStarted(task);
        }
    }

    @Override
    public void onTaskProgress(Task task) {
        ServiceCallback callback = this.mCallback;
        if (callback != null && task instanceof DownloadTask) {
            DownloadTask t = (DownloadTask) task;
            callback.notifyLength(t.getTaskUrl(), t.getDownloadedSize(), t.getTotalSize());
        }
        for (TaskObserver o : observers()) {
            o.onTaskProgress(task);
        }
    }

    @Override
    public void onTaskCompleted(Task task) {
        for (TaskObserver o : observers()) {
            o.onTaskCompleted(task);
        }
    }

    @Override
    public void onTaskFailed(Task task) {
        for (TaskObserver o : observers()) {
            o.onTaskFailed(task);
        }
    }

    @Override
    public void onTaskExtEvent(Task task) {
        for (TaskObserver o : observers()) {
            o.onTaskExtEvent(task);
        }
    }
}
