package com.tencent.mtt.browser.share;

/** Fast spread between the account's devices. */
public class SpreadManager {
    /** The caller's context of a spread request (handed to IShare). No field is read yet. */
    public static class SpreadContext {
    }
}
