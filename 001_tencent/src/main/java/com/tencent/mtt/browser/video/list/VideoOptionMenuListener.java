/*
 * Waits for a browser menu to close and, the first time it closes while the my-video guide flag is
 * set, shows that guide, clears the flag and unregisters itself; the constructor registers it with
 * the browser engine, so creating an instance is enough to arm it.
 */
package com.tencent.mtt.browser.video.list;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.menu.MenuListener;
import com.tencent.mtt.browser.setting.core.PublicSettings;

public class VideoOptionMenuListener implements MenuListener {
    public VideoOptionMenuListener() {
        BrowserEngine.getInstance().addMenuListener(this);
    }

    @Override
    public void onMenuOpened() {
    }

    @Override
    public void disableAfterMenuClosed() {
        if (PublicSettings.getInstance(BrowserEngine.getInstance().getContext()).isNeedMyvideoGuide()) {

            BrowserEngine.getInstance().getWindowManager().showMyVideoGuide();
            PublicSettings.getInstance(BrowserEngine.getInstance().getContext()).setNeedMyvideoGuide(false);
            BrowserEngine.getInstance().removeMenuListener(this);
        }
    }
}
