package com.tencent.mtt.browser.setting.core;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Incognito browsing: while it is on, visited pages are not kept in the history.
 */
public class IncognitoManager {

    public void setIncognito(boolean incognito) {
        BrowserEngine.getInstance().getPublicSettings().setIncognito(incognito);
    }
}
