/*
 * Turns a download deletion reported by the download task manager into a spoken announcement of
 * the file's name, when accessibility is enabled; length updates are ignored. One shared instance
 * is created lazily under the class lock.
 */
package com.tencent.mtt.browser.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Announces a deleted download to the accessibility services (screen readers) when one is on.
 */
public class AccessibilityDownloadListener implements DownloadTaskManager.TaskDeleteListener {
    private static AccessibilityDownloadListener sInstance = null;

    public static synchronized AccessibilityDownloadListener getInstance() {
        if (sInstance == null) {
            sInstance = new AccessibilityDownloadListener();
        }
        return sInstance;
    }

    @Override
    public void notifyTaskDeleted(DownloadRequest request) {
        Context context = BrowserEngine.getInstance().getContext();
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Nothing is announced when the service is unavailable, accessibility is off, or the
        // request has no file name, since an announcement with no text would say nothing.
        if (am == null || !am.isEnabled() || request.fileName == null) {
            return;
        }
        // A TYPE_ANNOUNCEMENT event carries text for a screen reader to speak; the file name is
        // its only text.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(request.fileName);
        am.sendAccessibilityEvent(event);
    }

    @Override
    public void notifyTaskLength(DownloadTask task, long currentLen, long totalLen) {
    }
}
