/*
 * Checks FloatingToast and the NotificationHelper file notices over an activity from AppFixture.
 * In PAUSED looper mode, posted work runs only when the test idles the main looper, so each show
 * is followed by idle() and the timeout by idleFor past the toast's duration.
 * MttApplication.sContext is set to the Robolectric application before each test. The toast's text
 * view and showing flag are read through static members.
 */
package com.tencent.mtt.base.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloatingToastNoticeTest {

    @Test
    public void noticeShowsBothPartsOverTheActivityAndGoesAfterItsTime() {
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        AppFixture.attach();

        new FloatingToast("Download done ", "open", 3000).show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FloatingToast.isShowing());
        assertNotNull(FloatingToast.toastView.getParent());
        // The two parts are joined as given, with the first keeping its trailing space.
        assertEquals("Download done open", FloatingToast.toastView.getText().toString());

        // 3500 ms is past the 3000 ms duration, so by then the toast is hidden and its view
        // detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(FloatingToast.isShowing());
        assertNull(FloatingToast.toastView.getParent());

        // a first part ending in spaces, alone: the text is trimmed and so is its colour
        new FloatingToast("Saved  ", "", 3000).show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", FloatingToast.toastView.getText().toString());
    }

    @Test
    public void fileNoticesShowTheirTextAndOpenTheFilesWindow() {
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        AppFixture.attach();
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();

        // A file saved under the app's files directory gives this notice, and clicking it opens
        // window 105.
        NotificationHelper.showFileNotification(dir + "/a.txt", dir, "a.txt", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("File saved，view it in Files", FloatingToast.toastView.getText().toString());
        FloatingToast.toastView.performClick();
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(105));
        FunctionWindowManager.getInstance().closeAll();
        // A second of looper time lets the closing finish before the next notice is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The default notice has different text, but its click opens the same window 105.
        NotificationHelper.showFileNoticeDefault();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Page saved，view saved pages", FloatingToast.toastView.getText().toString());
        FloatingToast.toastView.performClick();
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(105));
        FunctionWindowManager.getInstance().closeAll();
    }
}
