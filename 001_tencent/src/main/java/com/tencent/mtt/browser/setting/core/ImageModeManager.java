package com.tencent.mtt.browser.setting.core;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * No-image mode: pages load without their images while it is on. The mode is the inverse of
 * the "load image" setting.
 */
public class ImageModeManager {

    /** With save the new mode is stored in the settings, so it holds after a restart. */
    public void setNoImageMode(boolean noImage, boolean save) {
        if (save)
            BrowserEngine.getInstance().getPublicSettings().setLoadImage(!noImage);
    }
}
