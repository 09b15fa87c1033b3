package com.tencent.mtt.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.List;

/**
 * Installed apps and APK files, through the platform's PackageManager.
 */
public class PackageUtils {

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName, Context context) {
        if (packageName == null || context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(String packageName, Context context) {
        return getPackageInfo(packageName, context) != null;
    }

    /**
     * True when the file can't be read as an APK.
     */
    public static boolean isApkBroken(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0) == null;
    }

    /**
     * The icon of an APK file that is not installed; null when it can't be read.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo.loadIcon(pm);
    }

    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        ActivityManager am = (ActivityManager) BrowserEngine.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }

    /**
     * Whether a process of the package is running (the platform reports only processes it lets
     * this app see).
     */
    public static boolean isRunning(String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName != null && (info.processName.equals(packageName)
                        || info.processName.startsWith(packageName + ":"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether this app's main process is not in the foreground.
     */
    public static boolean isInBackground() {
        Context context = BrowserEngine.getInstance().getContext();
        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
