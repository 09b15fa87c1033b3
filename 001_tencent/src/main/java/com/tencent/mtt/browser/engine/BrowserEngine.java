package com.tencent.mtt.browser.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;

import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.browser.setting.core.IncognitoManager;
import com.tencent.mtt.browser.setting.core.PublicSettingManager;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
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

    private com.tencent.mtt.browser.account.QuickLoginManager mQuickLoginManager;

    /** The QQ sign-in service; here the sign-in stand-in. */
    public synchronized com.tencent.mtt.browser.account.QuickLoginManager getQuickLoginManager() {
        if (mQuickLoginManager == null) {
            mQuickLoginManager = new com.tencent.mtt.browser.account.QuickLoginManager();
            mQuickLoginManager.setProxy(new com.tencent.mobileqq.wtlogin.WtQuickLogin());
        }
        return mQuickLoginManager;
    }

    /** The shared image byte cache (the one the image views fill). */
    public com.tencent.mtt.base.ui.image.ImageCacheManager.ImageCache getImageCache() {
        return com.tencent.mtt.base.ui.image.ImageCacheManager.getSharedCache();
    }

    private com.tencent.common.imagecache.ImageLoader mImageLoader;

    public synchronized com.tencent.common.imagecache.ImageLoader getImageLoader() {
        if (mImageLoader == null)
            mImageLoader = new com.tencent.common.imagecache.ImageLoader();
        return mImageLoader;
    }

    /** Signs the current account out. */
    public void logout(boolean notify) {
        getAccountService().logout();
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

    private IncognitoManager mIncognitoManager;

    public synchronized IncognitoManager getIncognitoManager() {
        if (mIncognitoManager == null)
            mIncognitoManager = new IncognitoManager();
        return mIncognitoManager;
    }

    private android.os.Handler mHandler;

    /**
     * The engine's main-thread handler: message 20 delivers a font size change
     * (obj: Boolean from mobile mode, arg1: from, arg2: to) to DisplayModeManager; message 21 tells
     * MobileDataManager's listeners that the image mode changed (arg1 0: with a toast); message 260
     * turns eye protection on in the colour arg1 (the protect-eye dialog's pick).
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
                        case 260:
                            com.tencent.mtt.browser.plugin.jar.JarPluginManager.getInstance()
                                    .getEyeProtectController().applyColor(msg.arg1);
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

    /** Gives the current page the text size of the display mode (0 small to 3 extra large). */
    public void refreshDisplayMode() {
        com.tencent.mtt.browser.window.BrowserWindow window = getWindowManager().getCurrentWindow();
        if (window != null && window.getWebView() != null)
            window.getWebView().getSettings().setTextZoom(new int[] { 85, 100, 115, 130 }[com.tencent.mtt.browser.setting.core.DisplayModeManager.getInstance().getMode()]);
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

    private com.tencent.mtt.browser.x5.GeolocationManager mGeolocationManager;

    /** The device location the web engine asks for. */
    public synchronized com.tencent.mtt.browser.x5.GeolocationManager getGeolocationManager() {
        if (mGeolocationManager == null)
            mGeolocationManager = new com.tencent.mtt.browser.x5.GeolocationManager(getContext());
        return mGeolocationManager;
    }

    public ScreenRotateManager getScreenRotateManager() {
        return ScreenRotateManager.getInstance();
    }

    private com.tencent.mtt.browser.download.DownloadTaskManager mDownloadTaskManager;

    /** The download manager; its notifications open the downloads window of the main activity. */
    public synchronized com.tencent.mtt.browser.download.DownloadTaskManager getDownloadTaskManager() {
        if (mDownloadTaskManager == null) {
            android.content.Intent intent = new android.content.Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD");
            intent.setClassName(getContext(), "com.tencent.mtt.x86.MainActivity");
            mDownloadTaskManager = com.tencent.mtt.browser.download.DownloadTaskManager.getInstance(getBroadcastManager(),
                    new com.tencent.common.plugin.QBPluginFactory(), null,
                    new com.tencent.mtt.browser.download.TaskNotifierConfig(com.tencent.mtt.x86.R.drawable.menu_downloads, intent),
                    getContext());
        }
        return mDownloadTaskManager;
    }

    public com.tencent.mtt.browser.ThunderConfig getThunderConfig(Context context) {
        return new com.tencent.mtt.browser.ThunderConfig(context);
    }

    private com.tencent.mtt.browser.download.DownloadRecorder mDownloadRecorder;

    public synchronized com.tencent.mtt.browser.download.DownloadRecorder getDownloadRecorder() {
        if (mDownloadRecorder == null)
            mDownloadRecorder = new com.tencent.mtt.browser.download.DownloadRecorder(getContext());
        return mDownloadRecorder;
    }

    private com.tencent.mtt.base.stat.StatInfo mStatInfo;

    public synchronized com.tencent.mtt.base.stat.StatInfo getStatInfo() {
        if (mStatInfo == null)
            mStatInfo = new com.tencent.mtt.base.stat.StatInfo(getContext());
        return mStatInfo;
    }

    private com.tencent.mtt.browser.video.cache.VideoCacheManager mVideoCacheManager;

    public synchronized com.tencent.mtt.browser.video.cache.VideoCacheManager getVideoCacheManager() {
        if (mVideoCacheManager == null)
            mVideoCacheManager = new com.tencent.mtt.browser.video.cache.VideoCacheManager();
        return mVideoCacheManager;
    }

    private com.tencent.mtt.browser.video.episode.EpisodePlayer mEpisodePlayer;

    /** Starts the tasks of the episodes picked in the episode panels. */
    public synchronized com.tencent.mtt.browser.video.episode.EpisodePlayer getEpisodePlayer() {
        if (mEpisodePlayer == null)
            mEpisodePlayer = new com.tencent.mtt.browser.video.episode.EpisodePlayer();
        return mEpisodePlayer;
    }

    private com.tencent.mtt.browser.video.download.VideoDownloadHelper mVideoDownloadHelper;

    /** Starts the downloads of the episode download page. */
    public synchronized com.tencent.mtt.browser.video.download.VideoDownloadHelper getVideoDownloadHelper() {
        if (mVideoDownloadHelper == null)
            mVideoDownloadHelper = new com.tencent.mtt.browser.video.download.VideoDownloadHelper();
        return mVideoDownloadHelper;
    }

    private com.tencent.mtt.browser.video.VideoModule mVideoModule;

    public synchronized com.tencent.mtt.browser.video.VideoModule getVideoModule() {
        if (mVideoModule == null)
            mVideoModule = new com.tencent.mtt.browser.video.VideoModule();
        return mVideoModule;
    }

    private com.tencent.mtt.browser.video.VideoService mVideoService;

    /** The watch history of the my-videos pages. */
    public synchronized com.tencent.mtt.browser.video.VideoService getVideoService() {
        if (mVideoService == null)
            mVideoService = new com.tencent.mtt.browser.video.VideoService();
        return mVideoService;
    }

    /** The video engine's data manager; null while the video engine is not loaded. */
    public com.tencent.mtt.video.browser.export.data.IVideoDataManager getVideoDataManager() {
        return com.tencent.mtt.browser.video.background.VideoManager.isInitialized()
                ? com.tencent.mtt.browser.video.background.VideoManager.getInstance().getDataManager() : null;
    }

    private com.tencent.mtt.browser.download.DownloadInitializer mDownloadInitializer;

    public synchronized com.tencent.mtt.browser.download.DownloadInitializer getDownloadInitializer() {
        if (mDownloadInitializer == null)
            mDownloadInitializer = new com.tencent.mtt.browser.download.DownloadInitializer();
        return mDownloadInitializer;
    }

    private com.tencent.mtt.browser.setting.skin.SkinRefreshManager mSkinRefreshManager;

    /** The skin engine, with the saved skin applied on first use. */
    public com.tencent.mtt.browser.setting.core.SkinManager getSkinManager() {
        com.tencent.mtt.browser.setting.core.SkinManager manager = com.tencent.mtt.browser.setting.core.SkinManager.getInstance();
        if (!manager.isInitialized()) {
            // its own lock: every resource lookup comes here, from any thread
            synchronized (manager) {
                manager.init(getContext());
            }
        }
        return manager;
    }

    public synchronized com.tencent.mtt.browser.setting.skin.SkinRefreshManager getSkinRefreshManager() {
        if (mSkinRefreshManager == null)
            mSkinRefreshManager = new com.tencent.mtt.browser.setting.skin.SkinRefreshManager();
        return mSkinRefreshManager;
    }

    /** Shows the browser menu over the main screen. */
    public void showMenu(boolean animated) {
        com.tencent.mtt.browser.menu.BrowserMenu.getInstance().show(animated);
    }

    public void dismissMenu(boolean animated) {
        com.tencent.mtt.browser.menu.BrowserMenu.getInstance().hide(animated);
    }

    private int mEngineType = 0;
    private SnifferManager mSnifferManager;
    private ServiceManager mServiceManager;
    private MediaManager mMediaManager;
    private com.tencent.mtt.browser.plugin.PluginLoader mPluginLoader;

    /** Gets the browser window ready before the home page is shown. */
    public void prepareEngine() {
        getWindowManager();
    }

    /** The engine runs once the home page is up: its handler is ready for messages. */
    public void start() {
        getHandler();
        com.tencent.mtt.browser.BrowserState.isStarted = true;
    }

    public com.tencent.mtt.x86.TaskScheduler getTaskScheduler() {
        return com.tencent.mtt.x86.TaskScheduler.getInstance();
    }

    public synchronized com.tencent.mtt.browser.plugin.PluginLoader getPluginLoader() {
        if (mPluginLoader == null)
            mPluginLoader = new com.tencent.mtt.browser.plugin.PluginLoader();
        return mPluginLoader;
    }

    /** The tasks a normal start runs in the background: the user settings load. */
    public Runnable getStartupTasks() {
        return new Runnable() {
            public void run() {
                getSettingPreferences().load();
            }
        };
    }

    /** Brought to the front by an intent: the app counts as running again. */
    public void onForeground() {
        com.tencent.mtt.x86.ProcessState.setRunState(1);
    }

    public synchronized SnifferManager getSnifferManager() {
        if (mSnifferManager == null)
            mSnifferManager = new SnifferManager();
        return mSnifferManager;
    }

    /** 0 is the browser's own engine (the mode in which cached page messages are shown). */
    public int getCurrentEngine() {
        return mEngineType;
    }

    public void setEngineType(int type) {
        mEngineType = type;
    }

    /** Loads the page of the current window again. */
    public void reloadAll() {
        com.tencent.mtt.browser.window.BrowserWindow window = getWindowManager().getCurrentWindow();
        if (window != null && window.isShowingWebPage())
            window.loadUrl(window.getCurrentUrl());
    }

    public synchronized ServiceManager getServiceManager() {
        if (mServiceManager == null)
            mServiceManager = new ServiceManager();
        return mServiceManager;
    }

    public com.tencent.mtt.browser.window.BrowserWebView getCurrentWebView() {
        com.tencent.mtt.browser.window.BrowserWindow window = getWindowManager().getCurrentWindow();
        return window != null ? window.getWebView() : null;
    }

    public void setRunState(int state) {
        com.tencent.mtt.x86.ProcessState.setRunState(state);
    }

    public synchronized MediaManager getMediaManager() {
        if (mMediaManager == null)
            mMediaManager = new MediaManager();
        return mMediaManager;
    }

    private DataObserver mDataObserver;

    public synchronized DataObserver getDataObserver() {
        if (mDataObserver == null)
            mDataObserver = new DataObserver();
        return mDataObserver;
    }

    public CacheManager getCacheManager() {
        return CacheManager.getInstance();
    }

    /** Told of account switches besides the settings and the database: a signed-in account pulls its synced data. */
    public com.tencent.mtt.base.account.AccountListener getAccountObserver() {
        return new com.tencent.mtt.base.account.AccountListener() {
            public void onUserSwitch(String oldID, String newID) {
                if (getAccountService().isLogined())
                    getSyncManager().startPull();
            }
        };
    }

    /** Loading the sync part makes the sync manager, which pulls when an account is signed in. */
    public com.tencent.mtt.boot.browser.StartupTask getSyncLoader() {
        return new com.tencent.mtt.boot.browser.StartupTask() {
            public void load() {
                getSyncManager();
            }
        };
    }

    public synchronized com.tencent.mtt.browser.search.SearchManager getSearchManager() {
        if (mSearchManager == null)
            mSearchManager = new com.tencent.mtt.browser.search.SearchManager();
        return mSearchManager;
    }

    private com.tencent.mtt.browser.search.SearchManager mSearchManager;

    private com.tencent.mtt.browser.update.UpdateManager mUpdateManager;

    public synchronized com.tencent.mtt.browser.update.UpdateManager getUpdateManager() {
        if (mUpdateManager == null) {
            mUpdateManager = new com.tencent.mtt.browser.update.UpdateManager();
            mUpdateManager.setListener(new com.tencent.mtt.browser.setting.update.UpdatePageDialog());
        }
        return mUpdateManager;
    }

    /** A forced update was turned down: the browser may not go on, so it closes. */
    public void onUpdateCanceled() {
        exitApp();
    }

    public com.tencent.mtt.base.account.card.NaviCardManager getCardManager() {
        return com.tencent.mtt.base.account.card.NaviCardManager.getInstance();
    }

    private com.tencent.mtt.browser.setting.core.SettingNotifier mSettingNotifier;

    public synchronized com.tencent.mtt.browser.setting.core.SettingNotifier getSettingNotifier() {
        if (mSettingNotifier == null)
            mSettingNotifier = new com.tencent.mtt.browser.setting.core.SettingNotifier();
        return mSettingNotifier;
    }

    private StateManager mStateManager;

    public synchronized StateManager getStateManager() {
        if (mStateManager == null)
            mStateManager = new StateManager();
        return mStateManager;
    }

    /** Leaves the browser: the launcher closes the windows, shuts down and finishes the activity. */
    public void exitApp() {
        com.tencent.mtt.boot.browser.BrowserLauncher.getInstance().suspend();
    }

    private com.tencent.mtt.browser.file.weiyun.FileTypeConfig mFileTypeConfig;

    public synchronized com.tencent.mtt.browser.file.weiyun.FileTypeConfig getFileTypeConfig() {
        if (mFileTypeConfig == null)
            mFileTypeConfig = new com.tencent.mtt.browser.file.weiyun.FileTypeConfig(getContext());
        return mFileTypeConfig;
    }

    /** The header of the cloud-file requests: this client's guid; the caller sets the user. */
    public MTT.ReqHeader createRequestHeader() {
        MTT.ReqHeader header = new MTT.ReqHeader();
        header.guid = ActivityUtils.getGuid();
        return header;
    }

    /** Memory ran out: the parts holding caches are asked to let them go. */
    public void onOutOfMemory(int reason) {
        if (mApplication != null)
            mApplication.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    /** The sender part of the offline-download requests: this client's guid; the caller sets the user. */
    public MTT.CommUserBase getCommUserBase() {
        MTT.CommUserBase userBase = new MTT.CommUserBase();
        userBase.guid = ActivityUtils.getGuid();
        return userBase;
    }

    private com.tencent.mtt.base.wup.IPListManager mIPListManager;

    public synchronized com.tencent.mtt.base.wup.IPListManager getIPListManager() {
        if (mIPListManager == null)
            mIPListManager = new com.tencent.mtt.base.wup.IPListManager();
        return mIPListManager;
    }

    private com.tencent.mtt.browser.security.SecurityManager mSecurityManager;

    public synchronized com.tencent.mtt.browser.security.SecurityManager getSecurityManager() {
        if (mSecurityManager == null)
            mSecurityManager = new com.tencent.mtt.browser.security.SecurityManager();
        return mSecurityManager;
    }

    private com.tencent.mtt.base.utils.DeviceInfo mDeviceInfo;

    public synchronized com.tencent.mtt.base.utils.DeviceInfo getDeviceInfo() {
        if (mDeviceInfo == null)
            mDeviceInfo = new com.tencent.mtt.base.utils.DeviceInfo(getContext());
        return mDeviceInfo;
    }

    /** Whether the Wi-Fi proxy can be used now: only on Wi-Fi. */
    public boolean isWifiProxyAvailable() {
        return com.tencent.common.http.Apn.isWifiMode();
    }

    public void playVideo(com.tencent.mtt.video.export.H5VideoInfo videoInfo) {
        com.tencent.mtt.browser.video.background.VideoManager.getInstance().play(videoInfo);
    }

    private com.tencent.mtt.browser.file.FileChooserHelper mFileSelectHost;

    public synchronized com.tencent.mtt.browser.file.FileChooserHelper getFileSelectHost() {
        if (mFileSelectHost == null)
            mFileSelectHost = new com.tencent.mtt.browser.file.FileChooserHelper();
        return mFileSelectHost;
    }

    private com.tencent.mtt.browser.homepage.hotword.HotwordManager mHotwordManager;

    public synchronized com.tencent.mtt.browser.homepage.hotword.HotwordManager getHotwordManager() {
        if (mHotwordManager == null)
            mHotwordManager = new com.tencent.mtt.browser.homepage.hotword.HotwordManager();
        return mHotwordManager;
    }

    private com.tencent.mtt.browser.push.TokenFeatureManager mTokenFeatureManager;

    public synchronized com.tencent.mtt.browser.push.TokenFeatureManager getTokenFeatureManager() {
        if (mTokenFeatureManager == null)
            mTokenFeatureManager = new com.tencent.mtt.browser.push.TokenFeatureManager();
        return mTokenFeatureManager;
    }

    private com.tencent.mtt.browser.notification.ResidentNotificationManager mNotificationManager;

    /** The resident notification's manager (types, constellation requests). */
    public synchronized com.tencent.mtt.browser.notification.ResidentNotificationManager getNotificationManager() {
        if (mNotificationManager == null)
            mNotificationManager = new com.tencent.mtt.browser.notification.ResidentNotificationManager();
        return mNotificationManager;
    }

    /** In a process where the application has not set the engine up yet, sets it up now. */
    public void ensureInitialized() {
        if (mApplication == null && com.tencent.mtt.x86.MttApplication.sContext != null)
            init((Application) com.tencent.mtt.x86.MttApplication.sContext.getApplicationContext());
    }
}
