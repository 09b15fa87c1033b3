package com.tencent.mtt.browser.engine;

import android.app.Activity;
import android.view.Window;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.window.WindowFlagsManager;

/**
 * Requests and cancels UI states of the main window by flag (16: full screen with the bottom
 * bar hidden). A null window means the current activity's window. The full-screen state is
 * also kept in BootSettings so it holds after a restart.
 */
public class UIStateService {

    public static final int STATE_HIDE_BOTTOM = 16;

    public void requestState(Window window, int state) {
        if (state == STATE_HIDE_BOTTOM)
            BootSettings.getInstance().setHideBottom(true);
        WindowFlagsManager.getInstance().addFlag(windowOf(window), state);
    }

    public void cancelState(Window window, int state) {
        if (state == STATE_HIDE_BOTTOM)
            BootSettings.getInstance().setHideBottom(false);
        WindowFlagsManager.getInstance().removeFlag(windowOf(window), state);
    }

    private static Window windowOf(Window window) {
        if (window != null)
            return window;
        Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        return activity != null ? activity.getWindow() : null;
    }
}
