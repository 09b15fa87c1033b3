package com.tencent.mtt.base.task.worker;

/**
 * A job for a worker thread: run() does doWork(). onCancel is for the owner to call when it
 * drops the job before it ran.
 */
public abstract class BackgroundTask implements Runnable {

    public abstract void doWork();

    public void onCancel() {
    }

    @Override
    public void run() {
        doWork();
    }
}
