package com.tencent.mtt.uifw2.base.ui.viewpager;

/** Told of a pager's scrolling: the page shown, the scroll position and the scroll state. */
public interface OnPageChangeListener {
    /** position: the page at the left edge; offset: 0..1 of the way to the next page. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** 0 idle, 1 dragged by the user, 2 settling on a page. */
    void onPageScrollStateChanged(int state);
}
