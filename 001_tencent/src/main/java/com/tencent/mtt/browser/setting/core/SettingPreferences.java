/*
 * Per-user store for browser settings and bookkeeping flags, kept in one SharedPreferences file
 * per account id and opened in multi-process mode. The constructor opens that file, first copying
 * a setting.xml from the user directory into it when no per-user file exists, and registers this
 * object as a change listener. onUserSwitch later swaps to the new account's file and asks the UI
 * to refresh on the main thread. Most setters open a fresh editor and commit one key, but some
 * write to the shared editor field, where puts wait until something commits that editor; a few of
 * those skip the commit while deferCommit is set. Several getters migrate or normalise older keys
 * when read, so reading can also write.
 */
package com.tencent.mtt.browser.setting.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.http.Apn;
import com.tencent.mtt.base.account.AccountListener;
import com.tencent.mtt.base.account.AccountUtils;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.ChromeNetUtils;
import com.tencent.mtt.base.utils.DownloadSettings;
import com.tencent.mtt.base.utils.PrefsUtils;
import com.tencent.mtt.base.wup.WupConfig;
import com.tencent.mtt.boot.browser.BootFlags2;
import com.tencent.mtt.boot.browser.BrowserLauncher;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.PathConstants;
import com.tencent.mtt.browser.fullscreen.hover.model.HoverButtonPosition;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;
import com.tencent.mtt.browser.window.PageLayoutManager;
import com.tencent.mtt.external.storage.ExternalPaths;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays three roles: a preference change listener that reacts to one key, an account listener that
 * swaps files on a user switch, and a startup task whose load does nothing.
 */
