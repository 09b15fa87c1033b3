/*
 * Checks the bridge between a web page and the novel plugin. A request made off the main thread
 * reaches the plugin interface only after the main looper runs. A sign-in reported to the bridge
 * is passed to the plugin only after at least one page request has gone through. The plugin jar
 * file is created first so that NovelManager returns a plugin interface that records requests and
 * sign-in state.
 */
package com.tencent.mtt.external.novel.inhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.external.novel.outhost.NovelInterfaceImpl;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NovelJsBridgeTest {
    @After
    public void tearDown() throws Exception {
        NovelContentScreenTest.resetNovelManager();
    }

    @Test
    public void pageRequestsReachThePluginOnTheMainThreadAndSignInFollowsTheFirstRequest() throws Exception {
        NovelContentScreenTest.resetNovelManager();
        Application app = RuntimeEnvironment.getApplication();
        MttApplication.sContext = app;
        BrowserEngine.init(app);
        File plugins = new File(app.getFilesDir(), "plugins");
        plugins.mkdirs();
        new File(plugins, "com.tencent.mtt.novel.jar").createNewFile();
        NovelInterfaceImpl novel = (NovelInterfaceImpl) NovelManager.getInstance().getNovelInterface();

        final NovelJsExtensionInhost bridge = new NovelJsExtensionInhost(null, 1);
        bridge.onLoginSuccess(); // a sign-in before any page request is not passed on
        assertFalse(novel.isPageLoggedIn());

        // A separate thread stands in for the page's calling thread. join() makes sure ReqBrowser
        // has returned before the main looper is run.
        Thread page = new Thread() {
            public void run() {
                bridge.ReqBrowser("openBook", "{\"id\":\"b1\"}", "cb");
            }
        };
        page.start();
        page.join();
        // The bridge hands the request to the main thread, so the plugin's record is checked only
        // after the looper's pending work has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request is recorded, and it is stored by its action name only.
        assertEquals(1, novel.getPageRequests().size());
        assertEquals("openBook", novel.getPageRequests().get(0));

        // The same call that was ignored at the start now reaches the plugin, because a page
        // request has happened.
        bridge.onLoginSuccess();
        assertTrue(novel.isPageLoggedIn());
        bridge.destroy();
    }
}
