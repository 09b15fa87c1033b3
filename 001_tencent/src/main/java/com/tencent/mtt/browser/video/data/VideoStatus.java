package com.tencent.mtt.browser.video.data;

/**
 * Whether videos came in that the user has not seen yet; the menu shows a dot for them.
 */
public class VideoStatus {

    private static boolean sHasNewVideo = false;

    public static boolean hasNewVideo() {
        return sHasNewVideo;
    }
}
