package com.tencent.mtt.browser.engine;

import android.content.Intent;

/**
 * Hears the system broadcasts that the BroadcastManager receives for the app.
 */
public interface BroadcastListener {
    void onBroadcastReceiver(Intent intent);
}
