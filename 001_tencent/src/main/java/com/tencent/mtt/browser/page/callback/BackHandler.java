package com.tencent.mtt.browser.page.callback;

/**
 * A screen that goes back by itself (a page back within it, or closing it).
 */
public interface BackHandler {
    void back(boolean animation);
}
