/*
 * Runs account token work against the local WUP server. Two refreshes started together must get
 * the same result object, and the stored ticket must change. A refresh the server refuses logs the
 * account out. TokenVerifier returns 0, -1 or -2 depending on the fields given and on whether the
 * server can be reached. A verify started from inside a callback still gets its own callback. Each
 * test starts the server in setUp, and tearDown logs out and stops it so no account carries over.
 */
package com.tencent.mtt.browser.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.IBinder;

import com.tencent.common.http.Apn;
import com.tencent.mobileqq.wtlogin.WtQuickLogin;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.browser.account.api.AccountListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTokenTest {
    /**
     * The engine singleton, kept so every test reaches the same account service.
     */
    private BrowserEngine engine;

    @Before
    public void setUp() throws Exception {
        AppFixture.startWup();
        // Apn is given the application context before any network request is made.
        Apn.setApplicationContext(RuntimeEnvironment.getApplication());
        engine = BrowserEngine.getInstance();
    }

    @After
    public void tearDown() {
        // Logs out whatever account the test left, then stops the server.
        engine.getAccountService().logout();
        WupServer.stop();
    }

    /** Collects the results a refresh listener gets. */
    static class Results implements AccountListener {
        /**
         * Each listener expects exactly one refresh result, so a count of one is enough.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Every call is recorded, so a second callback for the same refresh shows up as an extra
         * code.
         */
        final List<Integer> codes = new ArrayList<>();
        AccountInfo account;

        /**
         * Synchronized, since the callback may run on a thread other than the test thread, which
         * reads the fields later.
         */
        public synchronized void onRefreshToken(AccountInfo info, int errCode) {
            codes.add(errCode);
            account = info;
            done.countDown();
        }

        public IBinder asBinder() {
            return null;
        }
    }

    @Test
    public void concurrentRefreshesShareOneExchangeAndCommitTheToken() throws Exception {
        WtQuickLogin login = (WtQuickLogin) engine.getQuickLoginManager().getProxy();
        AccountInfo current = login.login("20001", "Tester");
        // The ticket from the quick login, kept to check that the refresh replaced it.
        String oldTicket = engine.getAccountService().getCurrentAccount().A2;
        Results first = new Results();
        Results second = new Results();

        // The second refresh is asked for before the first has answered, so both are in flight at
        // once.
        assertTrue(AccountManager.getInstance().refreshToken(engine.getAccountService().getCurrentAccount(), first));
        assertTrue(AccountManager.getInstance().refreshToken(engine.getAccountService().getCurrentAccount(), second));

        assertTrue(first.done.await(10, TimeUnit.SECONDS));
        assertTrue(second.done.await(10, TimeUnit.SECONDS));
        // Each listener got exactly one callback, and its code was 0.
        assertEquals(List.of(0), first.codes);
        assertEquals(List.of(0), second.codes);
        // Both listeners got the same AccountInfo object, which shows the two refreshes shared one
        // exchange.
        assertSame(first.account, second.account);
        AccountInfo now = engine.getAccountService().getCurrentAccount();
        assertTrue(now.isLogined());
        // The current account now carries a new ticket and the qbId returned by the refresh.
        assertNotEquals(oldTicket, now.A2);
        assertEquals(first.account.qbId, now.qbId);
        assertFalse(now.qbId.isEmpty());
    }

    @Test
    public void refusedRefreshLogsTheCurrentAccountOut() throws Exception {
        AccountInfo info = new AccountInfo();
        info.qq = "20002";
        // This account is logged in with only a qq number and no ticket.
        engine.getAccountService().login(info);
        Results results = new Results();

        assertTrue(AccountManager.getInstance().refreshToken(engine.getAccountService().getCurrentAccount(), results));

        assertTrue(results.done.await(10, TimeUnit.SECONDS));
        // The refusal reaches the listener as -10002, exactly once.
        assertEquals(List.of(-10002), results.codes);
        // A refused refresh also logs the current account out.
        assertFalse(engine.getAccountService().isLogined());
    }

    /**
     * Runs one verification and waits up to 10 s for its result. The 99 only marks that no result
     * was written, and the await fails before that value could be returned.
     */
    private int verify(AccountInfo info) throws Exception {
        final int[] code = {99};
        final CountDownLatch done = new CountDownLatch(1);
        TokenVerifier.getInstance().verifyToken(info, result -> {
            code[0] = result;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return code[0];
    }

    @Test
    public void tokenVerificationOutcomes() throws Exception {
        AccountInfo wx = new AccountInfo();
        wx.mType = 2;
        wx.openid = "wx-30001";
        wx.access_token = "token";
        assertEquals(0, verify(wx));
        // With the openid kept and the access token empty, the result is -1.
        wx.access_token = "";
        assertEquals(-1, verify(wx));
        // The openid "default_user" gives -2 even though the token is set.
        wx.openid = "default_user";
        assertEquals(-2, verify(wx));
        wx.openid = "wx-30001";
        wx.access_token = "token";
        // The fields are valid again, but the server is stopped and WUP points to loopback port 1,
        // so the request cannot get through and the result is -2.
        WupServer.stop();
        engine.getPublicSettings().setTestEnvironmentWupAddress("http://127.0.0.1:1/");
        assertEquals(-2, verify(wx));
    }

    @Test
    public void callbackThatVerifiesAgainGetsItsOwnResult() throws Exception {
        final AccountInfo qq = new AccountInfo();
        qq.qq = "20003";
        qq.A2 = "ticket";
        final CountDownLatch again = new CountDownLatch(1);
        // The outer callback starts a second verification for the same account. The test passes
        // only if that inner call gets a callback of its own.
        TokenVerifier.getInstance().verifyToken(qq, result -> TokenVerifier.getInstance().verifyToken(qq, r -> again.countDown()));
        assertTrue(again.await(10, TimeUnit.SECONDS));
    }
}
