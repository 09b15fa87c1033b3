package com.tencent.mtt.boot.function;

/**
 * How the current start of the app came about, for the start statistics; 0 is a plain start.
 */
public class BootInfo {
    public static int launchSource = 0;
}
