package com.tencent.mtt.browser.fullscreen.hover.model;

/**
 * Where the full-screen hover button was left; -1 in either coordinate means no saved position.
 */
public class HoverButtonPosition {
    public final int x;
    public final int y;

    public HoverButtonPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
