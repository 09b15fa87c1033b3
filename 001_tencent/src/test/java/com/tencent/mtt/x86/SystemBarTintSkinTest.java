/*
 * Checks how QbActivityBase colors the status bar from the engine-wide skin. Under "lsjd" the
 * window's own status bar color is set. After a switch to "night_mode", tintDefaultSkin places a
 * view at the end of the decor view with the dark color as its background. @After puts "lsjd" back
 * and drops StatDataManager's static instance.
 */
package com.tencent.mtt.x86;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.mtt.base.stat.StatDataManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.SkinManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemBarTintSkinTest {
    private SkinManager skins;

    @After
    public void backToDefaultSkin() throws Exception {
        skins.applySkinByName("lsjd");
        // Idling runs what the skin switch posted to the main looper before anything reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        // the skin picks counted here (N52) stay out of other tests' stats
        java.lang.reflect.Field session = StatDataManager.class.getDeclaredField("sInstance");
        session.setAccessible(true);
        session.set(null, null);
    }

    @Test
    public void lightSkinTintsTheBarGreyAndNightModeDarkens() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        skins = BrowserEngine.getInstance().getSkinManager();
        skins.applySkinByName("lsjd");
        shadowOf(Looper.getMainLooper()).idle();
        QbActivityBase activity = Robolectric.buildActivity(QbActivityBase.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        activity.initSystemBarColorManagerIfNeed(content);
        // light skin on API 35: the window paints the grey itself
        assertEquals(0xffb2b2b2, activity.getWindow().getStatusBarColor());

        skins.applySkinByName("night_mode");
        shadowOf(Looper.getMainLooper()).idle();
        activity.tintDefaultSkin(QbActivityBase.TintType.MAIN);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.getChildAt(decor.getChildCount() - 1);
        // Compares the superclass, so the bar must be a direct subclass of ImageView; a plain
        // ImageView would fail.
        assertEquals(ImageView.class, bar.getClass().getSuperclass());
        // The background must be a ColorDrawable, or the cast throws.
        assertEquals(0xff23282d, ((ColorDrawable) bar.getBackground()).getColor());
    }
}
