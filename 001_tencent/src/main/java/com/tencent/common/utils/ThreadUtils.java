package com.tencent.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Process facts: whether code runs in the browser's main process (the one named after the
 * package) or in one of its side processes.
 */
public class ThreadUtils {
    private static boolean sIsMainProcess = false;

    /**
     * Set by the main process's entry points (main activity, browser service).
     */
    public static void setIsMainProcess(boolean isMainProcess) {
        sIsMainProcess = isMainProcess;
    }

    public static boolean isQQBrowserProcess(Context context) {
        if (sIsMainProcess) {
            return true;
        }
        if (context == null) {
            return false;
        }
        String name = getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
