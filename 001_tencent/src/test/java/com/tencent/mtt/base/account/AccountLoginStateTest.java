/*
 * Signs a test user in through the quick-login proxy, reads a head image and signs out, checking
 * that the account, login and head-image listeners fire in order and that the head image and
 * current user are reset afterwards.
 */
package com.tencent.mtt.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.tencent.mobileqq.wtlogin.WtQuickLogin;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountLoginStateTest {

    @Test
    public void loginAndLogoutReachTheListeners() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        AccountManager service = BrowserEngine.getInstance().getAccountService();
        final List<String> events = new ArrayList<>();
        service.addLoginListener(new AccountManager.LoginListener() {
            public void onLoginSuccess() {
                events.add("login " + AccountManager.hasLoggedInAccount());
            }

            public void onLoginFailed(int reason, String msg) {
                events.add("failed");
            }
        });
        service.addHeadImageListener((url, data) -> events.add("head " + url));
        service.addAccountListener((oldId, newId) -> events.add(oldId + "->" + newId));

        ((WtQuickLogin) BrowserEngine.getInstance().getQuickLoginManager().getProxy()).login("50001", "Bob");
        // Asked for 32 pixels wide while signed in; the same call after logout returns null.
        Bitmap head = service.getHeadBitmap(false, 32, 0);
        service.logout();

        // the user switch is told before the sign-in's listeners
        assertEquals(List.of("default_user->50001", "login true", "head head://50001", "50001->default_user"), events);
        assertNotNull(head);
        assertEquals(32, head.getWidth());
        assertNull(service.getHeadBitmap(false, 32, 0));
        // After logout the current user is the guest id again.
        assertEquals(AccountUtils.GUEST_USER_ID, AccountUtils.getCurrentUserId());
    }
}
