package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A view that shows only the drawable it is given as background. */
public class QBDrawableView extends QBView {
    public QBDrawableView(Context context) {
        super(context);
    }

    public QBDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
