/*
 * Sends real WUP requests to a local test server and checks how replies reach IWUPRequestCallBack.
 * Each test starts the server in setUp and stops it in tearDown. send builds a stat upload
 * request, hands it to WUPTaskProxy and blocks on an Outcome until one callback arrives. The tests
 * then read what that callback recorded: a success, a server-side error, or a server that is down.
 */
package com.tencent.mtt.base.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MTT.StatUploadReq;

import android.app.Application;
import android.os.IBinder;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.browser.engine.BrowserEngine;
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
public class WupRequestTest {
    /**
     * The running server, kept so tests can reach its servants and check what a request changed
     * there.
     */
    private WupServer server;

    /**
     * Records which callback fired and releases the waiting test thread. Success and failure each
     * count the latch down once, so await returns after the first of them.
     */
    static class Outcome implements IWUPRequestCallBack {
        final CountDownLatch done = new CountDownLatch(1);
        WUPResponseBase response;
        boolean failed;

        @Override
        public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onWUPTaskFail(WUPRequestBase request) {
            failed = true;
            done.countDown();
        }

        /**
         * Returns no binder; the callback object is handed to the request directly here.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        Outcome await() throws InterruptedException {
            // Waits at most 20 s, and fails with "no callback" if neither method ran.
            assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startWup();
    }

    @After
    public void tearDown() {
        WupServer.stop();
    }

    /**
     * Uploads one key count, N239_101 = 2, to the "stat" servant under the given function name and
     * waits for the outcome.
     */
    private Outcome send(String function) throws InterruptedException {
        StatUploadReq req = new StatUploadReq();
        req.keyCounts.put("N239_101", 2);
        Outcome outcome = new Outcome();
        WUPRequest request = new WUPRequest("stat", function, outcome);
        request.put("req", req);
        WUPTaskProxy.send(request);
        return outcome.await();
    }

    @Test
    public void requestReachesServantAndReplyIsDecoded() throws Exception {
        Outcome outcome = send("upload");

        assertEquals(Integer.valueOf(0), outcome.response.getReturnCode());
        // The servant's stored count for the key equals the 2 that was sent, so the request body
        // was decoded on the server side.
        assertEquals(2, ((StatServant) server.getServant("stat")).getKeyCount("N239_101"));
    }

    @Test
    public void serverErrorCodeReachesFailure() throws Exception {
        // A function name the servant does not handle must end in onWUPTaskFail, with no response
        // recorded.
        Outcome outcome = send("noSuchFunction");

        assertTrue(outcome.failed);
        assertNull(outcome.response);
    }

    @Test
    public void serverDownReachesFailureAndMarksServerFailed() throws Exception {
        // Stops the server before sending, so the request cannot be delivered at all.
        WupServer.stop();

        Outcome outcome = send("upload");

        assertTrue(outcome.failed);
        // A failed delivery must also set the settings flag saying the WUP server has failed at
        // least once.
        assertTrue(BrowserEngine.getInstance().getPublicSettings().isWupServerEverFailed());
    }
}
