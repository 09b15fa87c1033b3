package com.tencent.mtt.x86;

/**
 * Build configuration of the x86 package. Mode 1 runs on the X5 web core, mode 0 on the system
 * web view.
 */
public class X86Config
{
    public static final int MODE = 0;

    public static int getMode()
    {
        return MODE;
    }
}
