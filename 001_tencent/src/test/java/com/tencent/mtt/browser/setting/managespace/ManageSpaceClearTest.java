/*
 * A single Robolectric test of the manage-space screen. It clears the engine's cached settings
 * object so they are opened again, adds a history entry and opens the activity. It then ticks the
 * third row, checks that the tick is already saved in SettingPreferences, and presses clear.
 * Finally it polls until the history is empty.
 */
package com.tencent.mtt.browser.setting.managespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.history.HistoryManager;
import com.tencent.mtt.browser.setting.core.SettingPreferences;
import com.tencent.mtt.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The system's "manage space" screen: a tick is kept at once, Clear empties what is ticked. */
@RunWith(RobolectricTestRunner.class)
public class ManageSpaceClearTest {
    @Test
    public void tickIsKeptAndClearEmptiesTheHistory() throws Exception {
        // A new process: the engine's user settings open over this test's preferences.
        Field store = BrowserEngine.class.getDeclaredField("mSettingPreferences");
        store.setAccessible(true);
        // With the field set to null, the engine has to open its settings again on next use
        // instead of reusing an older object.
        store.set(BrowserEngine.getInstance(), null);
        HistoryManager history = BrowserEngine.getInstance().getHistoryManager();
        history.addHistory("a", "https://example.com/a");
        ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.clear_menu);
        // Robolectric does not lay out list rows by itself, so populateItems creates the child
        // views that getChildAt reads.
        shadowOf(list).populateItems();

        // The row at index 2 is the one whose tick the next line reads back as the often-visited
        // setting.
        list.getChildAt(2).performClick();
        assertTrue(new SettingPreferences(activity).isOffenVisitedChecked());
        activity.findViewById(R.id.clear_right).performClick();

        // Clearing finishes off the calling thread, so the test polls every 20 ms, up to 100 times
        // (about 2 s), before checking the count.
        for (int i = 0; i < 100 && history.getHistoryCount() > 0; i++)
            Thread.sleep(20);
        assertEquals(0, history.getHistoryCount());
    }
}
