package com.tencent.mtt.external.read.inhost;

/**
 * What the reading plug-in offers the host.
 */
public interface IQBReadInterface {
    /**
     * Loads the news page at url ahead of time; the callback hears when it is done, loaded or not.
     */
    void preFetchNewsContent(String url, ReadServiceManager.PrefetchCallback callback);

    /** The reading-mode url with the channel the reader was opened from (mttChannel). */
    String addReadChannel(String url, String channel);

    /** Deletes the articles kept for offline reading. */
    void clearAllOfflineData();
}
