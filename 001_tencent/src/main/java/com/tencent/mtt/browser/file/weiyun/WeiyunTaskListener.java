/*
 * Receives a change notification for one upload item or one offline task.
 */
package com.tencent.mtt.browser.file.weiyun;

import com.tencent.mtt.browser.file.weiyun.offline.OfflineFileInfo;

public interface WeiyunTaskListener {
    public void onUploadItemChanged(FileUploadInfo item);
    public void onOfflineItemChanged(OfflineFileInfo item);
}
