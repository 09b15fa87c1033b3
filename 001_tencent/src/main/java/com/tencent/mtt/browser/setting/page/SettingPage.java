package com.tencent.mtt.browser.setting.page;

/**
 * A page of the settings window that its host drives: activate() once it is shown (the page
 * builds its content there), deactivate() when it is covered, destroy() when it closes;
 * onBackPressed() is true where the page used the back key itself.
 */
public interface SettingPage {
    void activate();

    void deactivate();

    void destroy();

    boolean onBackPressed();
}
