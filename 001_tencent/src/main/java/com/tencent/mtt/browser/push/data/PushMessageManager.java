package com.tencent.mtt.browser.push.data;

import com.tencent.mtt.browser.push.RawPushData;

import java.util.ArrayList;

/**
 * The push messages the browser holds for the user. Clearing the user's data (bookmarks on the
 * clear-data page) drops them.
 */
public class PushMessageManager {
    private static PushMessageManager sInstance = null;

    private final ArrayList<RawPushData> messages = new ArrayList<RawPushData>();

    public static synchronized PushMessageManager getInstance() {
        if (sInstance == null)
            sInstance = new PushMessageManager();
        return sInstance;
    }

    public synchronized void clearMessages() {
        messages.clear();
    }
}
