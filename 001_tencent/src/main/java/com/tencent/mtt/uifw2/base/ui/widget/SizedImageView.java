/*
 * Fixes the measured size of a QBImageView: setImageSize stores both numbers and asks for a new
 * layout, and onMeasure then reports them instead of the parent's constraints.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/** An image view that takes the size set with setImageSize, whatever its layout asks. */
public class SizedImageView extends QBImageView {
    private int imageWidth = -1;
    private int imageHeight = -1;

    public SizedImageView(Context context) {
        super(context);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both must be zero or more; while either is still -1 the usual measuring applies.
        if (imageWidth >= 0 && imageHeight >= 0) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
