package com.tencent.mtt.x86;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker thread that runs the boot loaders one after another.
 */
public class BootExecutor
{
    private static BootExecutor sInstance = null;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized BootExecutor getInstance()
    {
        if (sInstance == null)
            sInstance = new BootExecutor();
        return sInstance;
    }

    public void execute(Runnable task)
    {
        executor.execute(task);
    }
}
