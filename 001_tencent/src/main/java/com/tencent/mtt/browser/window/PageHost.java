package com.tencent.mtt.browser.window;

/**
 * What holds a page that another part of the app (such as the market) fills.
 */
public interface PageHost {
}
