/*
 * Holds a network task's state (status, cancel flag, ids, error code, request, requester,
 * response) and tells registered TaskObservers about status changes; subclasses supply run().
 * Observers join through addObserver and are called by fireObserverEvent on the caller's thread.
 * The response and the requester's connection are released through setMttResponse and
 * closeQuietly. cancel also calls these after it sets the flag that shouldRun reads.
 */
package com.tencent.mtt.base.task;

import com.tencent.common.http.MttRequestBase;
import com.tencent.common.http.MttResponse;
import com.tencent.common.http.Requester;

import java.util.ArrayList;

/**
 * A unit of network work run on a pool thread. Status values: 0 created, 1 started, 2 in
 * progress, 3 completed, 5 failed, 6 canceled; fireObserverEvent tells the observers the
 * current one.
 */
public abstract class Task implements Runnable {
    public static final byte STATUS_CREATED = 0;
    public static final byte STATUS_STARTED = 1;
    public static final byte STATUS_PROGRESS = 2;
    public static final byte STATUS_COMPLETED = 3;
    public static final byte STATUS_FAILED = 5;
    public static final byte STATUS_CANCELED = 6;

    /** Task attribute bits. */
    public static final int ATTR_BACKGROUND = 1;
    public static final int ATTR_BOOT = 2;

    /**
     * Volatile, so a status or cancel set on one thread is seen by the pool thread without
     * locking.
     */
    public volatile byte mStatus = STATUS_CREATED;
    public volatile boolean mCanceled = false;
    public int mTaskId = -1;
    public byte mTaskType = 0;
    public int mErrorCode = 0;
    public int mWasteTime = 0;
    public MttRequestBase mMttRequest;
    public Requester mRequester;

    protected int mTaskAttr = 0;
    protected MttResponse mMttResponse;

    protected final ArrayList<TaskObserver> mObservers = new ArrayList<TaskObserver>();

    public void addObserver(TaskObserver observer) {
        synchronized (mObservers) {
            // Null and an observer already in the list are skipped, so each observer hears an
            // event once.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void fireObserverEvent() {
        fireObserverEvent(this.mStatus);
    }

    /**
     * Canceled tasks are reported through onTaskFailed.
     */
    public void fireObserverEvent(int status) {
        ArrayList<TaskObserver> observers;
        // Copies the list under the lock and calls observers outside it, so a callback may add
        // observers without a ConcurrentModificationException and without holding the lock.
        synchronized (mObservers) {
            observers = new ArrayList<TaskObserver>(mObservers);
        }
        for (TaskObserver observer : observers) {
            switch (status) {
                case STATUS_CREATED:
                    observer.onTaskCreated(this);
                    break;
                case STATUS_STARTED:
                    observer.onTaskStarted(this);
                    break;
                case STATUS_PROGRESS:
                    observer.onTaskProgress(this);
                    break;
                case STATUS_COMPLETED:
                    observer.onTaskCompleted(this);
                    break;
                case STATUS_FAILED:
                case STATUS_CANCELED:
                    observer.onTaskFailed(this);
                    break;
                // Values with no case, such as 4, reach no observer.
                default:
                    break;
            }
        }
    }

    public byte getStatus() {
        return this.mStatus;
    }

    public void setStatus(byte status) {
        this.mStatus = status;
    }

    public void setTaskType(byte type) {
        this.mTaskType = type;
    }

    /**
     * Keeps the response of the current request; a new one (or null) closes the one before.
     */
    public void setMttResponse(MttResponse response) {
        // The stream is closed only when the response changes; passing the same response again
        // keeps it open.
        if (this.mMttResponse != null && this.mMttResponse != response
                && this.mMttResponse.getInputStream() != null) {
            try {
                this.mMttResponse.getInputStream().close();
            } catch (Exception e) {
            }
        }
        this.mMttResponse = response;
    }

    /**
     * Releases the response and the requester's connection, ignoring errors.
     */
    public void closeQuietly() {
        // Passing null closes the current response's stream and drops the response.
        setMttResponse(null);
        if (this.mRequester != null) {
            try {
                this.mRequester.close();
            } catch (Exception e) {
            }
        }
    }

    public void removeTaskAttr(int attr) {
        // Clears only the given bits: attributes 3 (background and boot) minus 1 leave 2.
        this.mTaskAttr &= ~attr;
    }

    public void setIsBackgroudTask(boolean background) {
        if (background)
            this.mTaskAttr |= ATTR_BACKGROUND;
        else
            removeTaskAttr(ATTR_BACKGROUND);
    }

    public boolean getIsBackGroudTask() {
        return (this.mTaskAttr & ATTR_BACKGROUND) != 0;
    }

    public boolean isBootTask() {
        return (this.mTaskAttr & ATTR_BOOT) != 0;
    }

    public boolean shouldRun() {
        return !this.mCanceled;
    }

    /**
     * Called once the task manager stops tracking the task.
     */
    public void onTaskOver() {
    }

    public void cancel() {
        // The flag is set first, so shouldRun is already false before the response and connection
        // are closed.
        this.mCanceled = true;
        closeQuietly();
    }
}
