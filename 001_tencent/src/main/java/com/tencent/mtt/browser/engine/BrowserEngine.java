package com.tencent.mtt.browser.engine;

import android.app.Application;
import android.content.Context;

import com.tencent.mtt.base.utils.ActivityUtils;

import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.browser.setting.core.PublicSettingManager;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.share.ShareBundle;
import com.tencent.mtt.browser.x5.webcore.cache.CacheManager;
import com.tencent.mtt.browser.x5.x5webview.X5ShareHelper;

import com.tencent.mtt.browser.window.HomePageManager;
import com.tencent.mtt.browser.window.WindowFlagsManager;

/**
 * The app's singleton: set up once from MttApplication, it hands out the app's managers,
 * each created on first use.
 */
public class BrowserEngine {
    private static final BrowserEngine sInstance = new BrowserEngine();

    private Application mApplication;
    private HomePageManager mHomePageManager;

    private BrowserEngine() {
    }

    public static BrowserEngine getInstance() {
        return sInstance;
    }

    public static void init(Application application) {
        sInstance.mApplication = application;
    }

    public Context getContext() {
        return mApplication;
    }

    public synchronized HomePageManager getHomePage() {
        if (mHomePageManager == null)
            mHomePageManager = new HomePageManager();
        return mHomePageManager;
    }

    public WindowFlagsManager getWindowFlagsManager() {
        return WindowFlagsManager.getInstance();
    }

    private X5ShareHelper mX5ShareHelper;

    public synchronized X5ShareHelper getX5ShareHelper() {
        if (mX5ShareHelper == null)
            mX5ShareHelper = new X5ShareHelper();
        return mX5ShareHelper;
    }

    public void share(ShareBundle shareBundle) {
        getX5ShareHelper().share(shareBundle, "a");
    }

    /** Empties the web cache (files, web databases, page storage). */
    public void clearCache() {
        CacheManager.getInstance().clearCache();
    }

    private EngineConfig mConfig;

    public synchronized EngineConfig getConfig() {
        if (mConfig == null)
            mConfig = new EngineConfig();
        return mConfig;
    }

    /**
     * Takes the status bar height once more, for screens laid out under the status bar.
     */
    public void initStatusBar() {
        ActivityUtils.statusBarHeight = ActivityUtils.getStatusBarHeight();
    }

    private AccountManager mAccountService;
    private PublicSettingManager mPublicSettingManager;

    public synchronized AccountManager getAccountService() {
        if (mAccountService == null)
            mAccountService = new AccountManager();
        return mAccountService;
    }

    public synchronized PublicSettingManager getPublicSettingManager() {
        if (mPublicSettingManager == null)
            mPublicSettingManager = new PublicSettingManager();
        return mPublicSettingManager;
    }

    /** A short toast with the string resource; callable from any thread. */
    public void showToast(int stringId) {
        com.tencent.mtt.base.ui.Toast2.show(stringId, android.widget.Toast.LENGTH_SHORT);
    }

    /** The app-wide settings store ("public_settings"). */
    public PublicSettings getPublicSettings() {
        return PublicSettings.getInstance(getContext());
    }

    /** The WUP environment: server address and failure record. */
    public com.tencent.mtt.base.wup.WupManager getWupManager() {
        return com.tencent.mtt.base.wup.WupManager.getInstance();
    }
}
