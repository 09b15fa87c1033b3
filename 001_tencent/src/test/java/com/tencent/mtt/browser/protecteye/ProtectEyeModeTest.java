/*
 * Drives the eye-protection mode end to end under Robolectric. Switching the controller on opens a
 * colour-picker dialog. Clicking a tile stores its colour in the public settings, lays a
 * translucent filter view over the activity and closes the dialog. Switching again turns the mode
 * off. The collect helper walks the dialog's view tree to find the colour tiles.
 */
package com.tencent.mtt.browser.protecteye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.plugin.jar.JarPluginManager;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtectEyeModeTest {

    /**
     * Depth-first walk that gathers ProtectEyeItem views in layout order. It does not descend into
     * a ProtectEyeItem, so a tile is counted once even if it holds other tiles. The test relies on
     * this order when it takes index 1.
     */
    private static void collect(View v, List<ProtectEyeItem> out) {
        if (v instanceof ProtectEyeItem)
            out.add((ProtectEyeItem) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void switchingOnShowsTheFilterAndAPickedColourIsSavedAndApplied() {
        Activity activity = AppFixture.attach();
        EyeProtectController controller = JarPluginManager.getInstance().getEyeProtectController();

        controller.switchMode();
        assertTrue(controller.isOn());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ProtectEyeItem> tiles = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), tiles);
        assertEquals(6, tiles.size());

        // With no colour saved the default tile is the current one, so a pick is taken.
        ProtectEyeItem pink = tiles.get(1);
        pink.performClick();
        // Advances the main looper clock by 200 ms so delayed work posted by the click has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int color = pink.scheme.colorValue;
        assertEquals(color, BrowserEngine.getInstance().getPublicSettings().getProtectEyeColor());
        // The filter is expected as the decor view's second child, at index 1, over the activity
        // content.
        View filter = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(1);
        // The expected background keeps the picked colour's red, green and blue with alpha 0x40,
        // which is 64 of 255, about a quarter opacity.
        assertEquals(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)), ((ColorDrawable) filter.getBackground()).getColor());
        assertFalse(dialog.isShowing());

        // A second switchMode call toggles the state back off.
        controller.switchMode();
        assertFalse(controller.isOn());
    }
}
