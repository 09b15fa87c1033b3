package com.tencent.mtt.base.ui.badge;

import android.content.Context;
import android.view.Gravity;

import com.tencent.mtt.uifw2.QBUIAppEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

/**
 * A small red badge with optional text, dimmed at night when asked to.
 */
public class BadgeView extends QBTextView {
    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        setBackgroundColor(0xffff3b30);
    }

    public void setBadgeText(String text) {
        setText(text);
    }

    public void setUseMaskForNightMode(boolean use) {
        setAlpha(use && !QBUIAppEngine.sIsDayMode ? 0.5f : 1f);
    }
}
