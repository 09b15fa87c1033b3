package com.tencent.mtt.browser.protecteye;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Eye protection: a translucent filter over the main window. switchMode turns it off, or turns
 * it on in the saved colour (else a default amber) and opens the colour dialog; a pick there
 * reaches applyColor through the main handler (message 260).
 */
public class EyeProtectController {

    private static final int DEFAULT_COLOR = 0xFFFFB000;
    private static final int FILTER_ALPHA = 0x40;

    private FrameLayout filterView;

    public void switchMode() {
        if (isOn()) {
            ((ViewGroup) filterView.getParent()).removeView(filterView);
            return;
        }
        int color = BrowserEngine.getInstance().getPublicSettings().getProtectEyeColor();
        applyColor(color == -1 ? DEFAULT_COLOR : color);
        Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        if (activity != null)
            new ProtectEyeDialog(activity, null, null, null).show();
    }

    public boolean isOn() {
        return filterView != null && filterView.getParent() != null;
    }

    /** Shows the filter in this colour, over the current activity. */
    public void applyColor(int color) {
        if (!isOn()) {
            Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
            if (activity == null)
                return;
            filterView = new FrameLayout(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(filterView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        filterView.setBackgroundColor(Color.argb(FILTER_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
