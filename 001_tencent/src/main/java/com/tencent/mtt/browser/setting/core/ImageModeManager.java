package com.tencent.mtt.browser.setting.core;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * No-image mode: pages load without their images while it is on. The mode is the inverse of
 * the "load image" setting.
 */
public class ImageModeManager {

    /**
     * Turns no-image mode off when loadImage is true and on when it is false; with save the
     * setting is stored, so it holds after a restart.
     */
    public void setNoImageMode(boolean loadImage, boolean save) {
        if (save)
            BrowserEngine.getInstance().getPublicSettings().setLoadImage(loadImage);
    }
}
