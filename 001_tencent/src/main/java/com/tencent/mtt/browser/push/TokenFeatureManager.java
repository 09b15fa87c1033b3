package com.tencent.mtt.browser.push;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.notification.weather.ConstellationNotificationLoader;

/**
 * Registers the browser for the content of a feature (the hot words, the fortune of a sign).
 * No push channel is kept here, so a registration fetches that content at once.
 */
public class TokenFeatureManager {

    public void registerHotwordsToken() {
        BrowserEngine.getInstance().getHotwordManager().requestHotwords(12);
    }

    /** sign: the 0-based sign of the settings; the loader asks for the sign the settings hold. */
    public void registerConstellationToken(int sign) {
        ConstellationNotificationLoader.getInstance().requestConstellation();
    }
}
