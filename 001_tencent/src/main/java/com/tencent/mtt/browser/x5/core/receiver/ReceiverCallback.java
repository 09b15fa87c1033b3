package com.tencent.mtt.browser.x5.core.receiver;

import com.tencent.common.http.Apn;

/**
 * Told by the network receiver of the engine's process that the network changed: refreshes the
 * network type read by the proxy service.
 */
public class ReceiverCallback {
    public void onNetworkChanged() {
        Apn.getApnType(false);
    }
}
