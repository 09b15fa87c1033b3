package com.tencent.mtt.base.functionwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.tmslite.TmsliteController;
import com.tencent.mtt.browser.tmslite.inhost.TmsliteLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmsliteWindowTest {

    @Test
    public void hostLoadsThePlugInAndGetsItsTwoWindows() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageStack stack = new ActivityHost(activity, 0, null, -1).stack;

        assertEquals("20160321_101732", TmsliteLoader.getInterface().curDexVersion());
        assertTrue(TmsliteLoader.getController(activity, stack, (byte) 1) instanceof TmsliteController);
        assertTrue(TmsliteLoader.getController(activity, stack, (byte) 2) instanceof TmsliteController);
        assertNull(TmsliteLoader.getController(activity, stack, (byte) 3));
    }
}
