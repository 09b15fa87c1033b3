package com.tencent.mtt.browser.update.helper;

import MTT.UpgradeRsp;

import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.browser.download.DownloadTask;

/**
 * A plug-in update (type 2): remembers the offer, and hands the downloaded file on to be opened.
 */
public class QbxHandler {
    private static QbxHandler sInstance = null;

    public static synchronized QbxHandler getInstance() {
        if (sInstance == null) {
            sInstance = new QbxHandler();
        }
        return sInstance;
    }

    public void prepare(UpgradeRsp rsp) {
    }

    public void install(DownloadTask task) {
        FileTypeUtils.openFile(task.getFileFolderPath() + java.io.File.separator + task.getFileName(), 3);
    }
}
