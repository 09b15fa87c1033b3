package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

import com.tencent.mtt.uifw2.QBUIAppEngine;

/** A text view that is dimmed while the night skin is on, when asked to. */
public class QBStyledTextView extends QBTextView {
    public QBStyledTextView(Context context) {
        super(context);
    }

    public void setNightModeEnabled(boolean enabled) {
        setAlpha(enabled && !QBUIAppEngine.sIsDayMode ? 0.5f : 1f);
    }
}
