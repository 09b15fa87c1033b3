/*
 * Checks the stat upload at exit against a local WUP server. Stats recorded during a session must
 * reach the stat servant and leave the cache empty. After a failed upload, StatLoader must be able
 * to read the stats back. Result turns the StatUploader callback into a blocking wait. setUp
 * clears stats that earlier tests left in the singletons before starting the server, and tearDown
 * stops it.
 */
package com.tencent.mtt.base.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MTT.StatUploadReq;

import android.app.Application;

import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.StatServant;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatUploadTest {
    private WupServer server;

    /**
     * The latch of one opens on whichever callback arrives first; uploaded is set only by
     * onUploaded.
     */
    static class Result implements StatUploader.Callback {
        final CountDownLatch done = new CountDownLatch(1);
        Boolean uploaded;

        @Override
        public void onUploaded(boolean uploadSuccess) {
            uploaded = uploadSuccess;
            done.countDown();
        }

        @Override
        public void onCompleted(boolean uploadSuccess) {
            done.countDown();
        }

        /**
         * Fails the test if no callback arrives within 20 seconds; otherwise returns itself so the
         * caller can read uploaded.
         */
        Result await() throws InterruptedException {
            assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Stats that tests before this one in the JVM recorded are dropped.
        StatDataManager.getInstance().shutdown();
        // Removing the current snapshot empties the in-memory cache.
        StatCache.getInstance().remove(StatCache.getInstance().snapshot());
        server = AppFixture.startWup();
    }

    @After
    public void tearDown() {
        WupServer.stop();
    }

    /** The exit path: shutdown tasks store the session's stats, then the upload sends them. */
    private Result exitAndUpload() throws InterruptedException {
        StatDataManager.getInstance().shutdown();
        StatCache.getInstance().shutdown();
        Result result = new Result();
        // upload is called with true, and the returned result blocks until a callback arrives.
        StatManager.getInstance().upload(true, result);
        return result.await();
    }

    @Test
    public void statsRecordedInSessionReachServerAtExit() throws Exception {
        StatManager.getInstance().userBehaviorStatistics("H103");
        StatManager.getInstance().userBehaviorStatistics("H103");
        // Two H103 behaviours and one collect of id 431 are what the servant must receive.
        StatCollector.getInstance().collect(431);

        Result result = exitAndUpload();

        assertEquals(Boolean.TRUE, result.uploaded);
        StatServant servant = (StatServant) server.getServant("stat");
        assertEquals(2, servant.getKeyCount("H103"));
        // The first request received maps id 431 to a count of 1.
        assertEquals(Integer.valueOf(1), servant.getReceived().get(0).idCounts.get(431));
        assertTrue(StatCache.getInstance().isEmpty());
    }

    @Test
    public void failedUploadKeepsStatsForTheNextSession() throws Exception {
        // Stopping the server before the upload makes the upload fail.
        WupServer.stop();
        StatManager.getInstance().userBehaviorStatistics("N52");

        Result result = exitAndUpload();

        assertEquals(Boolean.FALSE, result.uploaded);
        // The in-memory cache is emptied here, so whatever load brings back must have been stored
        // during the failed upload's exit path.
        StatCache.getInstance().remove(StatCache.getInstance().snapshot());
        StatLoader.getInstance().load();
        StatUploadReq stored = StatCache.getInstance().snapshot();
        assertEquals(Integer.valueOf(1), stored.keyCounts.get("N52"));
        assertFalse(StatCache.getInstance().isEmpty());
    }
}
