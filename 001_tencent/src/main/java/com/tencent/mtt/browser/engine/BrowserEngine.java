package com.tencent.mtt.browser.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;

import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.browser.setting.core.ImageModeManager;
import com.tencent.mtt.browser.setting.core.IncognitoManager;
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

    private ImageModeManager mImageModeManager;
    private IncognitoManager mIncognitoManager;

    public synchronized ImageModeManager getImageModeManager() {
        if (mImageModeManager == null)
            mImageModeManager = new ImageModeManager();
        return mImageModeManager;
    }

    public synchronized IncognitoManager getIncognitoManager() {
        if (mIncognitoManager == null)
            mIncognitoManager = new IncognitoManager();
        return mIncognitoManager;
    }

    private android.os.Handler mHandler;

    /**
     * The engine's main-thread handler: message 20 delivers a font size change
     * (obj: Boolean from mobile mode, arg1: from, arg2: to) to DisplayModeManager; message 21 tells
     * MobileDataManager's listeners that the image mode changed (arg1 0: with a toast).
     */
    public synchronized android.os.Handler getHandler() {
        if (mHandler == null) {
            mHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case 20:
                            com.tencent.mtt.browser.setting.core.DisplayModeManager.getInstance()
                                    .setModeAndNotify((Boolean) msg.obj, msg.arg1, msg.arg2);
                            break;
                        case 21:
                            com.tencent.mtt.browser.setting.core.MobileDataManager.getInstance()
                                    .notifyListeners(msg.arg1 == 0);
                            break;
                    }
                }
            };
        }
        return mHandler;
    }

    private com.tencent.mtt.browser.history.HistoryManager mHistoryManager;

    public synchronized com.tencent.mtt.browser.history.HistoryManager getHistoryManager() {
        if (mHistoryManager == null)
            mHistoryManager = new com.tencent.mtt.browser.history.HistoryManager();
        return mHistoryManager;
    }

    private FrameLayout mWindowLayer;

    /**
     * The layer over the current activity's window that the splash views go in. It is made again
     * when another activity is current.
     */
    public synchronized FrameLayout getWindowLayer() {
        Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        if (mWindowLayer == null || (activity != null && mWindowLayer.getContext() != activity)) {
            mWindowLayer = new FrameLayout(activity != null ? activity : mApplication);
            if (activity != null)
                ((ViewGroup) activity.getWindow().getDecorView()).addView(mWindowLayer,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mWindowLayer;
    }

    private com.tencent.mtt.browser.sync.SyncManager mSyncManager;
    private com.tencent.mtt.browser.sync.SyncProvider mSyncProvider;
    private IdentityManager mIdentityManager;

    /** Created with a sign-in listener: each sign-in starts a full sync. */
    public synchronized com.tencent.mtt.browser.sync.SyncManager getSyncManager() {
        if (mSyncManager == null) {
            mSyncManager = new com.tencent.mtt.browser.sync.SyncManager();
            getAccountService().addLoginListener(new AccountManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    mSyncManager.startSync();
                }

                @Override
                public void onLoginFailed(int reason, String msg) {
                }
            });
        }
        return mSyncManager;
    }

    public synchronized com.tencent.mtt.browser.sync.SyncProvider getSyncProvider() {
        if (mSyncProvider == null)
            mSyncProvider = new com.tencent.mtt.browser.sync.SyncProvider();
        return mSyncProvider;
    }

    public synchronized IdentityManager getIdentityManager() {
        if (mIdentityManager == null)
            mIdentityManager = new IdentityManager();
        return mIdentityManager;
    }

    private com.tencent.mtt.browser.window.BrowserWindowManager mWindowManager;
    private com.tencent.mtt.browser.plugin.PluginSystem mPluginSystem;
    private VideoReceiverProvider mVideoReceiverProvider;

    public synchronized com.tencent.mtt.browser.window.BrowserWindowManager getWindowManager() {
        if (mWindowManager == null)
            mWindowManager = new com.tencent.mtt.browser.window.BrowserWindowManager();
        return mWindowManager;
    }

    public synchronized com.tencent.mtt.browser.plugin.PluginSystem getPluginSystem() {
        if (mPluginSystem == null)
            mPluginSystem = new com.tencent.mtt.browser.plugin.PluginSystem();
        return mPluginSystem;
    }

    public synchronized VideoReceiverProvider getVideoReceiverProvider() {
        if (mVideoReceiverProvider == null)
            mVideoReceiverProvider = new VideoReceiverProvider();
        return mVideoReceiverProvider;
    }

    private com.tencent.mtt.browser.window.SystemBarController mSystemBarController;

    /**
     * from and flags tell where the open came from (HistoryAdapter: 2, 33; the home page: 0, 1).
     */
    public void openUrl(String url, byte from, int flags) {
        getWindowManager().openUrl(url, from, flags);
    }

    public synchronized com.tencent.mtt.browser.window.SystemBarController getSystemBarController() {
        if (mSystemBarController == null)
            mSystemBarController = new com.tencent.mtt.browser.window.SystemBarController();
        return mSystemBarController;
    }

    private PageSaver mPageSaver;

    /** The page the browser window shows; null when no browser window is shown. */
    public com.tencent.mtt.browser.window.BrowserPage getCurrentPage() {
        com.tencent.mtt.browser.window.BrowserWindow window = getWindowManager().getCurrentWindow();
        return window != null ? window.getCurrentPage() : null;
    }

    public synchronized PageSaver getPageSaver() {
        if (mPageSaver == null)
            mPageSaver = new PageSaver();
        return mPageSaver;
    }

    /** Saves the web page the browser window shows for reading offline. */
    public void savePage() {
        com.tencent.mtt.browser.window.BrowserWindow window = getWindowManager().getCurrentWindow();
        if (window != null && window.isShowingWebPage())
            getPageSaver().savePage(window.getWebView());
    }

    private com.tencent.mtt.browser.bookmark.engine.BookmarkManager mBookmarkManager;

    public synchronized com.tencent.mtt.browser.bookmark.engine.BookmarkManager getBookmarkManager() {
        if (mBookmarkManager == null)
            mBookmarkManager = new com.tencent.mtt.browser.bookmark.engine.BookmarkManager();
        return mBookmarkManager;
    }

    private ResourceManager mResourceManager;
    private FeatureSettings mFeatureSettings;

    public synchronized ResourceManager getResourceManager() {
        if (mResourceManager == null)
            mResourceManager = new ResourceManager();
        return mResourceManager;
    }

    public synchronized FeatureSettings getFeatureSettings() {
        if (mFeatureSettings == null)
            mFeatureSettings = new FeatureSettings();
        return mFeatureSettings;
    }

    private com.tencent.mtt.browser.x5.loader.X5CoreLoader mWebCoreLoader = null;

    public synchronized com.tencent.mtt.browser.x5.loader.X5CoreLoader getWebCoreLoader()
    {
        if (mWebCoreLoader == null)
            mWebCoreLoader = new com.tencent.mtt.browser.x5.loader.X5CoreLoader();
        return mWebCoreLoader;
    }

    private com.tencent.mtt.browser.setting.core.SettingPreferences mSettingPreferences;

    /** The settings of the account in use, one store per account. */
    public synchronized com.tencent.mtt.browser.setting.core.SettingPreferences getSettingPreferences() {
        if (mSettingPreferences == null)
            mSettingPreferences = new com.tencent.mtt.browser.setting.core.SettingPreferences(getContext());
        return mSettingPreferences;
    }

    /** Gives the current page the settings of the account in use. */
    public void applySettings() {
        setFitScreen(getSettingPreferences().isFitScreen());
    }

    /** With fitScreen the current page is laid out at its full width, zoomed out to the screen. */
    public void setFitScreen(boolean fitScreen) {
        com.tencent.mtt.browser.window.BrowserWindow window = getWindowManager().getCurrentWindow();
        if (window != null && window.getWebView() != null) {
            android.webkit.WebSettings webSettings = window.getWebView().getSettings();
            webSettings.setUseWideViewPort(fitScreen);
            webSettings.setLoadWithOverviewMode(fitScreen);
        }
    }

    private UIStateService mUIStateService;

    public synchronized UIStateService getUIStateService() {
        if (mUIStateService == null)
            mUIStateService = new UIStateService();
        return mUIStateService;
    }

    private BroadcastManager mBroadcastManager;

    public synchronized BroadcastManager getBroadcastManager() {
        if (mBroadcastManager == null)
            mBroadcastManager = new BroadcastManager(getContext());
        return mBroadcastManager;
    }
}
