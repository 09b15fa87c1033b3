package com.tencent.mtt.browser.x5.webcore.cache;

/**
 * Sizes in bytes of the web cache parts: the cache files, the web databases and the page storage.
 */
public class CacheInfo {

    private final long cacheSize;
    private final long databaseSize;
    private final long storageSize;

    public CacheInfo(long cacheSize, long databaseSize, long storageSize) {
        this.cacheSize = cacheSize;
        this.databaseSize = databaseSize;
        this.storageSize = storageSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getDatabaseSize() {
        return databaseSize;
    }

    public long getStorageSize() {
        return storageSize;
    }
}