public class SettingPreferences implements SharedPreferences.OnSharedPreferenceChangeListener, AccountListener,
        StartupTask {
    /**
     * The current user's preference file, replaced by initPreferences on every user switch, so a
     * reference already obtained through getPreferences() keeps pointing at the previous user's
     * file.
     */
    private SharedPreferences prefs;
    /**
     * Single long-lived editor for prefs. Setters that use it leave their puts pending until some
     * method commits it, and any commit through it also writes every other pending put. So
     * deferred values, and values from setters called with commit=false, can be flushed by an
     * unrelated setter such as setHoverToolBar or setNovelToken.
     */
    private SharedPreferences.Editor editor;
    /**
     * Only setLastHomePageIndex, setNeedAddChannelApp, setAppUpdateStatus, setNeedCheckAppUpdate,
     * setAppDataChanged and setAppDataReportTime check this; while it is true they only put into
     * the shared editor, and every other setter ignores it.
     */
    private boolean deferCommit = false;
    /**
     * Nothing in this class sets or reads this flag apart from its own accessor pair.
     */
    private boolean loaded = false;

    /**
     * Cache for isServerAllowX5Proxy: -1 means it has not been set in this instance; otherwise 1
     * or 0 mirrors the last argument passed to setServerAllowX5Proxy.
     */
    private int x5ProxyServerFlag = -1;

    public SettingPreferences(Context context) {
        initPreferences(context, false);
        // Registers only after initPreferences has assigned prefs, so the listener is attached to
        // the file that was just opened.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Opens the file for the current account id and creates a new shared editor for it. Any puts
     * still pending on the previous editor stay with that editor and are not written to the new
     * file. The isUserSwitch argument is not read.
     */
    private void initPreferences(Context context, boolean isUserSwitch) {
        String uid = AccountUtils.getCurrentUserId();
        // Copy the legacy setting.xml into the per-user preferences file if that one does not exist yet
        File settingFile = new File(AccountUtils.getUserDir(context), "setting.xml");
        if (settingFile.exists()) {
            // The per-user file is named after the account id returned by AccountUtils.
            File targetFile = AppUtils.getPreferencesFile(context, uid + ".xml");
            // A null target skips the copy.
            if (targetFile != null && !targetFile.exists()) {
                AppUtils.copyFile(context, settingFile, targetFile);
            }
        }

        // The copy runs before this open, so the first reads from the new file already see the
        // copied values.
        this.prefs = MultiProcPreferences.getSharedPreferences(context, uid, Context.MODE_MULTI_PROCESS);

        this.editor = prefs.edit();
    }

    public boolean isDeferCommit() {
        return deferCommit;
    }

    public void setDeferCommit(boolean deferCommit) {
        this.deferCommit = deferCommit;
    }

    /**
     * Writes everything pending on the shared editor, including values held back by deferred
     * setters, then turns deferral off for later calls.
     */
    public void flushAndResetDefer() {
        PrefsUtils.commit(editor);
        setDeferCommit(false);
    }

    /**
     * Commits the shared editor but leaves deferCommit unchanged, so deferred setters keep
     * batching afterwards.
     */
    public void commitEditor() {
        PrefsUtils.commit(editor);
    }

    /**
     * Called together with unregisterListener around the file swap in onUserSwitch.
     */
    public void registerListener() {
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void unregisterListener() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Left empty as a startup hook; the constructor has already opened the file.
     */
    @Override
    public void load() {
    }

    public boolean isNeedNotifySdcardSwitch() {
        return prefs.getBoolean("key_is_need_notify_sdcard_switch", false);
    }

    public void setNeedNotifySdcardSwitch(boolean isNeedNotify) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_is_need_notify_sdcard_switch", isNeedNotify));
    }

    /**
     * Reading can write here. When only the old pre_load key exists, its value (default true) is
     * copied through setPreLoad to the new key and its backup, so later calls take the else
     * branch. Example: pre_load=false with no new key returns false and stores false under both
     * new keys.
     */
    public boolean isPreLoad() {
        // Carry the old "pre_load" value over to the new key
        if (hasSetting("pre_load") && !hasSetting("setting_key_pre_load")) {
            boolean curValue = prefs.getBoolean("pre_load", true);
            setPreLoad(curValue);
            return curValue;
        } else {
            return prefs.getBoolean("setting_key_pre_load", true);
        }
    }

    /**
     * Both the main key and the backup key go into one editor and one commit, so they are written
     * together with the same value.
     */
    public void setPreLoad(boolean enable) {
        SharedPreferences.Editor localEditor = prefs.edit();
        localEditor.putBoolean("setting_key_pre_load_back_up", enable);
        localEditor.putBoolean("setting_key_pre_load", enable);
        PrefsUtils.commit(localEditor);
    }

    public boolean isShowFrequentVisit() {
        return prefs.getBoolean("setting_key_show_frequent_visit", true);
    }

    public void setShowFrequentVisit(boolean visible) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_key_show_frequent_visit", visible));
    }

    public boolean isToolbarMenuUpdationIcon() {
        return prefs.getBoolean("key_toolbar_menu_updation_icon", true);
    }

    public void setToolbarMenuUpdationIcon(boolean on) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_toolbar_menu_updation_icon", on));
    }

    public boolean isGestureMovePage() {
        return prefs.getBoolean("setting_key_gesture_move_page", false);
    }

    public void setGestureMovePage(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_key_gesture_move_page", enable));
    }

    public boolean isFastPage() {
        return prefs.getBoolean("key_fast_page", false);
    }

    public void setFastPage(boolean on) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_fast_page", on));
    }

    /**
     * Returns the stored favourite when fast page is on and -1 when it is off. On the first call
     * it also writes key_fast_page, so every later call takes the first branch. Without that key,
     * an older volume-turn flag turns fast page on with favourite 2; otherwise a stored favourite
     * other than -1 turns it on; otherwise it is switched off. Example: if only
     * key_volume_turn_page=true is stored, the call returns 2 and stores key_fast_page=true.
     */
    public int getFastPageMode() {
        if (hasSetting("key_fast_page")) {
            if (!isFastPage()) return -1;
        } else if (prefs.getBoolean("key_volume_turn_page", false)) {
            setFastPage(true);
            setFastPageFavorite(2);
        } else if (hasSetting("setting_key_fast_page_favorite")) {
            // A stored -1 is left to getFastPageFavorite below, which switches fast page off, so
            // this path then returns -1.
            if (prefs.getInt("setting_key_fast_page_favorite", 2) != -1)
                setFastPage(true);
        } else {
            setFastPage(false);
        }
        // getFastPageFavorite can rewrite both keys when the stored favourite is -1, so isFastPage
        // is read after it.
        int favourite = getFastPageFavorite();
        return isFastPage() ? favourite : -1;
    }

    /**
     * 弃用
     *
     * @return 系统SharedPreference中value的值
     */
    @Deprecated
    public int getFastPageFavorite() {
        // A stored -1 is normalised: fast page is switched off and the favourite is reset to 2, so
        // in that case this returns 2 rather than -1.
        if (prefs.getInt("setting_key_fast_page_favorite", 2) == -1) {
            setFastPage(false);
            setFastPageFavorite(2);
        }
        return prefs.getInt("setting_key_fast_page_favorite", 2);
    }

    public void setFastPageFavorite(int value) {
        // -1 means switching the feature off. It writes key_fast_page=false and leaves the stored
        // favourite as it was, so turning fast page back on brings back the previous favourite.
        if (value == -1) {
            setFastPage(false);
        } else {

            PrefsUtils.commit(prefs.edit().putInt("setting_key_fast_page_favorite", value));
        }
    }

    public boolean isVolumeTurnPageSetted() {
        return prefs.getBoolean("key_volume_turn_page_setted", false);

    }

    public void setVolumeTurnPageSetted(boolean on) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_volume_turn_page_setted", on));
    }

    /**
     * Goes through getFastPageMode, so it can migrate keys as a side effect.
     */
    public boolean isFastPageModeTwo() {
        return getFastPageMode() == 2;
    }

    /**
     * These checkbox states for the clear-data choices each have their own default. Clear-history,
     * browsing history, buffer, video cache and lbs info start checked; frequently visited,
     * cookies, passwords, form data, geolocation, video record, offline read data, bookmarks and
     * novels start unchecked.
     */
    public boolean isClearHistoryChecked() {
        return prefs.getBoolean("mKey4clearHistoryChecked", true);
    }

    public void setOffenVisitedChecked(boolean isVisible) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4offenvisitedChecked", isVisible));
    }

    public void setClearHistoryChecked(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4clearHistoryChecked", checked));
    }

    public boolean isOffenVisitedChecked() {
        return prefs.getBoolean("mKey4offenvisitedChecked", false);
    }

    public boolean isBrowsingHistoryChecked() {
        return prefs.getBoolean("mKey4browsingHistoryChecked", true);
    }

    public boolean isOfflineReadDataClearChecked() {
        return prefs.getBoolean("mKey4offlineReadDataClearChecked", false);
    }

    public void setBrowsingHistoryChecked(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4browsingHistoryChecked", checked));
    }

    public boolean isPasswordChecked() {
        return prefs.getBoolean("mKey4passwordChecked", false);
    }

    public void setPasswordChecked(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4passwordChecked", checked));
    }

    public boolean isBufferChecked() {
        return prefs.getBoolean("mKey4bufferChecked", true);
    }

    public void setBufferChecked(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4bufferChecked", checked));
    }

    public boolean isCookieChecked() {
        return prefs.getBoolean("mKey4cookieChecked", false);
    }

    public void setGeolocationPermissionChecked(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4GeolocationPermissionChecked", checked));
    }

    public boolean isGeolocationPermissionChecked() {
        return prefs.getBoolean("mKey4GeolocationPermissionChecked", false);
    }

    public void setCookieChecked(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4cookieChecked", checked));
    }

    public boolean isVideoCacheChecked() {
        return prefs.getBoolean("mKey4videocacheChecked", true);
    }

    public void setVideoRecordChecked(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4videoRecordChecked", enable));
    }

    public boolean isVideoRecordChecked() {
        return prefs.getBoolean("mKey4videoRecordChecked", false);
    }

    public void setOfflineReadDataClearChecked(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4offlineReadDataClearChecked", checked));
    }

    public boolean isFormDataSelected() {
        return prefs.getBoolean("mKey4formDataChecked", false);
    }

    public void setFormDataSelected(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4formDataChecked", checked));
    }

    public boolean isBookmarkSelected() {
        return prefs.getBoolean("mKey4bookmarkChecked", false);
    }

    public void setBookmarkSelected(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4bookmarkChecked", checked));
    }

    public boolean isNovelSelected() {
        return prefs.getBoolean("mKey4novelChecked", false);
    }

    public void setNovelSelected(boolean checked) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4novelChecked", checked));
    }

    public boolean isLbsInfoChecked() {
        return prefs.getBoolean("mKey4lbsInfoChecked", true);
    }

    public boolean isDisabledFeature() {
        return false;
    }

    public boolean isWwwTransformEnabled() {
        return prefs.getBoolean("setting_key_enable_www_transform", false);
    }

    /**
     * Unlike the setters around it, this commits the shared editor, so it also writes any puts
     * pending there.
     */
    public void setHoverToolBar(boolean on) {
        PrefsUtils.commit(editor.putBoolean("hover_tool_bar", on));
    }

    public boolean isHoverToolBar() {
        return prefs.getBoolean("hover_tool_bar", false);
    }

    public void setWwwTransformEnabled(boolean value) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_key_enable_www_transform", value));
    }

    /**
     * Returns 4 when nothing is stored; clearAllSettings removes the key, which brings back that
     * default.
     */
    public int getSavePasswordMode() {
        return prefs.getInt("setting_key_save_password", 4);
    }

    public int getX5ReadModeFontSizeGear() {
        return prefs.getInt("mKey4X5ReadModeFontSizeGear", 1);
    }

    /**
     * Removes the listed keys through one fresh editor and one commit. Keys not listed survive,
     * such as the home page index, sync digests, novel settings and the migration flags. Because a
     * separate editor is used, puts pending on the shared editor are neither written nor dropped
     * by this call.
     */
    public void clearAllSettings() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.remove("setting_key_auto_rotate").remove("setting_key_fast_page").
                remove("setting_key_link_underline").remove("setting_key_pre_load")
                .remove("key_fast_page").remove("setting_key_pre_load_back_up")
                .remove("setting_key_download_notify_sound").remove("setting_key_enable_www_transform")
                .remove("setting_key_transform_image_quality").remove("setting_key_save_password")
                .remove("setting_key_enable_gesture").remove("setting_key_enable_animation")
                .remove("setting_key_show_webview_zoom").remove("setting_key_fast_page_favorite")
                .remove("setting_key_broker_page_size").remove("setting_key_url_security_test")
                .remove("setting_key_file_security_test").remove("key_volume_turn_page_setted")
                .remove("key_volume_turn_page").remove("setting_key_exit_with_confirm")
                .remove("setting_key_webkit_full").remove("setting_key_install_confirmation")
                .remove("mKey4clearHistoryChecked").remove("mKey4browsingHistoryChecked")
                .remove("mKey4offenvisitedChecked").remove("mKey4passwordChecked")
                .remove("mKey4bufferChecked").remove("mKey4cookieChecked")
                .remove("mKey4lbsInfoChecked").remove("mKey4offlineReadDataClearChecked").
                remove("key_open_offen_visited").
                remove("mKey4X5ReadModeFontSizeGear").
                remove("setting_key_gesture_move_page").
                remove("mKey4EnableX5ProxyPre");
        ed.remove("mKey4EnableX5Proxy").
                remove("KeyImageQualityOption").
                remove("key_autoremove_ads").
                remove("Key4FitScreen");
        ed.remove("mKey4EnableServerAllowX5Proxy");
        ed.remove("mKey4EnableMobilePublishing");

        ed.remove("setting_user_agent_key");
        ed.remove("setting_download_key");
        ed.remove("setting_enable_remember_scale");
        ed.remove("setting_title_x5proxy_webp_support");
        ed.remove("setting_title_log_fisrttext_firstscreen");
        ed.remove("setting_custom_proxy_ip");
        ed.remove("setting_custom_proxy_port");
        ed.remove("Key4EnableLogCatLog");

        ed.remove("Key4EnableX5QHead");
        ed.remove("setting_title_enable_x5_PreConn_supporting");
        ed.remove("Key4DownloadLimitNonwifi");
        ed.remove("setting_key_show_frequent_visit");
        // Keeps the in-memory download value in step with getDownloadKey, which returns 0 once its
        // key is removed.
        DownloadSettings.downloadKey = 0;
        PrefsUtils.commit(ed);
    }

    /**
     * If the key is missing, the account's home page index is taken when it is 0 or 1 and stored,
     * and any other value is stored as 0. Example: no key and account index 1 stores 1 and returns
     * 1. Account index 5 becomes -1, stores 0, then falls through to the stored value of 0. When
     * the key exists, no account lookup happens.
     */
    public int getLastHomePageIndex() {
        int index = -1;
        if (!prefs.contains("key_last_home_page_index")) {
            AccountInfo accountInfo = BrowserEngine.getInstance().getAccountService().getAccountInfo();
            if (accountInfo != null) {
                index = accountInfo.getHomePageIndex();
                if (index < 0 || index > 1) {
                    index = -1;
                }
            }
            // Stores 0 when the account gave nothing usable, so once this write is committed,
            // later calls find the key and skip the account lookup.
            setLastHomePageIndex((index < 0) ? 0 : index);
        }

        if (index == -1) {
            // index is still -1 here when the key already existed or the account value was
            // unusable. In that case a first launch yields 0, and otherwise the stored value
            // (default 0) is returned.
            return BrowserLauncher.getInstance().isFirstLaunch() ? 0 : prefs.getInt("key_last_home_page_index", 0);
        } else {
            return index;
        }
    }

    /**
     * Follows deferCommit. While deferred, contains() in getLastHomePageIndex still reports the
     * key as missing, so the account lookup is repeated on each call until a commit.
     */
    public void setLastHomePageIndex(int index) {
        editor.putInt("key_last_home_page_index", index);
        if (!deferCommit) {
            PrefsUtils.commit(editor);
        }
    }

    public int getHomePageType() {
        // 0 maps to 0 and any other index maps to 1.
        return getLastHomePageIndex() == 0 ? 0 : 1;
    }

    /**
     * Called on the main thread at the end of refreshMainWindow.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * A plain list, notified in insertion order. Adding the same listener twice makes it run
     * twice, and remove drops only the first match.
     */
    ArrayList<RefreshListener> refreshListeners = new ArrayList<>();

    public void addRefreshListener(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /**
     * Unregisters from the old file before initPreferences replaces it; doing so afterwards would
     * leave this listener attached to a file no longer in use. Neither id is read, because the new
     * file is chosen from AccountUtils.getCurrentUserId().
     */
    @Override
    public void onUserSwitch(String oldID, String newID) {
        unregisterListener();
        reloadAfterUserSwitch();
        registerListener();
    }

    /**
     * Marks the engine config as not loaded, reopens the preferences, then schedules the UI
     * refresh, so the refresh posted last runs after the new file is open.
     */
    private void reloadAfterUserSwitch() {
        Context context = BrowserEngine.getInstance().getContext();
        BrowserEngine.getInstance().getConfig().setConfigLoaded(false);
        initPreferences(context, true);
        refreshMainWindow();
    }

    /**
     * Posts to the main looper because the work touches the activity window and the page layout.
     * Callers on any thread return at once, before the refresh has run.
     */
    public void refreshMainWindow() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // With no current activity, the window flag, engine refresh and relayout are
                // skipped, but listeners are still notified.
                Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    // The same window flag is added when BootSettings asks to hide the bottom and
                    // removed otherwise.
                    if (BootSettings.getInstance().isHideBottom()) {
                        final int smartBarFlag = 16;
                        BrowserEngine.getInstance().getWindowFlagsManager().addFlag(activity.getWindow(), smartBarFlag);
                    } else {
                        final int smartBarFlag = 16;
                        BrowserEngine.getInstance().getWindowFlagsManager().removeFlag(activity.getWindow(), smartBarFlag);
                    }

                    refreshEngine();
                    PageLayoutManager.getInstance().relayout();
                }

                // Listeners run last, after any engine refresh and relayout.
                for (RefreshListener r : refreshListeners) {
                    r.onRefresh();
                }
            }
        });
    }

    /**
     * Package-private hook that asks the engine to apply its settings again.
     */
    void refreshEngine() {
        BrowserEngine.getInstance().applySettings();
    }

    /**
     * Returns the file that is current at call time; after a user switch, a reference kept by the
     * caller still points at the previous user's file.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Only the ChromeNet key is acted on: true maps to netType 0 and false to 1, then the config
     * is saved. The value is read again through isUseChromeNet, so if the key was removed, the
     * default true gives netType 0.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("setting_title_enable_useChromeNet".equals(key)) {
            WupConfig config = ChromeNetUtils.getWupConfig();
            config.netType = this.isUseChromeNet() ? 0 : 1;
            config.save();
        }
    }

    public void setSuperFlowLastClearTime(long time) {
        PrefsUtils.commit(prefs.edit().putLong("mKey4SuperFlowLastClearTime", time));
    }

    public long getSuperFlowLastClearTime() {
        return prefs.getLong("mKey4SuperFlowLastClearTime", 0);
    }


    /**
     * Updates the cache before writing, so isServerAllowX5Proxy answers from memory from now on,
     * whatever the commit does.
     */
    public void setServerAllowX5Proxy(boolean enable) {
        x5ProxyServerFlag = enable ? 1 : 0;
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4EnableServerAllowX5Proxy", enable));
    }

    /**
     * Reads the stored value (default false) only while the cache still holds -1.
     */
    public boolean isServerAllowX5Proxy() {
        if (x5ProxyServerFlag != -1) {
            return x5ProxyServerFlag == 1;
        }
        return prefs.getBoolean("mKey4EnableServerAllowX5Proxy", false);
    }

    /**
     * Saves the current proxy state under mKey4EnableX5ProxyPre before writing the new one, in two
     * separate commits. Example: from the default true, setX5Proxy(false) leaves Pre=true and
     * Proxy=false.
     */
    public void setX5Proxy(boolean enable) {
        setX5ProxyPre(isX5Proxy());
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4EnableX5Proxy", enable));
    }

    public boolean isX5Proxy() {
        return prefs.getBoolean("mKey4EnableX5Proxy", true);
    }

    public void setX5ProxyPre(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4EnableX5ProxyPre", enable));
    }

    public boolean isX5ProxyWebpSupport() {
        return prefs.getBoolean("setting_title_x5proxy_webp_support", true);
    }

    public void setX5ProxyWebpSupport(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_x5proxy_webp_support", enable));
    }

    public boolean isX5FlashFullscreen() {
        return prefs.getBoolean("setting_title_x5_flash_fullscreen", true);
    }

    public void setX5FlashFullscreen(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_x5_flash_fullscreen", enable));
    }

    public void setLogFirstTextFirstScreen(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_log_fisrttext_firstscreen", enable));
    }

    public boolean isLogFirstTextFirstScreen() {
        return prefs.getBoolean("setting_title_log_fisrttext_firstscreen", false);
    }


    public boolean isX5ProxyEncryptRequestSupport() {
        return prefs.getBoolean("setting_title_x5proxy_encrypt_request_support", true);
    }

    public void setX5ProxyEncryptRequestSupport(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_x5proxy_encrypt_request_support", enable));
    }

    public boolean isRememberScale() {
        return prefs.getBoolean("setting_enable_remember_scale", true);
    }

    public void setUserAgentKey(int userAgentKey) {
        PrefsUtils.commit(prefs.edit().putInt("setting_user_agent_key", userAgentKey));
    }

    /**
     * The stored value wins either way; only the default depends on the alternate user agent
     * preference, which gives 2 instead of 0.
     */
    public int getUserAgentKey() {
        return ActivityUtils.preferAlternateUserAgent()
                ? prefs.getInt("setting_user_agent_key", 2)
                : prefs.getInt("setting_user_agent_key", 0);
    }

    /**
     * Sets the in-memory value before committing, so readers of DownloadSettings.downloadKey see
     * it at once.
     */
    public void setDownloadKey(int downloadKey) {
        DownloadSettings.downloadKey = downloadKey;
        PrefsUtils.commit(prefs.edit().putInt("setting_download_key", downloadKey));
    }

    public int getDownloadKey() {
        return prefs.getInt("setting_download_key", 0);
    }

    public void setCustomProxyIp(String ip) {
        PrefsUtils.commit(prefs.edit().putString("setting_custom_proxy_ip", ip));
    }

    public void setCustomProxyPort(String port) {
        PrefsUtils.commit(prefs.edit().putString("setting_custom_proxy_port", port));
    }

    /**
     * Returns an empty string, not null, when unset; the same holds for the port.
     */
    public String getCustomProxyIp() {
        return prefs.getString("setting_custom_proxy_ip", "");
    }

    public String getCustomProxyPort() {
        return prefs.getString("setting_custom_proxy_port", "");
    }

    public void setX5ProxyPackagingSubresource(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_enable_x5proxy_packaging_subresource", enable));
    }

    public boolean isX5ProxyPackagingSubresource() {
        return prefs.getBoolean("setting_title_enable_x5proxy_packaging_subresource", false);
    }

    public void setX5ProxyWifiPackagingSubresource(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_enable_x5proxy_WIFI_packaging_subresource", enable));
    }

    public boolean isX5ProxyWifiPackagingSubresource() {
        return prefs.getBoolean("setting_title_enable_x5proxy_WIFI_packaging_subresource", false);
    }

    public void setUseChromeNet(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_enable_useChromeNet", enable));
    }

    public boolean isUseChromeNet() {
        return prefs.getBoolean("setting_title_enable_useChromeNet", true);
    }

    public void setX5ProxySpdySupporting(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_enable_x5proxy_SPDY_supporting", enable));
    }

    public boolean isX5ProxySpdySupporting() {
        return prefs.getBoolean("setting_title_enable_x5proxy_SPDY_supporting", false);
    }

    public void setX5PreConnSupporting(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("setting_title_enable_x5_PreConn_supporting", enable));
    }

    public boolean isX5PreConnSupporting() {
        return prefs.getBoolean("setting_title_enable_x5_PreConn_supporting", true);
    }

    public void setDebugImageQuality(int quality) {
        PrefsUtils.commit(prefs.edit().putInt("key_qb_debug_image_quality", quality));
    }

    public int getDebugImageQuality() {
        return prefs.getInt("key_qb_debug_image_quality", -1);
    }

    /**
     * The debug value, returned as stored (default -1), overrides the option whenever debug
     * quality is enabled.
     */
    public int getImageQuality() {
        if (isDebugImageQualityEnabled()) {
            return getDebugImageQuality();
        } else {
            switch (getImageQualityOption()) {
                case 0: {
                    return 2;
                }
                case 2: {
                    // Example: option 2 gives 6 on Wi-Fi and 4 otherwise.
                    return Apn.isWifiMode() ? 6 : 4;
                }
                // Covers option 1, which is the default from getImageQualityOption, and any
                // unknown option.
                default: {
                    return -1;
                }
            }
        }
    }

    public boolean isDebugImageQualityEnabled() {
        return prefs.getBoolean("key_qb_debug_image_quality_enabled", false);
    }

    public void setDebugImageQualityEnabled(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_qb_debug_image_quality_enabled", enable));
    }


    public void setX5QHead(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("Key4EnableX5QHead", enable));
    }

    /**
     * Uses two separate commits, so a read between them can pair the new x with the old y.
     */
    public void setHoverButtonPosition(int x, int y) {
        PrefsUtils.commit(prefs.edit().putInt("key_fullscreen_hover_button_postion_x", x));
        PrefsUtils.commit(prefs.edit().putInt("key_fullscreen_hover_button_postion_y", y));
    }

    /**
     * -1 in either coordinate is the unset value, the same one written by
     * resetHoverButtonPosition.
     */
    public HoverButtonPosition getHoverButtonPosition() {
        int x = prefs.getInt("key_fullscreen_hover_button_postion_x", -1);
        int y = prefs.getInt("key_fullscreen_hover_button_postion_y", -1);
        return new HoverButtonPosition(x, y);
    }

    public void resetHoverButtonPosition() {
        PrefsUtils.commit(prefs.edit().putInt("key_fullscreen_hover_button_postion_x", -1));
        PrefsUtils.commit(prefs.edit().putInt("key_fullscreen_hover_button_postion_y", -1));
    }

    /**
     * Enabling without ad-filter support forces the proxy on through setX5Proxy, which also
     * records the previous proxy state. Disabling leaves the proxy as it is.
     */
    public void setAutoRemoveAds(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_autoremove_ads", enable));
        if (enable && !BrowserEngine.getInstance().getConfig().isAdFilterSupported()) {
            setX5Proxy(true);
        }
    }

    /**
     * The stored value (default true) counts only when the engine supports ad filtering or the
     * proxy is on; otherwise the result is false, whatever was stored.
     */
    public boolean isAutoRemoveAds() {
        if (BrowserEngine.getInstance().getConfig().isAdFilterSupported()) {
            return prefs.getBoolean("key_autoremove_ads", true);
        } else if (isX5Proxy()) {
            return prefs.getBoolean("key_autoremove_ads", true);
        }
        return false;
    }

    public void setBlockAdvToaster(boolean show) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_block_adv_toaster", show));
    }

    public boolean isBlockAdvToaster() {
        return prefs.getBoolean("key_block_adv_toaster", true);
    }

    /**
     * True when the toaster is enabled and more than 86,400,000 ms (24 hours) have passed since
     * recordAdvToasterTime. With no recorded time the base is 0, so the first check passes
     * whenever the toaster is enabled. Example: recorded 1,000 and now 86,401,001 gives a gap of
     * 86,400,001, which passes.
     */
    public boolean shouldShowAdvToaster() {
        boolean isBlockAdvToasterEnable = prefs.getBoolean("key_block_adv_toaster", true);
        long lastBlockAdvToasterTime = prefs.getLong("key_last_block_adv_toaster_time", 0);
        long currentBlockAdvToasterTime = System.currentTimeMillis();
        // 1000*60*60*24 is 86,400,000, which fits in an int before it is compared with the long
        // difference.
        return (isBlockAdvToasterEnable && (currentBlockAdvToasterTime - lastBlockAdvToasterTime) > (1000 * 60 * 60 * 24));
    }

    /**
     * Stamps the current time, which starts the next 24-hour window checked by
     * shouldShowAdvToaster.
     */
    public void recordAdvToasterTime() {
        PrefsUtils.commit(prefs.edit().putLong("key_last_block_adv_toaster_time", System.currentTimeMillis()));
    }

    public int getImageQualityOption() {
        return prefs.getInt("KeyImageQualityOption", 1);
    }

    public void setImageQualityOption(int value) {
        PrefsUtils.commit(prefs.edit().putInt("KeyImageQualityOption", value));
    }

    public boolean isFitScreen() {
        return prefs.getBoolean("Key4FitScreen", false);
    }

    /**
     * Writes the fit-screen key and the mobile-publishing key with the same value, then passes it
     * to the engine, so isNeedShowMobilePublishing follows the last fit-screen choice.
     */
    public void setFitScreen(boolean isFitScreen) {
        PrefsUtils.commit(prefs.edit().putBoolean("Key4FitScreen", isFitScreen));
        PrefsUtils.commit(prefs.edit().putBoolean("mKey4EnableMobilePublishing", isFitScreen));
        BrowserEngine.getInstance().setFitScreen(isFitScreen);
    }

    public boolean isNeedShowMobilePublishing() {
        return prefs.getBoolean("mKey4EnableMobilePublishing", false);
    }

    public boolean isSiteMode() {
        return prefs.getBoolean("Key4SiteMode", false);
    }

    public boolean isDownloadLimitNonwifi() {
        return prefs.getBoolean("Key4DownloadLimitNonwifi", true);
    }

    public void setSiteMode(boolean siteMode) {
        PrefsUtils.commit(prefs.edit().putBoolean("Key4SiteMode", siteMode));
    }

    public void setDownloadLimitNonWifi(boolean limit) {
        PrefsUtils.commit(prefs.edit().putBoolean("Key4DownloadLimitNonwifi", limit));
    }

    /**
     * The key is prefixed with WupConfig.getUserId(), so each id keeps its own flag in this file.
     * When that id changes, the getter falls back to the default true.
     */
    public boolean isNeedAddChannelApp() {
        String userId = WupConfig.getUserId();
        return prefs.getBoolean(userId + "_key_need_add_channel_app", true);
    }

    /**
     * Must use the same id prefix as the getter; follows deferCommit.
     */
    public void setNeedAddChannelApp(boolean isNeed) {
        String userId = WupConfig.getUserId();
        this.editor.putBoolean(userId + "_key_need_add_channel_app", isNeed);
        if (!deferCommit) {
            PrefsUtils.commit(this.editor);
        }
    }

    /**
     * Returns -1 when no status has been stored.
     */
    public int getAppUpdateStatus() {
        return prefs.getInt("key_app_update_status_1660", -1);
    }

    public void setAppUpdateStatus(int status) {
        this.editor.putInt("key_app_update_status_1660", status);
        if (!deferCommit) {
            PrefsUtils.commit(this.editor);
        }
    }

    public boolean isNeedCheckAppUpdate() {
        return prefs.getBoolean("key_need_check_app_update_61", true);
    }

    public void setNeedCheckAppUpdate(boolean isNeed) {
        this.editor.putBoolean("key_need_check_app_update_61", isNeed);
        if (!deferCommit) {
            PrefsUtils.commit(this.editor);
        }
    }

    public boolean isHaveRefreshAppIcon() {
        return prefs.getBoolean("key_have_refresh_app_icon", false);
    }

    public void setHaveRefreshAppIcon(boolean havefresh) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_have_refresh_app_icon", havefresh));
    }

    public boolean isNeedRefreshUrlAppIcon() {
        return prefs.getBoolean("key_need_refresh_url_app_icon", true);
    }

    public void setNeedRefreshUrlAppIcon(boolean refresh) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_need_refresh_url_app_icon", refresh));
    }

    public boolean isNeedClearAppMd5() {
        return prefs.getBoolean("key_need_clear_app_md5", true);
    }

    public void setNeedClearAppMd5(boolean refresh) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_need_clear_app_md5", refresh));
    }

    /**
     * synchronized on this instance; this serialises only this getter and its setter, since the
     * other accessors are not synchronized.
     */
    public synchronized boolean isGetRecommendApp() {
        return prefs.getBoolean("key_is_get_recommend_app", false);
    }

    public synchronized void setGetRecommendApp(boolean value) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_is_get_recommend_app", value));
    }

    public boolean isAppDataChanged() {
        return prefs.getBoolean("key_is_appdata_changed", false);
    }

    public void setAppDataChanged(boolean isChanged) {
        this.editor.putBoolean("key_is_appdata_changed", isChanged);
        if (!deferCommit) {
            PrefsUtils.commit(this.editor);
        }
    }

    public boolean isBookmarkSuccessAlready() {
        return prefs.getBoolean("key_bookmark_success_already", false);
    }

    public void setBookmarkSuccessAlready(boolean isSuc) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_bookmark_success_already", isSuc));
    }

    public long getAppDataReportTime() {
        return prefs.getLong("key_appdata_report_time", 0);
    }

    public void setAppDataReportTime(long time) {
        this.editor.putLong("key_appdata_report_time", time);
        if (!deferCommit) {
            PrefsUtils.commit(this.editor);
        }
    }

    public void setAddBmToFolderUuid(int uuid) {
        PrefsUtils.commit(prefs.edit().putInt("key_add_bm_to_folder_uuid", uuid));
    }

    public int getAddBmToFolderUuid() {
        return prefs.getInt("key_add_bm_to_folder_uuid", 819087957);
    }


    public int getBmPushRequestCount() {
        return prefs.getInt("key_bm_push_request_count", 0);
    }

    public void setBmPushRequestCount(int value) {
        PrefsUtils.commit(prefs.edit().putInt("key_bm_push_request_count", value));
    }

    public boolean isEnableSimpleWebpage() {
        return prefs.getBoolean("key_is_enable_simple_webpage", false);
    }

    /**
     * Also drives the engine's fit-screen mode through the same engine call as setFitScreen, but
     * does not touch Key4FitScreen.
     */
    public void setEnableSimpleWebpage(boolean isChanged) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_is_enable_simple_webpage", isChanged));
        BrowserEngine.getInstance().setFitScreen(isChanged);
    }

    /**
     * Returns null, not an empty string, when unset.
     */
    public String getWeiyunCategoryMd5() {
        return prefs.getString("key_weiyun_category_md5", null);
    }

    public void setWeiyunCategoryMd5(String value) {
        PrefsUtils.commit(prefs.edit().putString("key_weiyun_category_md5", value));
    }

    public long getWeiyunRefreshTime(String key) {
        // The caller's key is appended straight to the prefix, so each key gets its own timestamp;
        // a null key becomes the text "null" through string concatenation.
        return prefs.getLong("key_weiyun_refresh_time" + key, 0);
    }

    public void setWeiyunRefreshTime(String key, long value) {
        PrefsUtils.commit(prefs.edit().putLong("key_weiyun_refresh_time" + key, value));
    }

    /**
     * Returns false instead of throwing while prefs is null.
     */
    public boolean hasSetting(String prefsKeys) {
        if (this.prefs != null)
            return this.prefs.contains(prefsKeys);
        return false;
    }

    public long getSearchLastSearchTime() {
        return this.prefs.getLong("key_search_last_search_dirext_time", 0);
    }

    public void setSearchLastSearchTime(long value) {
        PrefsUtils.commit(prefs.edit().putLong("key_search_last_search_dirext_time", value));
    }

    public String getNovelToken() {
        return prefs.getString("key_novel_token", "");
    }

    public void setNovelToken(String token) {
        // Commits the shared editor, which also flushes any other puts pending there.
        PrefsUtils.commit(editor.putString("key_novel_token", token));
    }

    public String getNovelShelfMd5() {
        return prefs.getString("key_novel_shelf_md5", "");
    }

    public void setNovelShelfMd5(String md5) {
        PrefsUtils.commit(prefs.edit().putString("key_novel_shelf_md5", md5));
    }

    public int getNovelUserType() {
        return prefs.getInt("key_novel_user_type", 0);
    }

    public void setNovelUserType(int userType) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_user_type", userType));
    }


    public void setNovelIsSynTencentWenxue(boolean isSyn) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_novel_is_syn_tencent_wenxue", isSyn));
    }

    public boolean isNovelIsSynTencentWenxue() {
        return prefs.getBoolean("key_novel_is_syn_tencent_wenxue", false);
    }

    public void setNovelIsPostUpdate(boolean isUpdate) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_novel_is_post_update", isUpdate));
    }

    public boolean isNovelIsPostUpdate() {
        return prefs.getBoolean("key_novel_is_post_update", true);
    }

    public void setNovelIsSynTencentWenxueCheckResult(boolean isGuest) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_novel_is_syn_tencent_wenxue_checkresult", isGuest));
    }

    public boolean isNovelIsSynTencentWenxueCheckResult() {
        return prefs.getBoolean("key_novel_is_syn_tencent_wenxue_checkresult", false);
    }

    public boolean isNovelShowTxwenxueSyncPrompt() {
        return prefs.getBoolean("key_novel_show_txwenxue_sync_prompt", true);
    }

    public void setNovelShowTxwenxueSyncPrompt(boolean show) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_novel_show_txwenxue_sync_prompt", show));
    }

    public void setNovelIsNeverSynTxwx(boolean show) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_novel_is_never_syn_txwx", show));
    }

    public boolean isNovelIsNeverSynTxwx() {
        return prefs.getBoolean("key_novel_is_never_syn_txwx", true);
    }


    public int getNovelPageType() {
        return prefs.getInt("key_novel_page_type", 5);
    }

    public void setNovelPageType(int pageType) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_page_type", pageType));
    }


    public int getNovelShelfType() {
        return prefs.getInt("key_novel_shelf_type", 0);
    }

    public void setNovelShelfType(int pageType) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_shelf_type", pageType));
    }

    public int getNovelPreparedChapterNum() {
        return prefs.getInt("key_novel_preparedchapter_num", 2);
    }

    public void setNovelPreparedChapterNum(int value) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_preparedchapter_num", value));
    }

    public int getNovelSkin() {
        return prefs.getInt("key_novel_skin", 1);
    }

    public void setNovelSkin(int value) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_skin", value));
    }

    public int getNovelLastSkin() {
        return prefs.getInt("key_novel_last_skin", 1);
    }

    public void setNovelLineSpace(int value) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_line_space", value));
    }

    public int getNovelLineSpace() {
        return prefs.getInt("key_novel_line_space", 10);
    }

    public void setNovelLastSkin(int value) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_last_skin", value));
    }

    public boolean isNovelUserConfigModified() {
        return prefs.getBoolean("key_novel_user_config_modified", false);
    }

    public void setNovelUserConfigModified(boolean flag) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_novel_user_config_modified", flag));
    }

    public int getNovelChaplistOrder() {
        return prefs.getInt("key_novel_chaplist_order", 0);
    }

    public void setNovelChaplistOrder(int order) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_chaplist_order", order));
    }

    /**
     * Clamps on read to 1..7 with a default of 3. Example: a stored 9 reads as 7 and a stored 0
     * reads as 1.
     */
    public int getNovelContentPageFontSize() {
        int size = prefs.getInt("key_novel_content_page_font_size", 3);
        size = size <= 7 ? size : 7;
        size = size >= 1 ? size : 1;
        return size;
    }

    public void setNovelContentPageFontSize(int value) {
        // Clamped the same way before storing, so values written here always stay within 1..7.
        value = value <= 7 ? value : 7;
        value = value >= 1 ? value : 1;
        PrefsUtils.commit(prefs.edit().putInt("key_novel_content_page_font_size", value));
    }

    public void setNovelContentAutoReadSpeed(int speed) {
        // Clamped to 1..30 before storing. Example: 0 becomes 1 and 45 becomes 30. This commits
        // through the platform editor directly rather than through PrefsUtils.
        int realSpeed = speed >= 1 ? speed : 1;
        realSpeed = realSpeed <= 30 ? realSpeed : 30;
        prefs.edit().putInt("key_novel_content_auto_read_speed", realSpeed).commit();
    }

    public int getNovelContentAutoReadSpeed() {
        // Values are clamped to 1..30 on read as well, with a default of 16.
        int speed = prefs.getInt("key_novel_content_auto_read_speed", 16);
        speed = speed >= 1 ? speed : 1;
        speed = speed <= 30 ? speed : 30;
        return speed;
    }

    public void setNovelContentAutoReadSpeedByRoll(int speed) {
        // Unlike the timed speed, this value is stored and returned without clamping.
        prefs.edit().putInt("key_novel_content_auto_read_speed_by_roll", speed).commit();
    }

    public int getNovelContentAutoReadSpeedByRoll() {
        return prefs.getInt("key_novel_content_auto_read_speed_by_roll", 16);
    }

    public int getNovelAutoReadType() {
        return prefs.getInt("key_novel_auto_read_type", 1);
    }

    public void setNovelAutoReadType(int autoReadType) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_auto_read_type", autoReadType));
    }


    public String getNovelShelfSysTime() {
        return prefs.getString("key_novel_shelf_sys_time", "");
    }

    public void setNovelShelfSysTime(String sysTime) {
        PrefsUtils.commit(prefs.edit().putString("key_novel_shelf_sys_time", sysTime));
    }

    public boolean isNovelContentLightEnable() {
        return prefs.getBoolean("key_novel_content_light_enable", false);
    }

    public void setNovelContentLightEnable(boolean enable) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_novel_content_light_enable", enable));
    }

    public int getNovelLightValue() {
        return prefs.getInt("key_novel_light_value", 0);
    }

    public void setNovelLightValue(int value) {
        PrefsUtils.commit(prefs.edit().putInt("key_novel_light_value", value));
    }

    public void setSearchEngineItemMd5(String md5) {
        PrefsUtils.commit(prefs.edit().putString("key_search_engine_item_md5", md5));
    }

    public String getSearchEngineItemMd5() {
        // Returns a built-in digest string when the key is unset, so a first read does not return
        // empty.
        return prefs.getString("key_search_engine_item_md5", "bc1f29a814ca1b31668aa0f0d7d6d92e");
    }

    public void setLastRequestSearchEngineTime(long time) {
        PrefsUtils.commit(prefs.edit().putLong("key_last_request_search_engine_time", time));
    }

    public long getLastRequestSearchEngineTime() {
        return prefs.getLong("key_last_request_search_engine_time", 0);
    }


    public int getNovelDbVersionOffline() {
        return prefs.getInt("key_novel_db_version_offline", 0);
    }

    public void setNovelDbVersionOffline(int value) {
        // Writes through the shared editor and commits it, flushing any other pending puts;
        // setNovelDbVersionV58 does the same.
        PrefsUtils.commit(editor.putInt("key_novel_db_version_offline", value));
    }

    public boolean isNovelDbVersionV58() {
        return prefs.getBoolean("key_novel_db_version_v5_8", true);
    }

    public void setNovelDbVersionV58(boolean value) {
        PrefsUtils.commit(editor.putBoolean("key_novel_db_version_v5_8", value));
    }


    public boolean isNeedMergeSettingsFromUserdatamanager() {
        return prefs.getBoolean("key_need_merge_settings_from_userdatamanager", true);
    }

    /**
     * With commit false, the value only waits in the shared editor until a later commit of that
     * editor. Meanwhile the getter reads the file and keeps returning the old value (default
     * true).
     */
    public void setNeedMergeSettings(boolean need, boolean commit) {
        this.editor.putBoolean("key_need_merge_settings_from_userdatamanager", need);
        if (commit) {
            PrefsUtils.commit(this.editor);
        }
    }

    public boolean isNeedRequestUpdateApp() {
        return prefs.getBoolean("key_need_request_update_app", false);
    }


    public void setLoginStatus(boolean login) {
        PrefsUtils.commit(editor.putBoolean("login_status", login));
    }

    /**
     * While the boot flag is clear, this sets the flag and returns an empty string, so the stored
     * digest is skipped on that call and used on later calls for as long as the flag stays set.
     */
    public String getSyncMd5() {
        if (BootFlags2.isFlagClear(262144)) {
            BootFlags2.addFlag(262144);
            return "";
        } else {
            return prefs.getString("sync_md5", "");
        }
    }

    public String getBookmarkSyncMd5() {
        return prefs.getString("bookmark_sync_md5", "");
    }

    public void setBookmarkSyncMd5(String md5) {
        // Commits the shared editor, so values left pending by commit=false setters are written
        // with it.
        editor.putString("bookmark_sync_md5", md5);
        PrefsUtils.commit(editor);
    }

    public String getSyncOpmd5() {
        return prefs.getString("sync_opmd5", "");
    }

    public void setPadBookmarkMd5(String md5) {
        editor.putString("pad_bookmark_md5", md5);
        PrefsUtils.commit(editor);
    }

    public String getPadBookmarkMd5() {
        return prefs.getString("pad_bookmark_md5", "");
    }

    public String getPcBookmarkMd5() {
        return prefs.getString("pc_bookmark_md5", "");
    }

    public void setPcBookmarkMd5(String md5) {
        editor.putString("pc_bookmark_md5", md5);
        PrefsUtils.commit(editor);
    }

    public long getLastSyncBookmarkTime() {
        return prefs.getLong("last_sync_bookmark_time", 0);
    }

    public void setLastSyncBookmarkTime(long time) {
        editor.putLong("last_sync_bookmark_time", time);
        PrefsUtils.commit(editor);
    }

    public long getLastSyncTime() {
        return prefs.getLong("last_sync_time", 0);
    }

    public long getSearchHistoryMaxVersion() {
        return prefs.getLong("key_search_history_max_version", 0);
    }

    public void setSearchHistoryMaxVersion(long version) {
        editor.putLong("key_search_history_max_version", version);
        PrefsUtils.commit(editor);
    }

    /**
     * Setters in this group take a commit flag. False leaves the value pending in the shared
     * editor, so several can be written together by a final call passing true or by commitEditor.
     */
    public void setHaveImportOldSnapshotV33(boolean have, boolean commit) {
        editor.putBoolean("key_have_import_old_snapshot_for_v3.3", have);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setAddVersionColumn(boolean add, boolean commit) {
        editor.putBoolean("key_add_version_column", add);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setAddPropertyColumn(boolean add, boolean commit) {
        editor.putBoolean("key_add_property_column", add);
        if (commit)
            PrefsUtils.commit(editor);
    }

    /**
     * Returns true when never written; the same default applies to the other column, snapshot and
     * version flags below.
     */
    public boolean isAddPropertyColumn() {
        return prefs.getBoolean("key_add_property_column", true);
    }

    public boolean isAddPositionColumn() {
        return prefs.getBoolean("key_add_position_column", true);
    }

    public void setAddPositionColumn(boolean add, boolean commit) {
        editor.putBoolean("key_add_position_column", add);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setAddAccessedColumn(boolean add, boolean commit) {
        editor.putBoolean("key_add_accessed_column", add);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setAddColumnsPushUid(boolean add, boolean commit) {
        editor.putBoolean("key_add_columns_push_uid", add);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isAddColumnsPushCacheUid() {
        return prefs.getBoolean("key_add_columns_push_cache_uid", true);
    }

    public void setAddFastlinkGroupColumn(boolean add) {
        PrefsUtils.commit(editor.putBoolean("key_add_fastlink_group_column", add));
    }

    public boolean isAddFastlinkGroupColumn() {
        return prefs.getBoolean("key_add_fastlink_group_column", true);
    }

    public void setAddAppactionParentColumn(boolean add) {
        PrefsUtils.commit(editor.putBoolean("key_add_appaction_parent_column", add));
    }

    public boolean isAddAppactionParentColumn() {
        return prefs.getBoolean("key_add_appaction_parent_column", true);
    }

    public void setAddColumnsPushCacheUid(boolean add, boolean commit) {
        editor.putBoolean("key_add_columns_push_cache_uid", add);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isAddAccessedColumn() {
        return prefs.getBoolean("key_add_accessed_column", true);
    }

    public void setAddColumnsFor42(boolean add, boolean commit) {
        editor.putBoolean("key_add_columns_for_42", add);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isAddColumnsFor42() {
        return prefs.getBoolean("key_add_columns_for_42", true);
    }

    public void setCheckSnapshotUpdateX5_40B2(boolean check, boolean commit) {
        editor.putBoolean("key_check_snapshot_update_x5_40B2", check);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setCheckAppForSamsung3437(boolean check, boolean commit) {
        editor.putBoolean("key_check_app_for_samsung_34_37", check);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isCheckAppForSamsung3437() {
        return prefs.getBoolean("key_check_app_for_samsung_34_37", true);
    }

    public boolean isAddColumnsPushUid() {
        return prefs.getBoolean("key_add_columns_push_uid", true);
    }

    public String getAppBookmarkMd5() {
        return prefs.getString("app_bookmark_md5", "");
    }

    public void setCheckSnapshotUpdateFor35(boolean check, boolean commit) {
        editor.putBoolean("key_check_snapshot_update_for_35", check);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setCheckSnapshotUpdateFor60GameRelease(boolean check, boolean commit) {
        editor.putBoolean("key_check_snapshot_update_for_60_game_release", check);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setResetUnaccessedApps(boolean check, boolean commit) {
        editor.putBoolean("key_reset_unaccessed_apps", check);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setResetModifyFlag(boolean check, boolean commit) {
        editor.putBoolean("key_reset_modify_flag", check);
        if (commit)
            PrefsUtils.commit(editor);
    }

    /**
     * The context argument is not read; the same holds for isResetUnaccessedApps and
     * isImportOldBookmarkForV33.
     */
    public boolean isResetModifyFlag(Context context) {
        return prefs.getBoolean("key_reset_modify_flag", true);
    }

    public boolean isResetUnaccessedApps(Context context) {
        return prefs.getBoolean("key_reset_unaccessed_apps", true);
    }

    public boolean isCheckSnapshotUpdateFor35() {
        return prefs.getBoolean("key_check_snapshot_update_for_35", true);
    }

    public boolean isCheckSnapshotUpdateFor60GameRelease() {
        return prefs.getBoolean("key_check_snapshot_update_for_60_game_release", true);
    }

    public boolean isAddVersionColumn() {
        return prefs.getBoolean("key_add_version_column", true);
    }

    public boolean isImportOldBookmarkForV33(Context context) {
        return prefs.getBoolean("key_import_old_bookmark_for_v3.3", true);
    }

    public void setAppBookmarkMd5(String md5) {
        editor.putString("app_bookmark_md5", md5);
        PrefsUtils.commit(editor);
    }

    public void setIsNewInstall(boolean isNewInstall, boolean commit) {
        editor.putBoolean("key_is_new_install", isNewInstall);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setImportOldBookmarkForV33(boolean imported, boolean commit) {
        editor.putBoolean("key_import_old_bookmark_for_v3.3", imported);
        if (commit)
            PrefsUtils.commit(editor);
    }

    /**
     * Pairs with getSyncMd5; with commit false, the digest waits in the shared editor.
     */
    public void setSyncMd5(String md5, boolean commit) {
        editor.putString("sync_md5", md5);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public void setSyncOpmd5(String md5, boolean commit) {
        editor.putString("sync_opmd5", md5);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isNewInstall() {
        return prefs.getBoolean("key_is_new_install", false);
    }

    public void setLastSyncTime(long time) {
        // Commits the shared editor, so other pending puts are written too.
        PrefsUtils.commit(editor.putLong("last_sync_time", time));
    }

    public void setNeedInitData(boolean need, boolean commit) {
        editor.putBoolean("key_need_init_data", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isNeedInitData() {
        return prefs.getBoolean("key_need_init_data", false);
    }

    public boolean isCheckCompatibleForV34() {
        return prefs.getBoolean("key_check_compatible_for_v34", true);
    }

    public void setCheckCompatibleForV34(boolean check) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_check_compatible_for_v34", check));
    }

    public void setNeedRequestUpdateApp(boolean need, boolean commit) {
        editor.putBoolean("key_need_request_update_app", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isGetBookmarkFrom3X() {
        return prefs.getBoolean("key_get_bookmark_from_3X", true);
    }

    /**
     * Only ever writes false; this class has no setter that puts the key back to true.
     */
    public void disableGetBookmarkFrom3X() {
        PrefsUtils.commit(prefs.edit().putBoolean("key_get_bookmark_from_3X", false));
    }

    public boolean isNovelAddClumnV521() {
        return prefs.getBoolean("key_novel_add_clumn_v5_2_1", true);
    }

    public void setNovelAddClumnV521(boolean need, boolean commit) {
        editor.putBoolean("key_novel_add_clumn_v5_2_1", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isNovelAdwareAddVersionColumn60() {
        return prefs.getBoolean("key_novel_adware_add_version_column_6_0", true);
    }

    public void setNovelAdwareAddVersionColumn60(boolean need, boolean commit) {
        editor.putBoolean("key_novel_adware_add_version_column_6_0", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isNovelAddClumnV53() {
        return prefs.getBoolean("key_novel_add_clumn_v5_3", true);
    }

    public void setNovelAddClumnV53(boolean need, boolean commit) {
        editor.putBoolean("key_novel_add_clumn_v5_3", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isNovelAddClumnV55() {
        return prefs.getBoolean("key_novel_add_clumn_v5_5", true);
    }

    public void setNovelAddClumnV55(boolean need, boolean commit) {
        editor.putBoolean("key_novel_add_clumn_v5_5", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isNeedSyncInitiative() {
        return prefs.getBoolean("key_need_sync_initiative", true);
    }

    public void setNeedSyncInitiative(boolean need, boolean commit) {
        editor.putBoolean("key_need_sync_initiative", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    public boolean isNeedCheckReadingApps() {
        return prefs.getBoolean("key_need_check_reading_apps", true);
    }

    public void setNeedCheckReadingApps(boolean need, boolean commit) {
        editor.putBoolean("key_need_check_reading_apps", need);
        if (commit)
            PrefsUtils.commit(editor);
    }

    /**
     * Exposes the shared editor. Puts a caller makes through it are written by the next commit of
     * that editor, together with any deferred values.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    /**
     * Computed once when the class initialises, from ExternalPaths.basePath; later changes to
     * basePath do not update it.
     */
    public static String cachePath = ExternalPaths.basePath + PathConstants.cacheDirName;

    /**
     * Generic int read for keys that have no dedicated accessor. SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public int getIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean isHeadsUpChatEnabled() {
        return prefs.getBoolean("key_heads_up_chat_enabled", true);
    }

    public boolean isQProxyForced() {
        return prefs.getBoolean("key_qproxy_forced", false);
    }

    public String getLastBookmarkSyncTag() {
        return prefs.getString("key_last_bookmark_sync_tag", "");
    }

    public void setLastBookmarkSyncTag(String tag) {
        PrefsUtils.commit(prefs.edit().putString("key_last_bookmark_sync_tag", tag));
    }

    public long getSyncVersion() {
        return prefs.getLong("key_sync_version", 0);
    }

    public void setSyncVersion(long version) {
        PrefsUtils.commit(prefs.edit().putLong("key_sync_version", version));
    }

    /** Whether the first-boot guide is turned off (it is on unless set). */
    public boolean isFirstBootGuideDisabled() {
        return prefs.getBoolean("key_first_boot_guide_disabled", false);
    }

    /** Set while a plug-in dex is being loaded; still set at the next load means that load hung. */
    public boolean isLoadingDex() {
        return prefs.getBoolean("key_loading_dex", false);
    }

    public void setLoadingDex(boolean loading) {
        PrefsUtils.commit(prefs.edit().putBoolean("key_loading_dex", loading));
    }
}
