/*
 * Starts the game activity with a JSON extra and checks that it depends on the game plug-in jar
 * under the app's files/plugins directory: with the jar present the content view's first child
 * shows the JSON text, and without it the activity finishes during create. The second test clears
 * the loader's static hold on a loaded plug-in so the missing-jar path is really taken, then
 * installs the jar and expects the next start to succeed.
 */
package com.tencent.mtt.external.gameplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.external.gameplayer.inhost.QBGamePlayerLoader;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GamePlayerStartTest {
    @Test
    public void gameActivityHandsItsLifecycleToThePluginsFakeActivity() throws Exception {
        // Both the app's static context and the engine are set up before any activity is built.
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        File plugins = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugins");
        plugins.mkdirs();
        // An empty file is enough here: the test expects the activity to start with it.
        new File(plugins, "com.tencent.mtt.qbgame.jar").createNewFile();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5GamePlayerActivity.class)
                .putExtra(X5GamePlayerActivity.INTENT_QBGAME_JSON, "{\"game\":\"tetris\"}");
        // setup runs the activity through create, start and resume before the view is read.
        X5GamePlayerActivity activity = Robolectric.buildActivity(X5GamePlayerActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("{\"game\":\"tetris\"}", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void gameActivityWithoutThePluginFinishesAndStartsOnceThePluginIsThere() throws Exception {
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        File jar = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugins"), "com.tencent.mtt.qbgame.jar");
        // Removes a jar the first test may have left in the shared files directory.
        jar.delete();
        // the loader keeps a plug-in another test loaded for the whole run, and has no way to
        // drop it
        java.lang.reflect.Field loaded = QBGamePlayerLoader.class.getDeclaredField("fakeActivityManager");
        loaded.setAccessible(true);
        // The field is static, so it is set with a null receiver.
        loaded.set(null, null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5GamePlayerActivity.class)
                .putExtra(X5GamePlayerActivity.INTENT_QBGAME_JSON, "{\"game\":\"tetris\"}");
        // as the system would: a finish in onCreate is followed by onDestroy
        X5GamePlayerActivity activity = Robolectric.buildActivity(X5GamePlayerActivity.class, intent).create().destroy().get();
        assertTrue(activity.isFinishing());

        // the plug-in installed later is loaded when the game is next started
        jar.getParentFile().mkdirs();
        jar.createNewFile();
        // A fresh activity from the same intent, now with the jar back in place.
        activity = Robolectric.buildActivity(X5GamePlayerActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("{\"game\":\"tetris\"}", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
