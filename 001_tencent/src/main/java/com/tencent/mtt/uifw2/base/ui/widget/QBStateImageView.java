package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/** An image view for a small state icon (an arrow, a mark), its image centred. */
public class QBStateImageView extends QBImageView {
    public QBStateImageView(Context context, int mode) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER);
    }
}
