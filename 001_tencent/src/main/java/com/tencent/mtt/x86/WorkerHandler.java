/*
 * Gives one lazily created Handler bound to its own started HandlerThread, so every getInstance
 * caller posts to the same background queue.
 */
package com.tencent.mtt.x86;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The app's one worker-thread handler for delayed background jobs.
 */
public class WorkerHandler extends Handler {
    private static WorkerHandler sInstance;

    private WorkerHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    /**
     * Synchronized so two first callers cannot start two threads.
     */
    public static synchronized WorkerHandler getInstance() {
        if (sInstance == null) {
            HandlerThread thread = new HandlerThread("WorkerHandler");
            thread.start();
            sInstance = new WorkerHandler(thread);
        }
        return sInstance;
    }
}
