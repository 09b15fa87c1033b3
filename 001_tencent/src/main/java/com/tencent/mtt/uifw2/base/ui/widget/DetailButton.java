package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The small details button at the right end of a list row.
 */
public class DetailButton extends QBImageView {

    public DetailButton(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER);
        setFocusable(false);
    }
}
