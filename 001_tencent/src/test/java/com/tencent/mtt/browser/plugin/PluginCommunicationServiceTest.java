/*
 * Binds PluginCommunicationService in the same process and drives it as a plug-in would. A raw
 * binder transaction writes a setting, and the AIDL interface reads that setting back and rejects
 * an unknown key. Finally, onResult hands a file path to the page's pending file-select callback.
 */
package com.tencent.mtt.browser.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.plugin.aidl.BrowserInterfaceAIDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginCommunicationServiceTest {

    @Test
    public void pluginSetsAndReadsSettingsAndHandsBackAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        Intent intent = new Intent(app, PluginCommunicationService.class);
        // resolveService finds the service only if the manifest declares it.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        IBinder binder = Robolectric.buildService(PluginCommunicationService.class, intent).create().get().onBind(intent);

        // A plug-in in another process writes a setting through the binder.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle values = new Bundle();
        values.putBoolean("setIsSiteMode", true);
        // Written in the AIDL layout: the interface token, the setting name, a 1 marking a
        // non-null Bundle, then the Bundle itself.
        data.writeInterfaceToken("com.tencent.mtt.plugin.aidl.BrowserInterfaceAIDL");
        data.writeString("setIsSiteMode");
        data.writeInt(1);
        values.writeToParcel(data, 0);
        // transact returns true when the stub handled transaction code 3.
        assertTrue(binder.transact(3, data, reply, 0));
        // readException throws if the service reported one; the int after it is the boolean
        // result, with 1 meaning true.
        reply.readException();
        assertEquals(1, reply.readInt());
        assertTrue(BrowserEngine.getInstance().getSettingPreferences().isSiteMode());

        // The cast works because onBind returned the service's local stub rather than a proxy.
        BrowserInterfaceAIDL browser = (BrowserInterfaceAIDL) binder;
        assertTrue(browser.getSetting("getIsSiteMode").getBoolean("getIsSiteMode"));
        assertFalse(browser.setSetting("unknown", values));

        // A file the plug-in made answers the page's pending file input.
        final String[][] chosen = new String[1][];
        // The callback records the chosen paths; onResult must pass the FilePath value as a
        // one-element array.
        BrowserEngine.getInstance().getFileSelectHost().setPendingCallback(files -> chosen[0] = files);
        Bundle result = new Bundle();
        result.putString("FilePath", "/sdcard/scan.png");
        browser.onResult(result, 7);
        assertArrayEquals(new String[] {"/sdcard/scan.png"}, chosen[0]);
    }
}
