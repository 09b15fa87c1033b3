/*
 * Checks that the keep-screen-on window flag of the attached activity follows the holders
 * registered with the shared manager.
 */
package com.tencent.mtt.browser.x5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import com.tencent.mtt.testsupport.AppFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenKeepAwakeRuleTest {

    @Test
    public void screenStaysOnUntilTheLastHolderLeaves() {
        Activity activity = AppFixture.attach();
        ScreenKeepAwakeManager manager = ScreenKeepAwakeManager.getInstance();
        Object video = new Object();
        Object page = new Object();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // Video is added twice and removed once, so with page still held the flag must stay set.
        manager.addHolder(video);
        manager.addHolder(video);
        manager.addHolder(page);
        manager.removeHolder(video);
        // Masking with the flag keeps other window flags out of the comparison.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        manager.removeHolder(page);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }
}
