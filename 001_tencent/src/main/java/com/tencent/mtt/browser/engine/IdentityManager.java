package com.tencent.mtt.browser.engine;

import android.provider.Settings;

/**
 * The identity of this device that sync requests carry (the system's Android id).
 */
public class IdentityManager {
    public String getIdentity() {
        String id = Settings.Secure.getString(BrowserEngine.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
