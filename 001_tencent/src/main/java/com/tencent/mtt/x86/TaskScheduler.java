package com.tencent.mtt.x86;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The app's background scheduler: one worker thread that runs posted tasks in order, at once or
 * after a delay; a delayed task can be cancelled before it runs.
 */
public class TaskScheduler
{
    private static TaskScheduler sInstance = null;

    private final Handler handler;

    private TaskScheduler()
    {
        HandlerThread thread = new HandlerThread("TaskScheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler getInstance()
    {
        if (sInstance == null)
            sInstance = new TaskScheduler();
        return sInstance;
    }

    public void post(Runnable task)
    {
        handler.post(task);
    }

    public void execute(Runnable task)
    {
        post(task);
    }

    public void postDelayed(Runnable task, long delay)
    {
        handler.postDelayed(task, delay);
    }

    public void cancel(Runnable task)
    {
        handler.removeCallbacks(task);
    }

    /** Brings the worker back if it has stopped. */
    public void start()
    {
        if (!handler.getLooper().getThread().isAlive())
            sInstance = new TaskScheduler();
    }

    /** Waits (at most a second) until the tasks posted so far have run. */
    public void flush()
    {
        if (android.os.Looper.myLooper() == handler.getLooper())
            return;
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        handler.post(new Runnable()
        {
            public void run()
            {
                done.countDown();
            }
        });
        try
        {
            done.await(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
        }
    }
}
