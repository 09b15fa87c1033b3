package com.tencent.mtt.browser.protecteye;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Eye protection: a translucent warm filter over the main window. switchMode turns it on and
 * off. The filter takes the colour picked in the protect-eye settings, else a default amber.
 */
public class EyeProtectController {

    private static final int DEFAULT_COLOR = 0xFFFFB000;
    private static final int FILTER_ALPHA = 0x40;

    private FrameLayout filterView;

    public void switchMode() {
        if (filterView != null && filterView.getParent() != null) {
            ((ViewGroup) filterView.getParent()).removeView(filterView);
            return;
        }
        Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        if (activity == null)
            return;
        int color = BrowserEngine.getInstance().getPublicSettings().getProtectEyeColor();
        if (color == -1)
            color = DEFAULT_COLOR;
        filterView = new FrameLayout(activity);
        filterView.setBackgroundColor(Color.argb(FILTER_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(filterView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
