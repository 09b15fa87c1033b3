/*
 * A lazily created single instance hands out one CoreSettings object, so every caller of
 * getCoreSettings reads the same settings.
 */
package com.tencent.mtt.browser.x5.core;

/**
 * The web engine's core settings as the browser sets them.
 */
public class X5CoreManager {
    private static X5CoreManager instance;
    private final CoreSettings coreSettings = new CoreSettings();

    public static synchronized X5CoreManager getInstance() {
        if (instance == null) {
            instance = new X5CoreManager();
        }
        return instance;
    }

    public CoreSettings getCoreSettings() {
        return coreSettings;
    }

    public static class CoreSettings {
        /**
         * Starts true and nothing here changes it, so isAllowQHead returns true.
         */
        private boolean allowQHead = true;

        public boolean isAllowQHead() {
            return allowQHead;
        }
    }
}
