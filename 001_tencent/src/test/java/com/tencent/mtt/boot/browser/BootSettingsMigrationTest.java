/*
 * Runs SharedPrefsMigrator.migrate on a legacy "public_settings" store that holds three listed
 * keys and one unrelated key. The moved values go into an editor for "basesettings" under new
 * names, and the old keys are removed from the legacy store. The editor is committed only after
 * migrate returns, and the test then reads both stores.
 */
package com.tencent.mtt.boot.browser;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Boot settings: the legacy keys move into the "basesettings" store under their new names and
 * leave the old store; keys not in the list stay where they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BootSettingsMigrationTest
{
    @Test
    public void legacyKeysMoveUnderNewNames()
    {
        Context context = RuntimeEnvironment.getApplication();
        // The legacy store is seeded with a string, a boolean and an int under old key names, plus
        // one key that is not in the migration list.
        SharedPreferences old = context.getSharedPreferences("public_settings", Context.MODE_PRIVATE);
        old.edit().putString("key_skin_name_600_1500", "night").putBoolean("key_hide_bottom", true)
                .putInt("setting_key_rotate_screen", 2).putString("unrelated", "x").commit();
        SharedPreferences boot = context.getSharedPreferences("basesettings", Context.MODE_PRIVATE);
        // migrate writes into this editor, so nothing appears in "basesettings" until the commit
        // below.
        SharedPreferences.Editor editor = boot.edit();

        SharedPrefsMigrator.migrate(old, editor);
        editor.commit();

        // The defaults "lsjd", false and 1 all differ from the expected values, so a key that was
        // not moved fails its assertion.
        assertEquals("night", boot.getString("skin", "lsjd"));
        assertTrue(boot.getBoolean("hide_bottom", false));
        assertEquals(2, boot.getInt("rotate", 1));
        // Moved keys are removed from the legacy store.
        assertFalse(old.contains("key_skin_name_600_1500"));
        assertFalse(old.contains("setting_key_rotate_screen"));
        // The unrelated key stays, because only listed keys are moved.
        assertTrue(old.contains("unrelated"));
    }
}
