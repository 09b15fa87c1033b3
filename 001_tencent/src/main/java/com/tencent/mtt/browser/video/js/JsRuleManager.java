package com.tencent.mtt.browser.video.js;

import java.util.HashMap;

/**
 * Script rules the server hands out for video pages, by name.
 */
public class JsRuleManager {
    private static final HashMap<String, String> rules = new HashMap<String, String>();

    public static synchronized String getRule(String name) {
        return rules.get(name);
    }
}
