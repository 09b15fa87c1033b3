package com.tencent.mtt.browser;

/**
 * Debug switches of the build.
 */
public class DebugUtils {
    public static final boolean DEBUG = false;
}
