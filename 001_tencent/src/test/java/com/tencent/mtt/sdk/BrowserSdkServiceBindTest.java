/*
 * Checks that BrowserSdkService returns a binder chosen by the bind intent's action, and that it
 * stops itself after its clients are gone. Repeated binds for X5 get the same stub. Download and
 * WUP binds get binders of their own types. Reader SDK and plugin binds get the shared singletons.
 * The service stops itself only after the X5, download and WUP bindings have all been unbound,
 * even though the reader and plugin bindings were never unbound.
 */
package com.tencent.mtt.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.mtt.browser.WupBinder;
import com.tencent.mtt.browser.download.DownloadServiceBinder;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.plugin.PluginBinderProvider;
import com.tencent.mtt.browser.x5.X5SmttServiceStub;
import com.tencent.mtt.external.reader.ReaderSdkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserSdkServiceBindTest {

    @Test
    public void bindsOneBinderPerActionAndStopsWhenAllAreGone() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        BrowserSdkService service = Robolectric.buildService(BrowserSdkService.class).create().get();
        Intent x5 = new Intent("com.tencent.mtt.ACTION_BIND_X5");
        Intent download = new Intent("com.tencent.mtt.ACTION_DOWNLOAD");
        Intent wup = new Intent("com.tencent.mtt.ACTION_WUP");

        IBinder x5Binder = service.onBind(x5);
        assertTrue(x5Binder instanceof X5SmttServiceStub);
        // A second bind with the same action returns the binder made by the first bind, not a new
        // one.
        assertSame(x5Binder, service.onBind(x5));
        assertTrue(service.onBind(download) instanceof DownloadServiceBinder);
        assertTrue(service.onBind(wup) instanceof WupBinder);
        assertSame(ReaderSdkClient.getInstance(), service.onBind(new Intent("com.tencent.mtt.reader.ACTION_SDK_CLIENT")));
        assertSame(PluginBinderProvider.getBinder(), service.onBind(new Intent("com.tencent.mtt.ACTION_PLUGIN_SERV")));

        // With two of the three unbinds done, the service must still be running.
        service.onUnbind(x5);
        service.onUnbind(download);
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onUnbind(wup);
        // The third unbind is what triggers stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
