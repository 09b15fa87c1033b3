/*
 * Checks that the rubbish-clean URL, handed to BootFunctionUtils as a view-in-function-window
 * intent, opens a window whose shown button clears the app cache. The test first confirms the
 * loader interface's dex version and that getController returns null for these arguments. It then
 * places an empty file in the cache directory and checks that clicking the button deletes it.
 * tearDown closes all windows.
 */
package com.tencent.mtt.base.functionwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.tencent.mtt.testsupport.AppFixture.findShown;
import static com.tencent.mtt.testsupport.AppFixture.layout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.tmslite.inhost.TmsliteLoader;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmsliteWindowTest {

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    @Test
    public void rubbishCleanUrlOpensThePlugInsCleanUpWindow() throws Exception {
        Activity activity = AppFixture.attach();
        // An empty file in the cache directory gives the clean-up something observable to delete.
        File junk = new File(activity.getCacheDir(), "junk.tmp");
        new FileOutputStream(junk).close();
        assertEquals("20160321_101732", TmsliteLoader.getInterface().curDexVersion());
        assertNull(TmsliteLoader.getController(activity, null, (byte) 3));

        new BootFunctionUtils().handle(activity, new Intent("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND", Uri.parse("qb://rubbishclean")), 1);
        // The first shown Button under the window layer's layout is the one checked and clicked.
        Button clean = findShown(layout(BrowserEngine.getInstance().getWindowLayer()), Button.class, null);
        assertEquals("Clear cache", clean.getText().toString());
        clean.performClick();
        // The click must have removed the file created above.
        assertFalse(junk.exists());
    }
}
