/*
 * Opens the settings window and navigates its list by visible text. The voice-assistant row leads
 * to a page whose switch flips the stored voice flag. The text-size row leads to a page that marks
 * the recommended size and stores a picked size in both the display mode manager and the public
 * settings. setUp clears the DisplayModeManager singleton and attaches an activity. waitFor lays
 * out the window layer and asserts that the wanted view is shown.
 */
package com.tencent.mtt.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.tencent.mtt.testsupport.AppFixture.findShown;
import static com.tencent.mtt.testsupport.AppFixture.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.DisplayModeManager;
import com.tencent.mtt.browser.setting.core.SettingsPreferences;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingWindowTest {
    /**
     * The engine's window layer; views of opened windows are searched inside it.
     */
    private ViewGroup layer;

    @Before
    public void setUp() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        // A new process: the text size is kept in the settings store the engine hands out now.
        java.lang.reflect.Field mode = DisplayModeManager.class.getDeclaredField("instance");
        mode.setAccessible(true);
        mode.set(null, null);
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        AppFixture.attach();
        layer = BrowserEngine.getInstance().getWindowLayer();
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    /**
     * Runs AppFixture.layout on the layer before searching, then looks for a shown view of the
     * type with the given text. A null text is passed when only the type matters. If nothing is
     * found, the test fails with the type and text in the message.
     */
    private View waitFor(Class<? extends View> type, String text) {
        View found = findShown(layout(layer), type, text);
        assertNotNull(type.getSimpleName() + " " + text + " not shown", found);
        return found;
    }

    @Test
    public void menuOpensTheListAndTheVoiceSwitchWritesItsStore() {
        // The starting value is read first so the check holds whichever state the store begins in.
        boolean before = SettingsPreferences.getInstance().isYiyaVoiceOpen();
        FunctionWindowManager.getInstance().openWindow(104);
        ((View) waitFor(TextView.class, "Voice assistant").getParent()).performClick();
        VoiceAssistantSwitchView page = (VoiceAssistantSwitchView) waitFor(VoiceAssistantSwitchView.class, null);

        page.voiceSwitch.performClick();

        // Both the store and the switch must show the flipped value.
        assertEquals(!before, SettingsPreferences.getInstance().isYiyaVoiceOpen());
        assertEquals(!before, page.voiceSwitch.isChecked());
    }

    @Test
    public void textSizePageShowsTheRecommendedModeAndStoresThePickedMode() {
        FunctionWindowManager.getInstance().openWindow(104);
        ((View) waitFor(TextView.class, "Text size").getParent()).performClick();
        DisplayOptionsView page = (DisplayOptionsView) waitFor(DisplayOptionsView.class, null);
        // a string that begins with a space keeps it
        assertNotNull(findShown(page, TextView.class, "Small text (recommended)"));

        ((View) findShown(page, TextView.class, "Extra-large text").getParent()).performClick();

        // Mode 3 must appear both in the manager and as the public settings font size.
        assertEquals(3, DisplayModeManager.getInstance().getMode());
        assertEquals(3, BrowserEngine.getInstance().getPublicSettings().getFontSize());
    }
}
