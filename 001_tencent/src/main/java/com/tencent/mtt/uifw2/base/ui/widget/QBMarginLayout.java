package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/**
 * A linear layout of children with margins; direction 1 stacks them vertically, 0 side by side.
 */
public class QBMarginLayout extends QBLinearLayout {
    public QBMarginLayout(Context context) {
        super(context);
    }

    public void setDirection(byte direction) {
        setOrientation(direction == 1 ? VERTICAL : HORIZONTAL);
    }
}
