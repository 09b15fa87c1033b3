package com.tencent.mtt.x86;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One low-priority worker thread for background jobs that must not hold up the UI.
 */
public class BackgroundExecutor
{
    private static BackgroundExecutor sInstance = null;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized BackgroundExecutor getInstance()
    {
        if (sInstance == null)
            sInstance = new BackgroundExecutor();
        return sInstance;
    }

    public void post(Runnable task)
    {
        executor.execute(task);
    }

    public void execute(Runnable task)
    {
        post(task);
    }

    /** Runs the job on the worker after delay ms. */
    public void execute(final Runnable task, long delay)
    {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run()
            {
                post(task);
            }
        }, delay);
    }
}
