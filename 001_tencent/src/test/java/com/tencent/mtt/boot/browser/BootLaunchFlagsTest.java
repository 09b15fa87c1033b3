/*
 * Checks that BootSettings batch mode holds flag writes back until they are committed. While batch
 * mode is on, a flag set through BootFlags reads back at once, yet the stored boot flag value is
 * unchanged. Only after batch mode is switched off and commitEdits runs does the stored value show
 * the write.
 */
package com.tencent.mtt.boot.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.wupserver.WupServer;
import com.tencent.mtt.x86.MainActivity;
import com.tencent.mtt.x86.ProcessState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Boot flags written during start-up (BootSettings batch mode) reach the store only when the batch
 * is committed.
 */
@RunWith(RobolectricTestRunner.class)
public class BootLaunchFlagsTest
{
    @Test
    public void bootFlagsAreCommittedOnlyAfterBatchMode()
    {
        BootSettings settings = BootSettings.getInstance();
        // From here on, flag writes go to the pending batch instead of the store.
        settings.setBatchMode(true);
        BootFlags.setOptionTwo(true);
        // The write is already visible through BootFlags, even though it is not stored yet.
        assertTrue(BootFlags.isOptionTwo());
        // The stored value is still 0, so the write has not reached the store.
        assertEquals(0, settings.getBootFlag());
        // Batch mode is switched off before commitEdits, which is the order in which the pending
        // write reaches the store.
        settings.setBatchMode(false);
        settings.commitEdits();
        // Setting option two raised the stored flag from 0 to 2.
        assertEquals(2, settings.getBootFlag());
    }
}
