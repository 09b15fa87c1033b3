package com.tencent.mtt.browser.update.core;

/**
 * Whether the user deleted the download of the app's update.
 */
public class UpdateStateManager {
    private static UpdateStateManager sInstance = null;

    public static synchronized UpdateStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateStateManager();
        }
        return sInstance;
    }

    public void setTaskDeleted(boolean deleted) {
    }
}
