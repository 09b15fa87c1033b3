/*
 * Tests of history sync against the sync servant of a local server. setUp empties the history
 * table, resets the sync version and clear flag, resets the manager's state field and queued
 * actions, and logs out. It then registers a listener that counts finished and failed runs, and
 * signs in, which starts a full sync that it waits out. commitElsewhere writes straight into the
 * servant as another device of the same user. listed scans the loaded history for a url. The tests
 * check a round trip, a commit that meets a newer server copy, and a clear reaching the server.
 */
package com.tencent.mtt.browser.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MTT.CommitSyncDataU;
import MTT.CommitSyncUReq;
import MTT.SyncContentU;
import MTT.SyncItemU;
import MTT.SyncLinkInfoU;
import MTT.SyncUserKeyU;
import MTT.UpdateSyncDataU;
import MTT.UpdateSyncUReq;
import MTT.UpdateSyncURsp;

import android.app.Application;
import android.os.Looper;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.history.HistoryItem;
import com.tencent.mtt.browser.history.HistoryManager;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.SyncServant;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistorySyncTest {
    private SyncServant servant;
    private HistoryManager history;
    private SyncManager sync;
    /**
     * Both counters are raised by the listener. finished is reset after the sign-in sync, so later
     * waits see only their own run. failed is not reset and is expected to stay 0.
     */
    private int finished;
    private int failed;

    @Before
    public void setUp() throws Exception {
        servant = (SyncServant) AppFixture.startWup().getServant("syncdatau");
        history = BrowserEngine.getInstance().getHistoryManager();
        // Raw SQL empties the history table, so history from another test is not committed.
        history.getDatabase().execSQL("DELETE FROM history");
        BrowserEngine.getInstance().getPublicSettings().setSyncVersion(0);
        BrowserEngine.getInstance().getPublicSettings().setSyncNeedClear(false);
        sync = BrowserEngine.getInstance().getSyncManager();
        // a run another test started may have lost its queued steps when that test ended
        Field state = SyncManager.class.getDeclaredField("syncState");
        state.setAccessible(true);
        // Writes -1 into the private state field by reflection before clearing the queued actions.
        state.setInt(sync, -1);
        sync.clearActions();
        BrowserEngine.getInstance().getAccountService().logout();
        // The listener is added to the shared manager on every setUp.
        sync.addListener(new SyncManager.SyncListener() {
            public void onSyncStart() {
            }

            public void onSyncFinish() {
                finished++;
            }

            public void onSyncError() {
                failed++;
            }
        });
        // signing in starts a full sync
        AccountInfo account = new AccountInfo();
        // The account id "10001" is the user id that commitElsewhere and the clear test use on the
        // server side.
        account.qq = "10001";
        BrowserEngine.getInstance().getAccountService().login(account);
        // Waits for the sign-in sync to end one way or the other.
        waitFor(() -> finished + failed > 0);
        assertEquals(0, failed);
        finished = 0;
    }

    @After
    public void tearDown() {
        BrowserEngine.getInstance().getAccountService().logout();
        WupServer.stop();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of a main-looper idle and a 10 ms sleep, about 5 s, then one final
        // check.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
        // let the reply's last step run
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another device of the same user commits a page. */
    private void commitElsewhere(String url, long version) throws Exception {
        // A single item with status 1, whose content holds the title "Other" and the given url.
        SyncItemU item = new SyncItemU();
        item.status = 1;
        item.content = new SyncContentU();
        item.content.title = "Other";
        item.content.linkInfo = new SyncLinkInfoU();
        item.content.linkInfo.url = url;
        // The version is the one stored with this commit on the server.
        CommitSyncDataU data = new CommitSyncDataU();
        data.version = version;
        data.items.add(item);
        CommitSyncUReq req = new CommitSyncUReq();
        req.userKey = new SyncUserKeyU();
        req.userKey.userId = "10001";
        // The data map key 1 is the same key the clear test uses to read versions and data.
        req.data.put(1, data);
        UniPacket request = new UniPacket();
        request.put("req", req);
        // Calling handle directly skips the network. The empty response packet is not read.
        servant.handle("commitSyncData", request, new UniPacket());
    }

    private boolean listed(String url) {
        // Reads up to 1000 entries. Group headers have no record to compare, so they are skipped.
        for (HistoryItem item : history.loadHistory(1000, false)) {
            if (!item.isGroupHeader && url.equals(item.record.url))
                return true;
        }
        return false;
    }

    @Test
    public void roundTripStoresAndBringsBackItems() throws Exception {
        // The local entry is committed once the sync cache has no pending items left.
        history.addHistory("Mine", "http://mine.example/");
        waitFor(() -> BrowserEngine.getInstance().getSyncProvider().getSyncCache().getPendingItems().isEmpty());

        // The other device commits at version 1000. The sync must then bring that item in, keep
        // the local one and leave the stored sync version at 2.
        commitElsewhere("http://other.example/", 1000);
        sync.startSync();
        waitFor(() -> finished + failed > 0);
        assertEquals(0, failed);
        assertTrue(listed("http://mine.example/"));
        assertTrue(listed("http://other.example/"));
        assertEquals(2, BrowserEngine.getInstance().getPublicSettings().getSyncVersion());
    }

    @Test
    public void conflictUpdatesThenRetriesCommit() throws Exception {
        // The server already holds another device's commit before the local entry is added. The
        // test waits until the local commit is no longer pending, and the other device's item must
        // then be in the local history.
        commitElsewhere("http://first.example/", 0);
        history.addHistory("Mine", "http://mine.example/");
        waitFor(() -> BrowserEngine.getInstance().getSyncProvider().getSyncCache().getPendingItems().isEmpty());
        assertTrue(listed("http://first.example/"));
    }

    @Test
    public void clearedHistoryClearsTheServerCopy() throws Exception {
        history.addHistory("Mine", "http://mine.example/");
        waitFor(() -> BrowserEngine.getInstance().getSyncProvider().getSyncCache().getPendingItems().isEmpty());
        // Clearing sets the need-clear flag. The wait ends when the flag is false again.
        history.clearHistory();
        waitFor(() -> !BrowserEngine.getInstance().getPublicSettings().isSyncNeedClear());

        // Asks the servant for updates since version 0 under key 1. The server copy must be marked
        // for clearing and hold no items, and the local entry must be gone.
        UpdateSyncUReq req = new UpdateSyncUReq();
        req.userKey = new SyncUserKeyU();
        req.userKey.userId = "10001";
        req.versions.put(1, 0L);
        UniPacket request = new UniPacket();
        request.put("req", req);
        UniPacket response = new UniPacket();
        servant.handle("updateSyncData", request, response);
        UpdateSyncDataU data = ((UpdateSyncURsp) response.get("rsp")).data.get(1);
        assertTrue(data.needClear);
        assertTrue(data.items.isEmpty());
        assertFalse(listed("http://mine.example/"));
    }
}
