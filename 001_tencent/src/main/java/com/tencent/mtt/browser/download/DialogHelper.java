package com.tencent.mtt.browser.download;

import com.tencent.mtt.base.ui.Toast2;

/**
 * Download prompts shown outside a dialog; once disabled (at shutdown) none is shown.
 */
public class DialogHelper {
    private static volatile boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /** The app is in the background: the mobile-network prompt becomes a tip. */
    public static void showMobileNetworkTip() {
        if (sEnabled) {
            Toast2.show(com.tencent.mtt.x86.R.string.download_network_dialog_text, 1);
        }
    }
}
