package com.tencent.mtt.browser.update.helper;

import MTT.UpgradeRsp;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Keeps the URL of the last update offered, in the public settings.
 */
public class UpdateRecorder {
    public void record(UpgradeRsp rsp) {
        BrowserEngine.getInstance().getPublicSettings().setAutoUpdatePath(rsp.taskUrl);
    }
}
