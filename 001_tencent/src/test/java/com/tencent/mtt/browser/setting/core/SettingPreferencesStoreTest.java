/*
 * A second SettingPreferences built over the same context plays the part of the store after a
 * restart. Each check therefore reads what actually reached storage, not what one instance holds
 * in memory. The first test compares a value before and after flushing deferred writes. The second
 * writes a preferences XML by hand into the directory AccountUtils returns and reads an int from
 * it.
 */
package com.tencent.mtt.browser.setting.core;

import android.content.Context;

import com.tencent.mtt.base.account.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account's settings store: values staged while commits are deferred (start-up) are kept only
 * once flushed, and an account's old setting.xml becomes its store.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPreferencesStoreTest {

    @Test
    public void deferredUserSettingsAreKeptAfterFlush() {
        Context context = RuntimeEnvironment.getApplication();
        SettingPreferences settings = new SettingPreferences(context);
        settings.setDeferCommit(true);
        settings.setNeedAddChannelApp(false);
        settings.setLastHomePageIndex(1);
        // Still true, the default, because the write was only staged.
        assertTrue(new SettingPreferences(context).isNeedAddChannelApp());

        settings.flushAndResetDefer();
        SettingPreferences restarted = new SettingPreferences(context);
        assertFalse(restarted.isNeedAddChannelApp());
        // Read through the raw preferences with the key key_last_home_page_index and a default of
        // 0, so a 1 proves the staged value was written.
        assertEquals(1, restarted.getPreferences().getInt("key_last_home_page_index", 0));
    }

    @Test
    public void legacySettingFileBecomesTheAccountStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = AccountUtils.getUserDir(context);
        dir.mkdirs();
        // Written in the SharedPreferences XML format, with one int entry, KeyImageQualityOption,
        // set to 3.
        FileWriter out = new FileWriter(new File(dir, "setting.xml"));
        out.write("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><int name=\"KeyImageQualityOption\" value=\"3\" /></map>\n");
        out.close();

        assertEquals(3, new SettingPreferences(context).getImageQualityOption());
    }
}
