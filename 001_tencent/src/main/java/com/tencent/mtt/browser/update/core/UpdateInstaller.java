package com.tencent.mtt.browser.update.core;

import com.tencent.mtt.base.utils.FileTypeUtils;

/**
 * Installs a pending update (type 5) from its downloaded file; the update flag says whether a
 * start should take the update up.
 */
public class UpdateInstaller {
    private static UpdateInstaller sInstance = null;

    public static synchronized UpdateInstaller getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateInstaller();
        }
        return sInstance;
    }

    public void installFromFile(String path) {
        FileTypeUtils.openFile(path, 3);
    }

    public void setUpdateFlag(boolean flag) {
    }
}
