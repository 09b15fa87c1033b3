package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/**
 * A text view whose text colour is a skin colour id.
 */
public class QBThemeTextView extends QBTextView {
    public QBThemeTextView(Context context) {
        super(context);
    }

    public void setTextColorId(int colorId) {
        setTextColorNormalIds(colorId);
    }
}
