/*
 * Checks that the novel reading screen shows the book id it was opened with, and what happens to
 * that id when the screen closes. Closing by finish() leaves the id on the plugin interface for
 * recovery. Closing by the back key with no page to go back to leaves no id. An empty jar named
 * like the novel plugin is created before the interface is asked for; without it, as the history
 * test shows, getNovelInterface returns null. The NovelManager singleton is cleared before and
 * after the test so no manager carries over between tests.
 */
package com.tencent.mtt.external.novel.inhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.external.novel.outhost.NovelInterfaceImpl;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NovelContentScreenTest {
    /**
     * Sets NovelManager's private static "instance" field to null by reflection, so the next
     * getInstance() builds a new manager. Other tests in this package call it too. It throws if
     * that field is renamed or removed.
     */
    static void resetNovelManager() throws Exception {
        Field f = NovelManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        resetNovelManager();
    }

    /**
     * setup() runs create, start and resume, so the returned activity has already built its views
     * from the "book_id" extra.
     */
    private static NovelContentActivity open(Application app, String bookId) {
        Intent intent = new Intent(app, NovelContentActivity.class).putExtra("book_id", bookId);
        return Robolectric.buildActivity(NovelContentActivity.class, intent).setup().get();
    }

    @Test
    public void readingScreenShowsTheBookAndKeepsItForRecoveryUnlessClosedByBack() throws Exception {
        resetNovelManager();
        Application app = RuntimeEnvironment.getApplication();
        MttApplication.sContext = app;
        BrowserEngine.init(app);
        File plugins = new File(app.getFilesDir(), "plugins");
        plugins.mkdirs();
        new File(plugins, "com.tencent.mtt.novel.jar").createNewFile();
        // The function window manager is given a host activity before the reading screen opens.
        FunctionWindowManager.getInstance().attachActivity(Robolectric.buildActivity(Activity.class).setup().get());
        NovelInterfaceImpl novel = (NovelInterfaceImpl) NovelManager.getInstance().getNovelInterface();

        NovelContentActivity screen = open(app, "b1");
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The book id is expected as the text of the first child of the content frame.
        assertEquals("b1", ((TextView) content.getChildAt(0)).getText().toString());
        // Closing through finish() is the path that keeps the book for recovery, so "b1" must
        // still be readable afterwards.
        screen.finish();
        assertTrue(screen.isFinishing());
        assertEquals("b1", novel.getRecoverBookId());

        // Back with no page to go back to closes without recovery
        screen = open(app, "b2");
        // Both the down and the up event are sent, so the activity sees a complete back key press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // The back press clears the recovery id that the first screen had left as "b1".
        assertNull(novel.getRecoverBookId());
    }
}
