package com.tencent.mtt.uifw2.base.ui.widget;

/** A width and a height in pixels. */
public class QBSize {
    public int width;
    public int height;

    public QBSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
