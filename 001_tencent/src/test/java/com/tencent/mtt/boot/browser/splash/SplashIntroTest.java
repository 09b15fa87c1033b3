package com.tencent.mtt.boot.browser.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.boot.browser.BrowserLauncher;
import com.tencent.mtt.x86.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * When the boot settings ask for a splash, the launch shows the intro pager. It has no timer: it
 * stays until the user leaves it, and its skip button ends it, once only.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashIntroTest {

    @Test
    public void introWaitsForTheUserAndSkipEndsIt() {
        BootSettings.getInstance().setSplash(1);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        SplashManager manager = SplashController.getInstance().getSplashManager();
        assertTrue(manager.getSplashView() instanceof SplashPageView);
        assertTrue(manager.isSplashActive());
        assertFalse(BrowserLauncher.getInstance().isRunning());

        // The skip button is the pager's last child.
        SplashPageView intro = (SplashPageView) manager.getSplashView();
        View skip = intro.getChildAt(intro.getChildCount() - 1);
        assertTrue(skip.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.isAttached());
        assertTrue(BrowserLauncher.getInstance().isRunning());
        // Shown once: the next launch asks for no intro.
        assertEquals(0, BootSettings.getInstance().getSplash());
    }
}
