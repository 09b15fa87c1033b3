package com.tencent.mtt.base.functionwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.tmslite.inhost.TmsliteLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static Button findButton(View view) {
        if (view instanceof Button && view.isShown())
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void rubbishCleanUrlOpensThePlugInsCleanUpWindow() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        File junk = new File(activity.getCacheDir(), "junk.tmp");
        new FileOutputStream(junk).close();
        assertEquals("20160321_101732", TmsliteLoader.getInterface().curDexVersion());
        assertNull(TmsliteLoader.getController(activity, null, (byte) 3));

        new BootFunctionUtils().handle(activity, new Intent("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND", Uri.parse("qb://rubbishclean")), 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 480, 800);
        Button clean = findButton(layer);
        assertEquals("Clear cache", clean.getText().toString());
        clean.performClick();
        assertFalse(junk.exists());
    }
}
