package com.tencent.mtt.x86;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Ends the browser process: the browser closes its activity, then the process is killed (a
 * relaunch the caller scheduled before starts a fresh process).
 */
public class ProcessHelper {
    public static void exitApp() {
        BrowserEngine.getInstance().exitApp();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
