package com.tencent.mtt.browser.file.weiyun;

/**
 * A cloud page that acts on its selection when the file window's confirm button is pressed.
 */
public interface WeiyunActionHandler {
    void performAction();
}
