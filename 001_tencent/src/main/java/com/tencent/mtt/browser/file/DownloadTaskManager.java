package com.tencent.mtt.browser.file;

import android.os.Handler;
import android.os.Looper;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.x86.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes files of the file window in the background, one batch after another, and tells the
 * batch's callback on the main thread when the work starts and ends. The deleted paths also
 * leave the file index.
 */
public class DownloadTaskManager {

    public interface DownloadCallback {
        void onTransferStart(boolean started);

        void onTransferEnd(boolean success);
    }

    private static DownloadTaskManager instance;

    /** Told about the running batch; the file window clears it when it closes. */
    public DownloadCallback callback = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * Deletes the files and folders at these paths.
     */
    public void saveFileList(final ArrayList<String> paths, final DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
        notifyCallback(downloadCallback, true, true);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                for (String path : paths) {
                    File file = new File(path);
                    if (file.exists() && !FileUtils.delete(file)) {
                        success = false;
                    }
                }
                FileStore.getInstance().removeFiles(paths);
                notifyCallback(downloadCallback, false, success);
            }
        });
    }

    public void saveTaskInfo(ArrayList<String> infoList) {
    }

    private void notifyCallback(final DownloadCallback batchCallback, final boolean start, final boolean value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A batch of a closed window (callback cleared or replaced) tells no one.
                DownloadCallback current = callback;
                if (current == null || current != batchCallback) {
                    return;
                }
                if (start) {
                    current.onTransferStart(value);
                } else {
                    current.onTransferEnd(value);
                }
            }
        });
    }
}
