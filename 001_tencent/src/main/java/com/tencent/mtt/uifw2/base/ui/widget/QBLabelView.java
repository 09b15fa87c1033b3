package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/**
 * A text that only shows (no clicks), in a skin colour.
 */
public class QBLabelView extends QBTextView {
    public QBLabelView(Context context) {
        super(context);
    }

    public void setTextColorIds(int colorId) {
        setTextColorNormalIds(colorId);
    }
}
