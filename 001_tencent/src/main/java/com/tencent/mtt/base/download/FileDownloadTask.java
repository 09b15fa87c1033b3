package com.tencent.mtt.base.download;

import com.tencent.mtt.base.task.Task;

/**
 * A task that fetches a response into memory (mTaskType tells what for); getResponseData hands
 * the bytes to whoever observes it.
 */
public class FileDownloadTask extends Task {
    protected byte[] mResponseData;

    public byte[] getResponseData() {
        return mResponseData;
    }

    @Override
    public void run() {
    }
}
