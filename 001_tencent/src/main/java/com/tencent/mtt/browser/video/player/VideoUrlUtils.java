package com.tencent.mtt.browser.video.player;

/**
 * Video URLs that must play inside the page, never full screen: those that say so in the query.
 */
public class VideoUrlUtils {
    public static boolean isForcePagePlayUrl(String url) {
        return url != null && (url.contains("x5pageplay=1") || url.contains("pageplay=1"));
    }
}
