package com.tencent.mtt.uifw2.base.ui.viewpager;

/** Told when a pager starts moving to a page and when it comes to rest on one. */
public interface OnPageSwitchListener {
    void onPageSwitchStarted(int fromPage, int toPage);

    /** The pager rests on newPage; oldPage is where it rested before (the same page if it came back). */
    void onPageSwitched(int newPage, int oldPage);

    /** The pager first shows a page. */
    void onPageReady(int page);
}
