/*
 * Receives the life of one upload (start, progress, pause, cancel, error with a message, finish),
 * each call given the FileUploadInfo it concerns.
 */
package com.tencent.mtt.browser.file.weiyun;

public interface FileTaskListener {
    void onUploadCancel(FileUploadInfo fileUploadInfo);

    void onUploadError(FileUploadInfo fileUploadInfo, String errorMsg);

    void onUploadFinish(FileUploadInfo fileUploadInfo);

    void onUploadPause(FileUploadInfo fileUploadInfo);

    void onUploadProgress(FileUploadInfo fileUploadInfo);

    void onUploadStart(FileUploadInfo fileUploadInfo);
}
