package com.tencent.mtt.x86;

/**
 * The state of this x86 build's own install flow; -1 while none is under way.
 */
public class X86State {
    private static int sState = -1;

    public static int getState() {
        return sState;
    }
}
