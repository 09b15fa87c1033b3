package com.tencent.mtt.external.appmanager;

/**
 * Values shared with the app manager.
 */
public class AppManagerConstants {
    /** The source of apps pushed to the user. */
    public static final String PUSH_SOURCE_URL = "http://appstore.example/s?aid=push";
}
