/*
 * Each test clears the PublicSettings and SettingsPreferences singletons first, writes through one
 * instance, then clears the singleton again and reads through a new one. Only values that reached
 * storage can pass these checks. The database test builds a settings table by hand with text and
 * long values, opens the store, then waits for the old database file to be deleted.
 */
package com.tencent.mtt.browser.setting.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings stores: what is written is read back by a new store instance (as after a restart),
 * batch mode holds values until the batch is committed, and the multi-process store takes over the
 * old settings database.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoresTest {

    /** A new instance on the next getInstance, as in a new process. */
    private static void dropInstance(Class<?> store, String field) throws Exception {
        Field f = store.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void newProcess() throws Exception {
        dropInstance(PublicSettings.class, "sInstance");
        dropInstance(SettingsPreferences.class, "instance");
    }

    @Test
    public void batchedPublicSettingIsKeptOnlyAfterCommit() throws Exception {
        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        // In batch mode a write is not visible even to the same instance: isNewVersion still reads
        // false until commitAndResetBatch runs.
        settings.setBatchMode(true);
        settings.setNewVersion(true);
        settings.setLoadImage(false);
        assertFalse(settings.isNewVersion());
        settings.commitAndResetBatch();

        // Reading through a new instance shows the commit wrote both batched values.
        dropInstance(PublicSettings.class, "sInstance");
        PublicSettings restarted = BrowserEngine.getInstance().getPublicSettings();
        assertTrue(restarted.isNewVersion());
        assertFalse(restarted.isLoadImage());
    }

    @Test
    public void multiProcessStoreKeepsPushSettings() throws Exception {
        SettingsPreferences prefs = SettingsPreferences.getInstance();
        // The byte array must be read back unchanged; it is compared by content with
        // Arrays.equals.
        prefs.setPushDataVer(new byte[] {0x01, (byte) 0xAB});
        // After adding 111 twice and 7 once, a single removal of 111 must leave the list as just
        // 7.
        prefs.addPushSyncApp(111);
        prefs.addPushSyncApp(111);
        prefs.addPushSyncApp(7);
        prefs.removePushSyncApp(111);
        // Static boolean setter; the value is read back below through getBoolean2 with a default
        // of false.
        SettingsPreferences.setBoolean("key_game_player", true);

        dropInstance(SettingsPreferences.class, "instance");
        SettingsPreferences other = SettingsPreferences.getInstance();
        assertTrue(Arrays.equals(new byte[] {0x01, (byte) 0xAB}, other.getPushDataVer()));
        assertEquals(Arrays.asList(7), other.getPushSyncApps());
        assertTrue(SettingsPreferences.getBoolean2("key_game_player", false));
    }

    @Test
    public void oldSettingsDatabaseIsMovedIntoTheStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dbFile = context.getDatabasePath("settings.db");
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // The value column has no declared type, so each row can hold text or an integer, as the
        // three rows below do.
        db.execSQL("CREATE TABLE settings (key TEXT, value)");
        ContentValues row = new ContentValues();
        row.put("key", "push_global");
        // push_global is stored as the text false, and the store is expected to read it as a
        // boolean false.
        row.put("value", "false");
        db.insert("settings", null, row);
        row.put("key", "key_qqmarket_update_time_4_1");
        // A long 1234 must come back as Long 1234.
        row.put("value", 1234L);
        db.insert("settings", null, row);
        row.put("key", "key_qqmarket_local_soft_4_1_md5");
        row.put("value", "abc");
        db.insert("settings", null, row);
        db.close();

        SettingsPreferences prefs = SettingsPreferences.getInstance();
        assertFalse(prefs.isPushGlobalEnabled());
        assertEquals(Long.valueOf(1234L), prefs.getQqMarketUpdateTime());
        assertEquals("abc", prefs.getQqMarketLocalSoftMd5());
        // Waits for up to 50 rounds of 20 ms, about one second, for the old database file to be
        // removed.
        for (int i = 0; i < 50 && dbFile.exists(); i++)
            Thread.sleep(20);
        assertFalse(dbFile.exists());
    }
}
