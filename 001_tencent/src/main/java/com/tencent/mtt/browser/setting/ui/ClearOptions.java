package com.tencent.mtt.browser.setting.ui;

/**
 * The look of a settings row (SwitchOptionItem); the rows of one page share one.
 */
public class ClearOptions {
}
