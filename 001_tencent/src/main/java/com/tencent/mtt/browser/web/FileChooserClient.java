package com.tencent.mtt.browser.web;

import android.content.Intent;

/**
 * Takes the result of a file chooser that a web page started.
 */
public interface FileChooserClient {
    void doFileChooserResult(Intent data, int resultCode);
}
