package com.tencent.mtt.uifw2.base.ui.animation.util;

import android.view.View;

/**
 * Sets the alpha of a view.
 */
public class AlphaHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
