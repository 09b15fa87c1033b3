package com.tencent.mtt.browser.video.cache;

import java.io.File;
import java.util.ArrayList;

/**
 * The videos kept for playing without the network: downloads made to cache a video (flag 0x1)
 * are added when they finish.
 */
public class VideoCacheManager {
    private final ArrayList<File> mFiles = new ArrayList<File>();

    public synchronized void onFileDownloaded(File file) {
        if (file.exists() && !mFiles.contains(file)) {
            mFiles.add(file);
        }
    }
}
