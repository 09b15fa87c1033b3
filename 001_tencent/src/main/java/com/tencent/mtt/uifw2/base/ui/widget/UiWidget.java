package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * The UI kit's plain labelled widget; callers tell widgets apart by getId().
 */
public class UiWidget extends TextView {
    public UiWidget(Context context) {
        super(context);
    }
}
