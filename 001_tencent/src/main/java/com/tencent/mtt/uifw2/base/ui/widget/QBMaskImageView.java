package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/**
 * An image view that can be masked (dimmed) at night.
 */
public class QBMaskImageView extends QBImageView {
    public QBMaskImageView(Context context) {
        super(context);
    }
}
