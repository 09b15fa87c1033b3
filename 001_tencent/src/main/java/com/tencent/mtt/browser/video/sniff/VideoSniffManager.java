package com.tencent.mtt.browser.video.sniff;

import java.util.ArrayList;
import java.util.List;

/**
 * Domains whose pages are sniffed for videos, as the server hands them out.
 */
public class VideoSniffManager {
    private static final ArrayList<String> sniffList = new ArrayList<String>();

    public static synchronized List<String> getSniffList() {
        return new ArrayList<String>(sniffList);
    }
}
