/*
 * Keeps one lazily created instance that reads a downloaded archive's package info and compares it
 * with the installed app. It stores an error code and reports the result through the callback. The
 * task id and annotation are set and cleared by release, but the check does not read them.
 */
package com.tencent.mtt.browser.update.patch;

import android.content.pm.PackageInfo;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Checks a downloaded update of the app: the file must be a package of this app with a newer
 * version. Error codes: 0 none, 1 not a package, 2 another app, 3 not newer.
 */
public class UpdateApkVerifier {
    public interface VerifyCallback {
        void onVerified(boolean success);

        void onError();

        void onCancelled();
    }

    private static UpdateApkVerifier sInstance = null;

    private int mTaskId = -1;
    private String mAnnotation;
    private int mLastErrorCode = 0;

    public static synchronized UpdateApkVerifier getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateApkVerifier();
        }
        return sInstance;
    }

    public void setTaskId(int taskId) {
        this.mTaskId = taskId;
    }

    public void setAnnotation(String annotation) {
        this.mAnnotation = annotation;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    /**
     * Example: archive versionCode 121 against installed 120 sets code 0 and calls
     * onVerified(true), while 120 against 120 sets code 3 and calls onVerified(false). An
     * exception, even one thrown inside onVerified, goes to onError, and the code keeps its
     * previous value.
     */
    public void verify(String path, VerifyCallback callback) {
        try {
            android.content.Context context = BrowserEngine.getInstance().getContext();
            PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (apk == null) {
                mLastErrorCode = 1;
            } else if (!context.getPackageName().equals(apk.packageName)) {
                mLastErrorCode = 2;
            } else if (apk.versionCode <= context.getPackageManager().getPackageInfo(apk.packageName, 0).versionCode) {
                mLastErrorCode = 3;
            } else {
                mLastErrorCode = 0;
            }
            callback.onVerified(mLastErrorCode == 0);
        } catch (Exception e) {
            callback.onError();
        }
    }

    public void release() {
        mTaskId = -1;
        mAnnotation = null;
    }
}
