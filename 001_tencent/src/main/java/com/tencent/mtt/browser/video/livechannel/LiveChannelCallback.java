/*
 * Notified by LiveChannelView each time a channel item is tapped.
 */
package com.tencent.mtt.browser.video.livechannel;

public interface LiveChannelCallback
{
    public void onChannelChanged();
}
