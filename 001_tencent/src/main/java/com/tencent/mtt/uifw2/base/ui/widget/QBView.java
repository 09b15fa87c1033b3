package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The kit's plain view. */
public class QBView extends View {
    public QBView(Context context) {
        super(context);
    }

    public QBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called when the skin changes; subclasses re-read their skin resources. */
    public void switchSkin() {
    }
}
