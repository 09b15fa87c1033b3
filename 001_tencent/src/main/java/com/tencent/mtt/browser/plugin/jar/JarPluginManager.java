/*
 * Hands out one shared manager, made on first call, and through it one eye-protection controller
 * made on first request; shutdown drops the controller, so the next request builds a fresh one.
 */
package com.tencent.mtt.browser.plugin.jar;

import com.tencent.mtt.browser.protecteye.EyeProtectController;

/**
 * The app's built-in plug-in features, each handed out on first use.
 */
public class JarPluginManager implements com.tencent.mtt.boot.browser.Shutdownable {

    private static JarPluginManager sInstance;

    private EyeProtectController eyeProtectController;

    public static synchronized JarPluginManager getInstance() {
        if (sInstance == null)
            sInstance = new JarPluginManager();
        return sInstance;
    }

    public synchronized EyeProtectController getEyeProtectController() {
        if (eyeProtectController == null)
            eyeProtectController = new EyeProtectController();
        return eyeProtectController;
    }

    /**
     * Shares the getter's lock, so it can't land between that null check and assignment.
     */
    public synchronized void shutdown() {
        eyeProtectController = null;
    }
}
