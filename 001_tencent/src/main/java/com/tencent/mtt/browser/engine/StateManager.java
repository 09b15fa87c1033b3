package com.tencent.mtt.browser.engine;

import com.tencent.mtt.boot.browser.BootSettings;

/**
 * Writes out the browser's state before the process ends: the boot settings still held in a
 * batch are committed.
 */
public class StateManager {
    /** The flags (windows, at once) are the caller's; the settings are always written at once. */
    public void saveState(boolean saveWindows, boolean immediately) {
        BootSettings.getInstance().commitEdits();
    }
}
