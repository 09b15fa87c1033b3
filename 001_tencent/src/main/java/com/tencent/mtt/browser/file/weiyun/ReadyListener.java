/*
 * Callback with a single argument-free onReady notification.
 */
package com.tencent.mtt.browser.file.weiyun;

public interface ReadyListener {
    void onReady();
}
