package com.tencent.mtt.browser;

/**
 * Whether the browser is up: set once the engine starts (BrowserEngine.start). Receivers that
 * act on the running browser drop their broadcasts until then.
 */
public class BrowserState {
    public static volatile boolean isStarted = false;
}
