/*
 * From onMeasure, reports the size set by setImageSize and ignores the parent's measure specs.
 * Until both values are 0 or more, it measures like a normal image view.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/** An image view measured at a size set in code. */
public class QBSizedImageView extends QBImageView {
    /**
     * -1 means not set; a negative width or height brings back normal measuring.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    public QBSizedImageView(Context context) {
        super(context);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth >= 0 && imageHeight >= 0) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
