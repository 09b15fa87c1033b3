/*
 * Opens function window 134, with an optional "action" int in its Bundle, and drives it by finding
 * shown views by class and text. setUp starts the local WUP server from AppFixture, seeds its
 * "jifenpush" servant with 250 credits for account 40001 and attaches the app; tearDown closes
 * windows, signs out and stops that server. Credits and pages arrive on other threads, so the
 * tests poll with waitFor, laying out the layer between tries, rather than idling the main looper
 * once.
 */
package com.tencent.mtt.browser.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.findShown;
import static com.tencent.mtt.testsupport.AppFixture.layout;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.common.http.Apn;
import com.tencent.mobileqq.wtlogin.WtQuickLogin;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.webview.QBWebView;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.UserCenterServant;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserCenterWindowTest {
    /**
     * The engine's window layer, read once after attach; every lookup in these tests searches it.
     */
    private ViewGroup layer;

    @Before
    public void setUp() throws Exception {
        // Set before startWup and attach, so both run with the Robolectric application already
        // given to Apn.
        Apn.setApplicationContext(RuntimeEnvironment.getApplication());
        ((UserCenterServant) AppFixture.startWup().getServant("jifenpush")).setCredits("40001", 250);
        AppFixture.attach();
        layer = BrowserEngine.getInstance().getWindowLayer();
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
        BrowserEngine.getInstance().getAccountService().logout();
        WupServer.stop();
    }

    /**
     * Polls up to 300 times, laying out the layer and sleeping 10 ms between tries, so it gives up
     * after about 3 s plus layout time. The assignment inside the loop condition keeps the last
     * lookup, which is returned; a miss fails with the class's simple name and the text in the
     * message.
     */
    private View waitFor(Class<? extends View> type, String text) throws Exception {
        View found = null;
        for (int i = 0; i < 300 && (found = findShown(layer, type, text)) == null; i++) {
            layout(layer);
            Thread.sleep(10);
        }
        assertNotNull(type.getSimpleName() + " " + text + " not shown", found);
        return found;
    }

    @Test
    public void opensWithTheAccountAndItsCreditsAndOpensTheCreditsPage() throws Exception {
        ((WtQuickLogin) BrowserEngine.getInstance().getQuickLoginManager().getProxy()).login("40001", "Alice");
        Bundle args = new Bundle();
        args.putInt("action", 0);
        FunctionWindowManager.getInstance().openWindow(134, args);

        waitFor(TextView.class, "Alice");
        waitFor(TextView.class, "Signed in with QQ");
        View credits = waitFor(TextView.class, "Credits: 250");

        ((View) credits.getParent()).performClick();
        waitFor(QBWebView.class, null);
        assertTrue(BrowserEngine.getInstance().getPublicSettings().getPersonalCenterCreditsBillUrl().endsWith("/usercenter/credits"));
    }

    @Test
    public void signInAndSignOutMadeOverTheUserCentreShowInIt() throws Exception {
        // Opened signed out and with an empty Bundle; tapping the My credits row's parent brings
        // up the form whose EditText and button sign in account 40001 while the window stays open.
        FunctionWindowManager.getInstance().openWindow(134, new Bundle());
        ((View) waitFor(TextView.class, "My credits").getParent()).performClick();
        ((EditText) findShown(layout(layer), EditText.class, null)).setText("40001");
        waitFor(Button.class, "Sign in with QQ").performClick();
        waitFor(TextView.class, "QQ 40001");
        waitFor(TextView.class, "Credits: 250");

        AppFixture.find(layer, AccountCardView.class).performClick();
        waitFor(Button.class, "Sign out").performClick();
        waitFor(TextView.class, "Not signed in");
        // Waits the other way round from waitFor: up to 300 tries for the credits text to
        // disappear, since it may still be shown when Not signed in first appears.
        for (int i = 0; i < 300 && findShown(layer, TextView.class, "Credits: 250") != null; i++) {
            layout(layer);
            Thread.sleep(10);
        }
        assertEquals(null, findShown(layer, TextView.class, "Credits: 250"));
    }

    @Test
    public void savedExchangeActionOpensTheExchangePageAndItsTitleButtonOpensMyExchange() throws Exception {
        Bundle args = new Bundle();
        args.putInt("action", 2);
        FunctionWindowManager.getInstance().openWindow(134, args);
        waitFor(QBWebView.class, null);
        waitFor(TextView.class, "Credits exchange");

        // Waiting for My exchange again right after clicking it passes on any shown TextView with
        // that text; the null check on Credits exchange is what proves the page changed.
        waitFor(TextView.class, "My exchange").performClick();
        waitFor(TextView.class, "My exchange");
        assertEquals(null, findShown(layer, TextView.class, "Credits exchange"));
    }

    @Test
    public void pageScriptOpensANewPageAndThenTheBrowser() throws Exception {
        Bundle args = new Bundle();
        args.putInt("action", 2);
        FunctionWindowManager.getInstance().openWindow(134, args);
        QBWebView page = (QBWebView) waitFor(QBWebView.class, null);
        // Gets the object the page's WebView registered as the "usercenter" JavaScript interface
        // through the Robolectric WebView shadow, so the test calls the bridge as page script
        // would.
        PageOpenBridge bridge = (PageOpenBridge) shadowOf((WebView) page.getContentView()).getJavascriptInterface("usercenter");

        // openInNewPage takes a JSON object with title and url; the Rules title appearing is the
        // check that a new page opened.
        bridge.openInNewPage("{\"title\":\"Rules\",\"url\":\"http://127.0.0.1:1/rules\"}");
        waitFor(TextView.class, "Rules");
        // openInBrowserWindow takes only a url; after idling the main looper the browser window
        // manager's current URL must be that one.
        bridge.openInBrowserWindow("{\"url\":\"http://127.0.0.1:1/gift\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/gift", BrowserEngine.getInstance().getWindowManager().getCurrentUrl());
    }
}
