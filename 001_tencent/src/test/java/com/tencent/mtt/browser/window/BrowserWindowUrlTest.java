package com.tencent.mtt.browser.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrowserWindowUrlTest
{
    @Test
    public void openUrlShowsThePageInTheWebViewAndBackReturnsHome()
    {
        Activity activity = AppFixture.attach();
        // A launch with a URL target leaves the home page hidden under the page.
        BrowserEngine.getInstance().getHomePage().init(activity);
        BrowserEngine.getInstance().getHomePage().getView().setVisibility(View.INVISIBLE);
        // Window 102 is opened here so the test can check below that opening a URL closes it.
        FunctionWindowManager.getInstance().openWindow(102);

        BrowserEngine.getInstance().openUrl("http://127.0.0.1/page.html", (byte) 0, 1);

        BrowserWindow window = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
        assertTrue(window.isShown());
        assertEquals("http://127.0.0.1/page.html", window.getWebView().getUrl());
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(102));

        // Work posted while loading the page runs before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the down and the up event are sent, as a real key press would deliver them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(window.isShown());
        assertEquals(View.VISIBLE, BrowserEngine.getInstance().getHomePage().getView().getVisibility());
        assertEquals("qb://home", BrowserEngine.getInstance().getWindowManager().getCurrentUrl());
    }
}
