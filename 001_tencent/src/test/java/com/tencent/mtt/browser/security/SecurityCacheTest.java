/*
 * Exercises SecurityCache against its database table. A file record stored under a bare domain is
 * found again from a full URL on that domain, with its level and file name. Trimming the cache
 * once it holds more than fifty page records drops the record that has a hit and keeps the others.
 * The record helper fills the three fields both tests set.
 */
package com.tencent.mtt.browser.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityCacheTest {

    private static SecurityUrlUtils.SecurityRecord record(String url, int cacheType, int level) {
        SecurityUrlUtils.SecurityRecord rec = new SecurityUrlUtils.SecurityRecord();
        rec.url = url;
        rec.cacheType = cacheType;
        rec.level = level;
        return rec;
    }

    @Test
    public void fileRecordsAreKeptByDomainInTheTable() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        SecurityCache cache = new SecurityCache();
        cache.createOrUpgradeTable();
        SecurityUrlUtils.SecurityRecord rec = record("example.com", 1, 3);
        rec.fileName = "a.apk";
        // insert3 is expected to return a positive value when the row is written.
        assertTrue(cache.insert3(rec) > 0);

        // A lookup of type 1 with a full URL finds the record stored under the bare domain, so
        // file records match on the domain, not the whole URL.
        SecurityUrlUtils.SecurityRecord read = cache.getByUrlAndType("http://example.com/files/a.apk", 1);
        assertNotNull(read);
        assertEquals(3, read.level);
        assertEquals("a.apk", read.fileName);
        assertTrue(cache.containsUrl("example.com", 1));
        // A host containing a single quote must yield null; an exception here would fail the test.
        assertNull(cache.getByUrlAndType("http://o'ther.com/x", 1));
    }

    @Test
    public void trimDropsAHitPageRecordOnlyPastFifty() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        SecurityCache cache = new SecurityCache();
        // Inserts 51 page records of type 0, one past fifty. Only p7 has a hit count of 1; all the
        // others have 0.
        for (int i = 0; i < 51; i++) {
            SecurityUrlUtils.SecurityRecord rec = record("http://p" + i + ".com", 0, 1);
            rec.hitCount = i == 7 ? 1 : 0;
            cache.insert3(rec);
        }
        cache.trimCache();
        // The test expects p7, the only record with a hit, to be removed, while p8 stays.
        assertNull(cache.getByUrlAndType("http://p7.com", 0));
        assertNotNull(cache.getByUrlAndType("http://p8.com", 0));
    }
}
