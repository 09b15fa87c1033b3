package com.tencent.mtt.browser.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.sync.SearchWordRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryRecordTest {
    private HistoryManager manager;

    @Before
    public void setUp() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        manager = BrowserEngine.getInstance().getHistoryManager();
        // The engine and its database are shared across tests, so rows from a previous test are
        // removed here.
        manager.getDatabase().execSQL("DELETE FROM history");
    }

    @Test
    public void visitsAreListedUnderTodayOncePerUrl() {
        manager.addHistory("First", "http://first.example/");
        manager.addHistory("Second", "http://second.example/");
        manager.addHistory("First again", "http://first.example/");

        // Three items: the header plus one record per URL, since both visits to first.example
        // collapse into one.
        ArrayList<HistoryItem> items = manager.loadHistory(1000, false);
        assertEquals(3, items.size());
        assertTrue(items.get(0).isGroupHeader);
        assertEquals("Today", items.get(0).titleParts[0]);
        // Index 1 holds the newest record, which carries the title from the latest visit.
        SearchWordRecord newest = items.get(1).record;
        assertEquals("First again", newest.name);
    }

    @Test
    public void incognitoVisitsAndExternalNonWebPagesAreLeftOut() {
        manager.addHistory("Home", "qb://home");
        assertEquals(0, manager.loadHistory(1000, true).size());
        // Incognito is switched on only around the add and off again, so the shared setting does
        // not leak into later tests.
        BrowserEngine.getInstance().getPublicSettings().setIncognito(true);
        manager.addHistory("Secret", "http://secret.example/");
        BrowserEngine.getInstance().getPublicSettings().setIncognito(false);
        // Two visits were added and only one is counted.
        assertEquals(1, manager.getHistoryCount());
    }
}
