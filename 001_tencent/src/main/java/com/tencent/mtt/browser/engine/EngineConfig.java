package com.tencent.mtt.browser.engine;

import com.tencent.mtt.x86.X86Config;

/**
 * How the browser engine is set up in this build.
 */
public class EngineConfig {

    /**
     * True when the build runs on the X5 web core (X86Config mode 1).
     */
    public boolean isEnabled() {
        return X86Config.getMode() == 1;
    }

    public void setConfigLoaded(boolean loaded) {
    }

    /** Ads are filtered by the X5 web core only. */
    public boolean isAdFilterSupported() {
        return isEnabled();
    }

    /** No page animations on a low-end device. */
    public boolean animationDisabled = ResourceLoader.isLowEndDevice(BrowserEngine.getInstance().getContext());
}
