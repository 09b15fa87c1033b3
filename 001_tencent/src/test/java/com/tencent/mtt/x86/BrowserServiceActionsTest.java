/*
 * Checks BrowserService's routing on a Robolectric-built instance. onBind turns each known action
 * into its binder and any other action into null. A prefetch start command ends in stopSelf unless
 * an ACTION_FOREGROUND command came first. The prefetch finishes asynchronously, so
 * waitForMainLooper polls the main looper before each stop check.
 */
package com.tencent.mtt.x86;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;

import com.tencent.mtt.base.stat.StatBinder;
import com.tencent.mtt.browser.account.service.AccountBinder;
import com.tencent.mtt.browser.plugin.PluginBinderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The browser service's start actions and bind actions.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserServiceActionsTest {

    private static Intent action(String action) {
        return new Intent(action);
    }

    @Test
    public void bindActionsAndPrefetchStopUnlessForeground() throws Exception {
        ServiceController<BrowserService> controller = Robolectric.buildService(BrowserService.class).create();
        BrowserService service = controller.get();
        assertTrue(service.onBind(action("com.tencent.mtt.ACTION_STAT")) instanceof StatBinder);
        assertTrue(service.onBind(action("com.tencent.mtt.ACTION_LOGIN")) instanceof GuidLoginBinder);
        assertTrue(service.onBind(action("com.tencent.mtt.ACTION_ACCOUNT")) instanceof AccountBinder);
        // Plugin binding must hand out the very object PluginBinderProvider returns, not a new
        // binder.
        assertSame(PluginBinderProvider.getBinder(), service.onBind(action("com.tencent.mtt.ACTION_PLUGIN_SERV")));
        IBinder local = service.onBind(action("com.tencent.mtt.ACTION_VIDEO_BIND_SERVICE"));
        assertSame(service, ((BrowserService.LocalBinder) local).getService());
        assertNull(service.onBind(action("other")));

        // A finished prefetch (here of an unreachable page) stops the service.
        Intent prefetch = action("com.tencent.mtt.ACTION_PUSH_PREFETCH").putExtra("pre-url", "http://127.0.0.1:1/news");
        // Loopback port 1 normally has no listener, so the fetch fails at once; a failed prefetch
        // must still end in stopSelf.
        service.onStartCommand(prefetch, 0, 1);
        waitForMainLooper(service);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // In foreground mode it keeps running.
        BrowserService foreground = Robolectric.buildService(BrowserService.class).create().get();
        foreground.onStartCommand(action("com.tencent.mtt.ACTION_FOREGROUND"), 0, 1);
        foreground.onStartCommand(prefetch, 0, 2);
        waitForMainLooper(foreground);
        // This service should never stop, so the wait runs its full 100 x 50 ms, about 5 s, before
        // this check.
        assertFalse(shadowOf(foreground).isStoppedBySelf());
    }

    /**
     * Polls at most 100 times, sleeping 50 ms and idling the main looper each round so that work
     * posted there from other threads runs. It returns early once stopSelf has been seen. A
     * timeout is not a failure; the caller's assertion decides.
     */
    private static void waitForMainLooper(BrowserService service) throws InterruptedException {
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
