/*
 * Binds the SDK service with the X5 action and checks what the returned stub tells the engine: the
 * signed-in user's fields, and how URLs rate against the direct list set through the same stub.
 */
package com.tencent.mtt.browser.x5;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.tencent.mobileqq.wtlogin.WtQuickLogin;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.sdk.BrowserSdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5SmttServiceBinderTest {

    @Test
    public void engineGetsTheSignedInUserAndTheDirectList() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        BrowserSdkService service = Robolectric.buildService(BrowserSdkService.class).create().get();
        X5SmttServiceStub x5 = (X5SmttServiceStub) service.onBind(new Intent("com.tencent.mtt.ACTION_BIND_X5"));

        ((WtQuickLogin) BrowserEngine.getInstance().getQuickLoginManager().getProxy()).login("60001", "Carol");
        String[] user = x5.getLoginUserInfo();
        // Index 0 holds the id passed to login and index 2 the name; index 1 is not checked.
        assertEquals("60001", user[0]);
        assertEquals("Carol", user[2]);
        BrowserEngine.getInstance().getAccountService().logout();

        x5.setQProxyBlackUrl("http://Direct.example/page");
        // The stored URL's host has a capital letter, yet the lower-case URL still gets 0x20,
        // while an unlisted host gets 0x04.
        assertEquals(0x20, x5.checkUrlInDirectList("http://direct.example/page"));
        assertEquals(0x04, x5.checkUrlInDirectList("http://other.example/"));
    }
}
