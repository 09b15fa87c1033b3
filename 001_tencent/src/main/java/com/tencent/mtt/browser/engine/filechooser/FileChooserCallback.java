package com.tencent.mtt.browser.engine.filechooser;

/**
 * Gets the files a web page's file input asked for: the chosen paths, or null when none.
 */
public interface FileChooserCallback {
    void onReceiveValue(String[] values);
}
