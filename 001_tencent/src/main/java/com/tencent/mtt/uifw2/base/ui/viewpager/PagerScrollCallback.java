package com.tencent.mtt.uifw2.base.ui.viewpager;

/** Told when a pager starts and ends a scroll (page, scroll x) and of its scroll state (0 idle, 1 dragging, 2 settling). */
public interface PagerScrollCallback {
    void onScrollStart(int page, int scrollX);

    void onScrollEnd(int page, int scrollX);

    void onScrollStateChanged(int state);
}
