/*
 * Carries the user id bound to a sync request, used to match its response.
 */
package com.tencent.mtt.browser.sync;

public class SyncBindInfo {
    public String userId;
    public byte bindStatus = -1;
}
