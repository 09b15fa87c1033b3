/*
 * Stores browser-wide settings and flags in two SharedPreferences stores. The main store is
 * "public_settings". A second multi-process store is opened on first use and holds the
 * notification, token-feature, service-time and keep-reading keys. Callers get the single instance
 * from getInstance; most methods then read or write one or a few keys and fall back to a fixed
 * default when a key was never written. Writes take one of two paths: many setters open a fresh
 * editor and save it at once, while others stage values in the shared mEditor and save only when
 * batch mode is off. Callers that turn batch mode on must later call commitAndResetBatch to
 * persist what was staged. A few helpers pack structured data into strings (comma- or bar-joined
 * lists, hex bytes, interleaved digits) or store timestamps for day-based expiry checks.
 */
package com.tencent.mtt.browser.setting.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.common.utils.ByteUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.PrefsUtils;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;
import com.tencent.smtt.export.internal.utils.ChromiumUtil;
import com.tencent.smtt.export.internal.utils.JniUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Only getInstance can build an instance, because the constructor is private. Every setting lives
 * in the preference files, so the fields below hold only store handles, the shared editor and the
 * batch flag.
 */
public class PublicSettings {
    /**
     * Main store; every getter that does not go through getMultiProcPrefs reads from here.
     */
    private SharedPreferences mPrefs = null;
    /**
     * Shared editor, created once in the constructor and reused for the instance's lifetime.
     * Values put into it stay pending until some call saves it, and that save writes every pending
     * value, whichever setter staged it.
     */
    private SharedPreferences.Editor mEditor = null;
    /**
     * volatile is what makes the double-checked locking in getInstance correct: a thread that
     * reads a non-null reference also sees the fields the constructor assigned.
     */
    private static volatile PublicSettings sInstance = null;
    /**
     * The Context passed to the first getInstance call; getMultiProcPrefs later uses it to open
     * the second store.
     */
    private Context mContext = null;
    /**
     * Guards only the creation of sInstance; reads and writes of settings do not take this lock.
     */
    private static Object sLock = new Object();
    /**
     * While true, setters that stage through mEditor skip their save. Setters that use
     * mPrefs.edit(), commit directly, or save mEditor unconditionally ignore this flag.
     */
    private boolean mBatchMode = false;

    public static String sFlag = "8Pm";

    /**
     * 24 × 3,600,000 = 86,400,000 ms. The l suffix makes it a long, so multiplying by a day count
     * in isCmdExpired cannot overflow int.
     */
    private static long oneDayMillis = 24 * 3600000l;

    /**
     * Opens the store and creates the shared editor up front, so every staged setter of this
     * instance shares the same pending batch.
     */
    private PublicSettings(Context ctx) {
        mContext = ctx;
        mPrefs = MultiProcPreferences.getSharedPreferences(ctx, "public_settings", Context.MODE_MULTI_PROCESS);
        mEditor = mPrefs.edit();
    }

    /**
     * Lazily creates the singleton. Only the Context from the first call is kept; later calls
     * ignore their argument and return the existing instance.
     */
    public static PublicSettings getInstance(final Context ctx) {
        // Fast path: once the instance exists, callers return without taking the lock.
        if (sInstance == null) {
            synchronized (sLock) {
                // Second check under the lock. If two threads both passed the first check, only
                // the first to enter builds the instance and the second reuses it.
                if (sInstance == null) {
                    sInstance = new PublicSettings(ctx);
                }
            }
        }
        return sInstance;
    }

    /**
     * Gives callers the main store directly, for keys that have no dedicated accessor here.
     */
    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    /**
     * Returns the shared editor, not a new one. Anything a caller puts here is saved by the next
     * save of mEditor, including the save a non-batched staged setter makes.
     */
    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }
    
    private SharedPreferences mMultiProcPrefs;
    /**
     * Opens the second store on first use and caches it for later calls. Its file name differs
     * from the main store's, so a key present in both, such as the notification keys, holds two
     * independent values.
     */
    private SharedPreferences getMultiProcPrefs() {
        if(mMultiProcPrefs == null) {
            mMultiProcPrefs = MultiProcPreferences.getSharedPreferences(mContext, "mulit_process_public_settings", Context.MODE_MULTI_PROCESS);
        }
        return mMultiProcPrefs;
    }

    private static final String placeholder = null;

    // 是否要加载图片
    static private final String KEY_LOAD_IMAGE = "setting_key_load_image";
    /**
     * Uses a contains check before reading. A missing key yields true and a stored key yields its
     * stored value, which matches getBoolean with default true.
     */
    @Deprecated
    public boolean isLoadImage() {
        if (mPrefs.contains(KEY_LOAD_IMAGE)) {
            return mPrefs.getBoolean(KEY_LOAD_IMAGE, true);
        }
        return true;
    }

    static private final String KEY_LOAD_WIFI_IMAGE = "setting_key_load_wifi_image";

    /**
     * wifi是否要加载图片
     */
    public boolean isLoadWifiImage() {
        // true when never written, like isLoadImage.
        return mPrefs.getBoolean(KEY_LOAD_WIFI_IMAGE, true);
    }

    /**
     * Opens a fresh editor and saves it immediately, so batch mode has no effect on this write.
     */
    public void setLoadImage(boolean load) {

        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_LOAD_IMAGE, load));
    }

    public void setLoadWifiImage(boolean load) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_LOAD_WIFI_IMAGE, load));
    }


    /**
     * 重置版本标志
     */
    public void resetVersionFlags() {
        // Both flags go through mEditor. In batch mode they stay pending until
        // commitAndResetBatch; otherwise each call saves on its own.
        setNewCore(false);
        setNewVersion(false);
    }

    /**
     * Same object as getEditor; callers that use it together with setBatchMode(true) build up one
     * combined save.
     */
    public SharedPreferences.Editor getBatchEditor() {
        return mEditor;
    }

    /**
     * 批量保存状态
     */
    public void setBatchMode(boolean batch) {
        // Switching to false does not save anything that is already pending; only
        // commitAndResetBatch or a later save of mEditor writes it.
        mBatchMode = batch;
    }

    /**
     * Writes everything staged in mEditor, then leaves batch mode so that later staged setters
     * save at once again.
     */
    public void commitAndResetBatch() {
        if (mEditor != null)
            PrefsUtils.save(mEditor);
        setBatchMode(false);
    }

    public void commitEditor() {
        // Saves mEditor without changing the batch flag, so batch mode stays on if it was on.
        PrefsUtils.save(mEditor);
    }

    static private final String KEY_NEW_VERSION = "key_is_new_version";

    /**
     * false until setNewVersion(true) has been saved.
     */
    public boolean isNewVersion() {
        return mPrefs.getBoolean(KEY_NEW_VERSION, false);
    }

    public void setNewVersion(boolean newVersion) {
        // Staged pattern used throughout: put into the shared editor, then save only when not
        // batching. In batch mode the new value is not visible through mPrefs until the batch is
        // saved.
        mEditor.putBoolean(KEY_NEW_VERSION, newVersion);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_NEW_VERSION_BY_CHECK = "key_is_new_version_bycheck";

    public boolean isNewVersionByCheck() {
        return mPrefs.getBoolean(KEY_NEW_VERSION_BY_CHECK, false);
    }

    public void setNewVersionByCheck(boolean newVersion) {
        // Fresh editor, saved at once even in batch mode, unlike setNewVersion.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NEW_VERSION_BY_CHECK, newVersion));
    }

    static private final String KEY_NEW_CORE = "key_is_new_core";

    public boolean isNewCore() {
        return mPrefs.getBoolean(KEY_NEW_CORE, false);
    }

    /**
     * Staged like setNewVersion; resetVersionFlags relies on this so both flags can be cleared in
     * one batch.
     */
    public void setNewCore(boolean newCore) {
        mEditor.putBoolean(KEY_NEW_CORE, newCore);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_NOTIFY_NEW_CORE = "key_is_notify_new_core";
    public boolean isNotifyNewCore() {
        return mPrefs.getBoolean(KEY_NOTIFY_NEW_CORE, false);
    }

    public void setNotifyNewCore(boolean newCore) {
        // Fresh editor, saved immediately regardless of batch mode.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOTIFY_NEW_CORE, newCore));
    }

    static private final String KEY_HAS_ADD_PREVIEW_SKIN_V3 = "key_has_add_preview_skin_v3";
    /**
     * 判断是否已经添加了预览版本的皮肤v3
     */
    public boolean hasAddPreviewSkinV3() {
        return mPrefs.getBoolean(KEY_HAS_ADD_PREVIEW_SKIN_V3, false);
    }

    /**
     * 设置已经添加了预览版本的皮肤v3
     */
    public void setAddPreviewSkinV3(boolean added) {
        // Staged through mEditor, so in batch mode the flag is not saved until the batch is
        // committed.
        mEditor.putBoolean(KEY_HAS_ADD_PREVIEW_SKIN_V3, added);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_IS_SHOW_UNLOGIN_TIP = "key_is_unlogin_tip";

    public void setUnloginTip(boolean bLoop) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_IS_SHOW_UNLOGIN_TIP, bLoop));
    }

    static private final String KEY_FIRST_UPDATE = "setting_key_first_update";
    public String getFirstUpdate() {
        // Returns "" when never written, never null.
        return mPrefs.getString(KEY_FIRST_UPDATE, "");
    }

    public void setFirstUpdate(String b) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_FIRST_UPDATE, b));
    }

    static private final String KEY_FONT_SIZE_SUPER_LARGE_FIRST = "key_is_first_super_large_font_size";

    /**
     * 是否是首次设置超大字体
     * @return true, 首次使用，false，不是首次使用
     */
    public boolean isFirstSuperLargeFontSize() {
        // Defaults to true, so the first check on a fresh install reports the first use until the
        // setter stores false.
        return mPrefs.getBoolean(KEY_FONT_SIZE_SUPER_LARGE_FIRST, true);
    }

    /**
     * 设置是否首次使用超大字体
     */
    public void setFirstSuperLargeFontSize(boolean first) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FONT_SIZE_SUPER_LARGE_FIRST, first));
    }

    private static final String KEY_FIRST_MYVIDEO =  "key_is_first_my_video";
    public boolean isFirstMyVideo() {
        // true until setFirstMyVideo(false) is saved.
        return mPrefs.getBoolean(KEY_FIRST_MYVIDEO, true);
    }

    public void setFirstMyVideo(boolean isFirst) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FIRST_MYVIDEO, isFirst));
    }

    static private final String KEY_IS_NEED_IMPORT_VIDEO_HISTORY =  "key_is_need_import_video_history";
    public boolean isNeedImportVideoHistory() {
        // true when never written, so the import is due once until the setter clears it.
        return mPrefs.getBoolean(KEY_IS_NEED_IMPORT_VIDEO_HISTORY, true);
    }

    public void setNeedImportVideoHistory(boolean needImport) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_IS_NEED_IMPORT_VIDEO_HISTORY, needImport));
    }

    private static final String KEY_IS_NEED_MYVIDEO_GUIDE =  "key_is_need_myvideo_guide";
    public boolean isNeedMyvideoGuide() {
        return mPrefs.getBoolean(KEY_IS_NEED_MYVIDEO_GUIDE, true);
    }

    public void setNeedMyvideoGuide(boolean needGuide) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_IS_NEED_MYVIDEO_GUIDE, needGuide));
    }

    private static final String KEY_IS_NEED_CHECK_UC_INTERCEPT_VIDEO =  "key_is_need_check_uc_intercept_video";
    public boolean isNeedCheckUcInterceptVideo() {
        return mPrefs.getBoolean(KEY_IS_NEED_CHECK_UC_INTERCEPT_VIDEO, true);
    }

    public void setNeedCheckUcInterceptVideo(boolean needCheck) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_IS_NEED_CHECK_UC_INTERCEPT_VIDEO, needCheck));
    }

    private static final String KEY_SKIN_NAME_530_835 = "key_skin_name_530_835";
    private static final String DEFAULT_SKIN = "lsjd";

    public String getSkinName() {
        // Falls back to DEFAULT_SKIN when no skin was ever saved; getLastSkinName uses the same
        // fallback.
        return mPrefs.getString(KEY_SKIN_NAME_530_835, DEFAULT_SKIN);
    }

    public void setSkinName(String skin) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_SKIN_NAME_530_835, skin));
    }

    private static final String KEY_SKIN_BG_TYPE_6_0_0_1500= "key_skin_bg_type_6_0_0_1500";

    private static final String KEY_LAST_SKIN_NAME = "key_last_skin_name_600_1500";

    private static final String KEY_LAST_SKIN_BG_TYPE = "key_last_skin_bg_type_6_0_0_1500";

    public int getSkinBgType() {
        // Defaults to 2, the same default getLastSkinBgType uses, so current and last background
        // types agree on a fresh install.
        return mPrefs.getInt(KEY_SKIN_BG_TYPE_6_0_0_1500, 2);
    }

    public void setSkinBgType(int skinbgtype) {
        // Staged through mEditor; setSkinBgType and setLastSkinBgType can be batched and saved
        // together.
        mEditor.putInt(KEY_SKIN_BG_TYPE_6_0_0_1500, skinbgtype);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public String getLastSkinName() {
        return mPrefs.getString(KEY_LAST_SKIN_NAME, DEFAULT_SKIN);
    }

    public void setLastSkinName(String lastSkinName) {
        // Staged; in batch mode the last skin name waits for commitAndResetBatch.
        mEditor.putString(KEY_LAST_SKIN_NAME, lastSkinName);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public int getLastSkinBgType() {
        return mPrefs.getInt(KEY_LAST_SKIN_BG_TYPE, 2);
    }

    public void setLastSkinBgType(int lastSkinBgType) {
        // Staged like setLastSkinName.
        mEditor.putInt(KEY_LAST_SKIN_BG_TYPE, lastSkinBgType);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_SEARCH_ENGINE_NAME = "searchenginename";
    private static final String SEARCH_ENGINE_NAME_WEB = "网页";

    /**
     * 获取搜索引擎名称
     * @return 搜索引擎名称
     */
    public String getSearchEngineName(String defaultEngine) {
        // Builds the key "searchenginename" followed by the decimal hashCode of
        // SEARCH_ENGINE_NAME_WEB. String.hashCode is fixed by the Java language specification, so
        // the key is identical on every run and matches the key built in setSearchEngineName and
        // removed in clearSearchEngineKeys.
        StringBuilder sb = new StringBuilder();
        sb.append(KEY_SEARCH_ENGINE_NAME);
        String name = SEARCH_ENGINE_NAME_WEB;
        sb.append(name.hashCode());
        // Returns the caller's defaultEngine when no name was ever stored under that key.
        return mPrefs.getString(sb.toString(), defaultEngine);
    }

    /**
     * 设置搜索引擎名称
     * @param name 搜索引擎名称
     */
    public void setSearchEngineName(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(KEY_SEARCH_ENGINE_NAME);
        // Same hashed key as getSearchEngineName; the string is built inline here instead of
        // through a local.
        sb.append(SEARCH_ENGINE_NAME_WEB.hashCode());
        PrefsUtils.save(mPrefs.edit().putString(sb.toString(), name));
    }

    /**
     * 清除保存的搜索引擎的一些标志和数据
     */
    public void clearSearchEngineKeys() {
        // Removes the change-tracking flags, including the v5_1 and checked_v5 keys that have
        // their own setters further down.
        mEditor.remove("key_search_engine_has_changed");
        mEditor.remove("key_search_engine_has_changed_checked");
        
        mEditor.remove("key_search_engine_has_changed_v5_1");   
        mEditor.remove("key_search_engine_has_changed_checked_v5");       

        // Hash-suffixed keys; the third one is the key getSearchEngineName reads, so after this
        // call it returns its default again.
        mEditor.remove("searchengine" + SEARCH_ENGINE_NAME_WEB.hashCode());
        mEditor.remove("newsearchengine" + SEARCH_ENGINE_NAME_WEB.hashCode());
        mEditor.remove(KEY_SEARCH_ENGINE_NAME + SEARCH_ENGINE_NAME_WEB.hashCode());
        // Saves mEditor unconditionally, so any values staged in batch mode are written at the
        // same time.
        PrefsUtils.save(mEditor);
    }

    public void setSecurityReportAddress(String address) {
        // A null or empty address is ignored and the previously stored address stays in place.
        if (!TextUtils.isEmpty(address)) {
            PrefsUtils.save(mPrefs.edit().putString("key_security_report_address", address));
        }
    }

    private static final String KEY_CURRENT_THEME = "key_current_theme";
    /**
     * synchronized locks this instance, so it only serializes with isLightOpened and
     * setLightOpened, which lock the same object.
     */
    public synchronized void setCurrentTheme(int theme) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_CURRENT_THEME, theme));
    }

    private static final String KEY_IS_LIGHT_OPENED = "isLightOpened_600_1500"; 
    /**
     * 是否已经打开了亮度调节栏
     */
    public synchronized boolean isLightOpened() {
        // Defaults to true; resetSkinAndNotification also restores true through setLightOpened.
        return mPrefs.getBoolean(KEY_IS_LIGHT_OPENED, true);
    }

    public synchronized void setLightOpened(boolean mIsOpen) {
        // Staged in mEditor under the instance lock; the lock does not change batch behavior.
        mEditor.putBoolean(KEY_IS_LIGHT_OPENED, mIsOpen);
        if (!mBatchMode) 
            PrefsUtils.save(mEditor);
    }
    
    
    private static final String KEY_IS_FIRST_INCONGNITO_NOTIFICATION = "key_first_incongnito_notification";
    
    public void setFirstIncognitoNotification(boolean mIsFirst) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_IS_FIRST_INCONGNITO_NOTIFICATION, mIsFirst));
    } 

    private static final String KEY_IS_INCONGNITO = "key_incongnito";
    
    public boolean isIncognito() {
        // false when never written.
        return mPrefs.getBoolean(KEY_IS_INCONGNITO, false);
    }
    
    public void setIncognito(boolean mIsIncongnito) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_IS_INCONGNITO, mIsIncongnito));
    }
    
    private static final String KEY_FIRST_ADD_BOOKMARK_ROOT_FOLDER = "key_first_add_bookmark_root_folder_v2.7";
    
    public boolean isFirstAddBookmarkRootFolder() {
        // Defaults to true so the first check after install reports that the root folder still has
        // to be added.
        return mPrefs.getBoolean(KEY_FIRST_ADD_BOOKMARK_ROOT_FOLDER, true);
    }
    
    public void setFirstAddBookmarkRootFolder(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FIRST_ADD_BOOKMARK_ROOT_FOLDER, flag));
    } 
    
    private static final String KEY_UPGRADE_INCR_QAR_PATH = "key_upgrade_incr_qar_path1660";
    public String getUpgradeIncrQarPath() {
        // "" when no path has been stored.
        return mPrefs.getString(KEY_UPGRADE_INCR_QAR_PATH, "");
    }
    
    public void setUpgradeIncrQarPath(String path) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_UPGRADE_INCR_QAR_PATH, path));
    }
    
    private static final String KEY_UPGRADE_INCR_QAR_COUNT = "key_upgrade_incr_qar_count";
    public int getUpgradeIncrQarCount() {
        // 0 when never written.
        return mPrefs.getInt(KEY_UPGRADE_INCR_QAR_COUNT, 0);
    }
    
    public void setUpgradeIncrQarCount(int count) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_UPGRADE_INCR_QAR_COUNT, count));
    }
    
    private static final String KEY_FIRST_ADD_APP_BOOKMARK_FOLDER = "key_first_add_app_bookmark_folder_530";

    public boolean isFirstAddAppBookmarkFolder() {
        // true until setFirstAddAppBookmarkFolder(false) is saved.
        return mPrefs.getBoolean(KEY_FIRST_ADD_APP_BOOKMARK_FOLDER, true);
    }

    public void setFirstAddAppBookmarkFolder(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FIRST_ADD_APP_BOOKMARK_FOLDER, flag));
    }
    
    
    private static final String KEY_CREATE_EMPTY_BOOKMARK_TABLE_FOR_V2 = "key_create_emptry_bookmark_table_for_v2.6";
    public boolean isCreateEmptyBookmarkTable() {
        // Defaults to true until the setter stores false.
        return mPrefs.getBoolean(KEY_CREATE_EMPTY_BOOKMARK_TABLE_FOR_V2, true);
    }

    public void setCreateEmptyBookmarkTable(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_CREATE_EMPTY_BOOKMARK_TABLE_FOR_V2, flag));
    }
    
    private static final String KEY_CHECK_BOOKMARK_FOR_35 = "key_check_bookmark_for_35";

    public boolean isCheckBookmarkFor35() {
        // Defaults to true until the setter stores false.
        return mPrefs.getBoolean(KEY_CHECK_BOOKMARK_FOR_35, true);
    }

    public void setCheckBookmarkFor35(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_CHECK_BOOKMARK_FOR_35, flag));
    }

    private static final String KEY_HAVE_READ_BUILDIN_APKS = "key_have_read_buildin_apks";
    public boolean isBuiltinApksRead() {
        // false until the setter records that the built-in packages were read.
        return mPrefs.getBoolean(KEY_HAVE_READ_BUILDIN_APKS, false);
    }

    public void setBuiltinApksRead(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_HAVE_READ_BUILDIN_APKS, flag));
    }

    private static final String KEY_EMBEDED_TITLEBAR_ENABLED_STATE = "key_embeded_titlebar_enabled_state";
    public int getEmbeddedTitlebarState() {
        // -1 when the state was never written, outside the values a caller is likely to store
        // deliberately.
        return mPrefs.getInt(KEY_EMBEDED_TITLEBAR_ENABLED_STATE, -1);
    }
    public void setEmbeddedTitlebarState(int enabledState) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_EMBEDED_TITLEBAR_ENABLED_STATE, enabledState));
    }

    /** Wup环境设定 */
    private static final String KEY_WUP_ENV = "wup_environment";
    public int getWupEnvironment() {
        // Defaults to 1 when no environment has been stored.
        return mPrefs.getInt(KEY_WUP_ENV, 1);
    }
    
    // ----------------------------------------------------
    // 使用Qproxy
    private static final String KEY_HAS_EVER_LOGIN = "key_has_ever_login";
    private static final String KEY_CAN_USE_QPROXY_UNDER_PROXY = "key_can_use_qproxy_under_proxy";
    private static final String KEY_CAN_USE_DYNAMIC_CANVAS_GPU = "key_can_use_dynamic_canvas_gpu";
    
    private static final String KEY_CAN_CONVERT_GET_TO_POST = "key_can_convert_get_to_post";
    private static final String KEY_CAN_CONVERT_GET_TO_POST_HTTPHEADER = "key_can_convert_get_to_post_httpheader";

    // AdBlock
    private static final String KEY_CAN_USE_ADBLOCK_UNDER_DIRECT = "key_can_use_adblock_under_direct";
    
    public void setHasEverLogin(boolean b) {
        // Staged in mEditor; saved immediately only outside batch mode.
        mEditor.putBoolean(KEY_HAS_EVER_LOGIN, b);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    public boolean hasEverLogin() {
        // false until setHasEverLogin(true) is saved.
        return mPrefs.getBoolean(KEY_HAS_EVER_LOGIN, false);
    }

    public void setCanUseQproxyUnderProxy(boolean b){
        // Staged; read back through canUseQproxyUnderProxy, which defaults to false.
        mEditor.putBoolean(KEY_CAN_USE_QPROXY_UNDER_PROXY, b);
        if(!mBatchMode) {
            PrefsUtils.save(mEditor);            
        }
    }
    
    public void setCanUseAdblockUnderDirect(boolean b) {
        // Staged; read back through canUseAdblockUnderDirect, default false.
        mEditor.putBoolean(KEY_CAN_USE_ADBLOCK_UNDER_DIRECT, b);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    
    public void setCanUseDynamicCanvasGpu(boolean b){
        // Staged; read back through canUseDynamicCanvasGpu, whose default is true unlike its
        // neighbours.
        mEditor.putBoolean(KEY_CAN_USE_DYNAMIC_CANVAS_GPU, b);
        if(!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    private static final String KEY_TBS_PUSH_RESTART_DELAYTIME = "key_tbs_push_restart_delaytime";
    public void setTbsPushRestartDelay(int delay) {
      // Staged in mEditor; saved only outside batch mode.
      mEditor.putInt(KEY_TBS_PUSH_RESTART_DELAYTIME, delay);
      if (!mBatchMode) {
          PrefsUtils.save(mEditor);
      }
    }
    
    public int getTbsPushRestartDelay(int defaultVal) {
        // Returns the caller's defaultVal when no delay was stored.
        return mPrefs.getInt(KEY_TBS_PUSH_RESTART_DELAYTIME, defaultVal);
    }
    
    public void setCanConvertGetToPost(String enable) {
      // A null or empty string is ignored and the stored value is kept.
      if (enable == null || enable.length() < 1)
        return;
      
      int v = 0;
      try {
          // Non-numeric text such as "abc" ends up as 0, so a malformed server value turns the
          // feature off rather than keeping the old value; "2" stores 2.
          v = Integer.parseInt(enable);
      } catch (Exception e) {
          v = 0;
      }
      
      mEditor.putInt(KEY_CAN_CONVERT_GET_TO_POST, v);
      if (!mBatchMode) {
          PrefsUtils.save(mEditor);
      }
    }
    
    public void setCanConvertGetToPostHttpHeader(int is_to_jsonp) {
      // Negative values are ignored; 0 and above are staged and saved unless batching.
      if (is_to_jsonp >= 0) {
          mEditor.putInt(KEY_CAN_CONVERT_GET_TO_POST_HTTPHEADER, is_to_jsonp);
          if (!mBatchMode) {
              PrefsUtils.save(mEditor);
          }
      }
    }
    
    public int getCanConvertGetToPostHttpHeader() {
        // 0 when never written.
        return mPrefs.getInt(KEY_CAN_CONVERT_GET_TO_POST_HTTPHEADER, 0);
    }
    
    public boolean canUseQproxyUnderProxy() {
        // false when never written.
        return mPrefs.getBoolean(KEY_CAN_USE_QPROXY_UNDER_PROXY, false);
    }
    
    public boolean canUseAdblockUnderDirect() {
        return mPrefs.getBoolean(KEY_CAN_USE_ADBLOCK_UNDER_DIRECT, false);
    }
    
    public boolean canUseDynamicCanvasGpu(){
        // true when never written, unlike the other capability flags in this group.
        return mPrefs.getBoolean(KEY_CAN_USE_DYNAMIC_CANVAS_GPU, true);
    }
    
    public int getCanConvertGetToPost() {
        // 0 when setCanConvertGetToPost was never called with a non-empty value.
        return mPrefs.getInt(KEY_CAN_CONVERT_GET_TO_POST, 0);
    }   
    // ----------------------------------------------------
    
    private static final String KEY_CHECK_JS_DOMAIN = "key_is_check_jsdomain";

    public boolean isCheckJsDomain() {
        // Defaults to true when nothing was stored.
        return mPrefs.getBoolean(KEY_CHECK_JS_DOMAIN, true);
    }

    static private final String KEY_LAST_ENGINE_TYPE = "key_last_engine_type";

    /**
     * 持久化当前引擎的类型
     */
    public void setLastEngineType(int type) {
        // Staged in mEditor; in batch mode the engine type is saved with the rest of the batch.
        mEditor.putInt(KEY_LAST_ENGINE_TYPE, type);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    /**
     * 获取保存的引擎的类型
     */
    public int getLastEngineType() {
        // -1 means no engine type was ever persisted.
        return mPrefs.getInt(KEY_LAST_ENGINE_TYPE, -1);
    }

    /**
     * 恢复默认皮肤、图片和通知栏设置
     */
    public void resetSkinAndNotification() {
        // Clears the skin, image-loading and notification keys from the main store in one fresh
        // editor, saved at once. Two of the skin keys are given as literals because they have no
        // constant.
        PrefsUtils.save(mPrefs.edit().remove("key_skin_index_6_0_0_1500")
                .remove(KEY_SKIN_BG_TYPE_6_0_0_1500)
                .remove(KEY_LOAD_IMAGE)
                .remove("key_last_skin_index_6_0_0_1500")
                .remove(KEY_LAST_SKIN_BG_TYPE)
                .remove(KEY_LAST_SKIN_NAME)
                .remove(KEY_LOAD_WIFI_IMAGE)
                .remove("key_notification_show")
                .remove("key_notification_type"));
        // The same two notification keys are also removed from the multi-process store, which is
        // where isNotificationShow and getNotificationType read; afterwards those return their
        // defaults, true and 0.
        PrefsUtils.save(getMultiProcPrefs().edit().remove("key_notification_show")
                .remove("key_notification_type"));
        // Goes through mEditor. In batch mode the restored true value waits for
        // commitAndResetBatch, while the removals above are already saved.
        setLightOpened(true);
    }

    static private final String KEY_REFRESH = "-refreshTime";

    /**
     * 持久化刷新时间
     * @param key 刷新对应的key
     * @param time 对应的时间，毫秒
     */
    public void setRefreshTime(String key, long time) {
        // Stores under key + "-refreshTime", e.g. "news" becomes "news-refreshTime". A null or
        // empty key is ignored.
        if (!TextUtils.isEmpty(key)) {
            PrefsUtils.save(mPrefs.edit().putLong(key + KEY_REFRESH, time));
        }
    }

    /**
     * 清除刷新时间
     */
    public void removeRefreshTime(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Removes the same composed key setRefreshTime writes; null or empty keys are ignored.
            PrefsUtils.save(mPrefs.edit().remove(key + KEY_REFRESH));
        }
    }

    static private final String KEY_TIME = "-time";

    public void removeTime(String key) {
        // No empty check here: string concatenation turns a null key into "null-time".
        PrefsUtils.save(mPrefs.edit().remove(key + KEY_TIME));
    }

    static private final String KEY_RESET_DB_TABLE_PLUGIN = "key_reset_db_table_plugin";

    public boolean isResetDbTablePlugin() {
        // Defaults to true, so the plugin table reset is due once until the setter stores false.
        return mPrefs.getBoolean(KEY_RESET_DB_TABLE_PLUGIN, true);
    }

    public void setResetDbTablePlugin(boolean reset) {
        // Staged; saved immediately only outside batch mode.
        mEditor.putBoolean(KEY_RESET_DB_TABLE_PLUGIN, reset);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_RESET_DB_TABLE_PLUGIN_5_3 = "key_reset_db_table_plugin_5_3";

    public boolean isResetDbTablePlugin53() {
        // Defaults to true, independent of the older reset flag above.
        return mPrefs.getBoolean(KEY_RESET_DB_TABLE_PLUGIN_5_3, true);
    }

    public void setResetDbTablePlugin53(boolean reset) {
        // Staged like setResetDbTablePlugin.
        mEditor.putBoolean(KEY_RESET_DB_TABLE_PLUGIN_5_3, reset);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_READ_COMPOSING_VERSION = "key_read_composing_version";

    public int getReadComposingVersion() {
        // 0 when no version was recorded.
        return mPrefs.getInt(KEY_READ_COMPOSING_VERSION, 0);
    }

    public void setReadComposingVersion(int version) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_READ_COMPOSING_VERSION, version));
    }

    // 内置软件更新时，记录上次处理的软件更新数目
    static private final String KEY_LAST_TIME_SOFT_UPDATE_NUM = "key_last_time_soft_update_num";

    /**
     * 持久化上次处理升级软件的数目
     */
    public void setLastTimeSoftUpdateNum(int num) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putInt(KEY_LAST_TIME_SOFT_UPDATE_NUM, num));
    }

    public int getLastTimeSoftUpdateNum() {
        // -1 when nothing was recorded, so a count of 0 can be told apart from no record.
        return mPrefs.getInt(KEY_LAST_TIME_SOFT_UPDATE_NUM, -1);
    }

    static private final String KEY_LAST_TIME_SOFT_DELTA_UPDATE_NUM = "key_last_time_soft_delta_update_num";
    public void setLastTimeSoftDeltaUpdateNum(int num) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putInt(KEY_LAST_TIME_SOFT_DELTA_UPDATE_NUM, num));
    }

    // QQ市场自升级
    static private final String KEY_QQ_MARKET_SILENT_INSTALL = "key_qqmarket_silent_install";
    public void setQqMarketSilentInstall(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_QQ_MARKET_SILENT_INSTALL, flag));
    }

    public boolean isQqMarketSilentInstall() {
        // false when never written.
        return mPrefs.getBoolean(KEY_QQ_MARKET_SILENT_INSTALL, false);
    }

    // 在无障碍打开时，是否自动安装
    static private final String KEY_ACCESSIBILITY_AUTO_INSTALL = "key_accessibility_auto_install";
    public void setAccessibilityAutoInstall(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_ACCESSIBILITY_AUTO_INSTALL, flag));
    }

    public boolean isAccessibilityAutoInstall() {
        // false when never written.
        return mPrefs.getBoolean(KEY_ACCESSIBILITY_AUTO_INSTALL, false);
    }

    // 在无障碍启动时，是否允许自动设置默认浏览器
    static private final String KEY_ACCESSIBILITY_AUTO_SET_DEFAULT_BROWSER = "key_accessibility_auto_set_default_browser";
    public void setAccessibilityAutoSetDefaultBrowser(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_ACCESSIBILITY_AUTO_SET_DEFAULT_BROWSER, flag));
    }

    public boolean isAccessibilityAutoSetDefaultBrowser() {
        // Defaults to true, unlike the auto-install flag above.
        return mPrefs.getBoolean(KEY_ACCESSIBILITY_AUTO_SET_DEFAULT_BROWSER, true);
    }
    
    // 常访问 是否需要修改栏目
    static private final String KEY_FREQUENT_IS_NEED_ALERT_COLUMN = "key_frequent_is_need_alert_colum_new";
    public void setFrequentNeedAlertColumn(boolean need) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FREQUENT_IS_NEED_ALERT_COLUMN, need));
    }

    public boolean isFrequentNeedAlertColumn() {
        // true until the setter stores false.
        return mPrefs.getBoolean(KEY_FREQUENT_IS_NEED_ALERT_COLUMN, true);
    }
    
    // 常访问 sql版本号
    static private final String KEY_FREQUENT_DB_SQL_VERSION = "key_frequent_db_sql_version";
    public void setFrequentDbSqlVersion(int version) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_FREQUENT_DB_SQL_VERSION, version));
    }

    public int getFrequentDbSqlVersion() {
        // Falls back to 23 when no version was stored.
        return mPrefs.getInt(KEY_FREQUENT_DB_SQL_VERSION, 23);
    }
    
    static private final String KEY_FREQUENT_IS_NEED_UPGRADE_FOR_60 = "key_frequent_is_need_upgrade_for_60";
    public boolean isFrequentNeedUpgradeFor60() {
        // true until setFrequentNeedUpgradeFor60(false) is saved.
        return mPrefs.getBoolean(KEY_FREQUENT_IS_NEED_UPGRADE_FOR_60, true);
    }

    public void setFrequentNeedUpgradeFor60(boolean need) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FREQUENT_IS_NEED_UPGRADE_FOR_60, need));
    }


    // sitesafe 是否需要修改栏目
    static private final String KEY_SITESAFE_IS_NEED_ALERT_COLUMN = "key_sitesafe_is_need_alert_colum_v11660";
    public void setSitesafeNeedAlertColumn(boolean need){
    	PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SITESAFE_IS_NEED_ALERT_COLUMN, need));
    }

    public boolean isSitesafeNeedAlertColumn() {
    	// true when never written.
    	return mPrefs.getBoolean(KEY_SITESAFE_IS_NEED_ALERT_COLUMN, true);
    }

    static private final String KEY_HOME_PAGE_COUNT = "key_home_page_count";
    public int getHomePageCount() {
        // Defaults to 2 when no count has been saved.
        return mPrefs.getInt(KEY_HOME_PAGE_COUNT, 2);
    }

    public void setHomePageCount(int count) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_HOME_PAGE_COUNT, count));
    }

    // 是否需要重新拷贝导航页的js和css文件
    static private final String KEY_NEED_COPY_NAVI_JS_CSS = "key_need_copy_navi_js_css";
    public boolean isNeedCopyNaviJsCss() {
        // true on a fresh install, so the copy runs once until the setter stores false.
        return mPrefs.getBoolean(KEY_NEED_COPY_NAVI_JS_CSS, true);
    }

    public void setNeedCopyNaviJsCss(boolean copy) {
        // Staged in mEditor; saved only outside batch mode.
        mEditor.putBoolean(KEY_NEED_COPY_NAVI_JS_CSS, copy);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_LAST_SYNC_APP_TIME = "key_last_sync_app_time";
    public long getLastSyncAppTime() {
        // 0 when no sync has been recorded.
        return mPrefs.getLong(KEY_LAST_SYNC_APP_TIME, 0);
    }

    public void setLastSyncAppTime(long time, boolean commit) {
        // The commit argument decides the save instead of batch mode. With false the time stays
        // pending in mEditor until some other save of mEditor writes it.
        mEditor.putLong(KEY_LAST_SYNC_APP_TIME, time);
        if (commit) {
            PrefsUtils.save(mEditor);
        }
    }

    // 导航页加载默认卡片时，是否需要请求一次卡片
    static private final String KEY_NEED_REQUEST_DEFAULT_NAVI_CARDS = "key_need_request_default_navi_cards";
    public boolean isNeedRequestDefaultNaviCards() {
        // false when never written.
        return mPrefs.getBoolean(KEY_NEED_REQUEST_DEFAULT_NAVI_CARDS, false);
    }

    public void setNeedRequestDefaultNaviCards(boolean request) {
        // Staged in mEditor.
        mEditor.putBoolean(KEY_NEED_REQUEST_DEFAULT_NAVI_CARDS, request);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_NOTIFICATION_IDS = "key_notification_ids";

    public void setNotificationIds(Set<String> ids) {
        // Joins the ids with a trailing comma, e.g. {"a","b"} becomes "a,b," in the set's
        // iteration order. A null set stores "". An id that itself contains a comma is split into
        // parts when read back.
        StringBuilder sb = new StringBuilder();
        if(ids != null) {
            for(String id : ids) {
                sb.append(id);
                sb.append(",");
            }
        }
        // An OutOfMemoryError raised while saving is caught and ignored, so the call returns
        // normally.
        try {
            PrefsUtils.save(mPrefs.edit().putString(KEY_NOTIFICATION_IDS, sb.toString()));
        } catch (OutOfMemoryError e) {
        }
    }

    public Set<String> getNotificationIds() {
        // null for a missing or empty value, including the "" stored for a null set, so callers
        // get null rather than an empty set.
        String str = mPrefs.getString(KEY_NOTIFICATION_IDS, null);
        if(!TextUtils.isEmpty(str)) {
            // String.split drops trailing empty strings, so "a,b," gives ["a","b"]; putting the
            // parts in a HashSet collapses repeated ids.
            String[] ids = str.split(",");
            if(ids != null) {
                Set<String> set = new HashSet<String>();
                for(String id : ids) {
                    set.add(id);
                }
                return set;
            }
        }
        return null;
    }

    static private final String KEY_INPUT_HISTORY_IS_NEED_ALERT_COLUMN = "key_input_history_is_need_alert_colum_500to530";

    public void setInputHistoryNeedAlertColumn(boolean need) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_INPUT_HISTORY_IS_NEED_ALERT_COLUMN, need));
    }

    public boolean isInputHistoryNeedAlertColumn() {
        return mPrefs.getBoolean(KEY_INPUT_HISTORY_IS_NEED_ALERT_COLUMN, true);
    }

    /** --------------------------------------------------
     * 智能弹出URL和处理URL成功与否
       -------------------------------------------------- */
    static private final String KEY_CLIPBOARD_HAVE_SUGGEST_URL = "key_clipboard_have_suggest_url";
    // 是否已经弹过智能url来提示过用户
    public boolean hasClipboardSuggestUrl() {
        // false until setClipboardSuggestUrl(true) is saved.
        return mPrefs.getBoolean(KEY_CLIPBOARD_HAVE_SUGGEST_URL, false);
    }
    
    public void setClipboardSuggestUrl(boolean ishave) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_CLIPBOARD_HAVE_SUGGEST_URL, ishave));
    }
    
    
    static private final String KEY_CLIPBOARD_HANDLE_URL_SUCCESS = "key_clipboard_handle_url_success";
    // 是否成功处理了智能弹出的url
    public boolean isClipboardHandleUrlSuccess() {
        // Defaults to true when nothing was stored.
        return mPrefs.getBoolean(KEY_CLIPBOARD_HANDLE_URL_SUCCESS, true);
    }
    public void setClipboardHandleUrlSuccess(boolean issuccess) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_CLIPBOARD_HANDLE_URL_SUCCESS, issuccess));
    }
    

    static private final String KEY_SEARCH_ENGINE_HAS_CHANGED_V51 = "key_search_engine_has_changed_v5_1";    
    
    public void setSearchEngineHasChangedV51(boolean set) {
        // Same key string that clearSearchEngineKeys removes, so clearing resets this flag to
        // false.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SEARCH_ENGINE_HAS_CHANGED_V51, set));
    }

    public boolean isSearchEngineHasChangedV51() {
        return mPrefs.getBoolean(KEY_SEARCH_ENGINE_HAS_CHANGED_V51, false);
    }
    
    static private final String KEY_SEARCH_ENGINE_HAS_CHANGED_CHECKED_V5 = "key_search_engine_has_changed_checked_v5";

    public void setSearchEngineHasChangedCheckedV5(boolean set) {
        // Also removed by clearSearchEngineKeys.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SEARCH_ENGINE_HAS_CHANGED_CHECKED_V5, set));
    }

    public boolean isSearchEngineHasChangedCheckedV5() {
        return mPrefs.getBoolean(KEY_SEARCH_ENGINE_HAS_CHANGED_CHECKED_V5, false);
    }
    
    
    /** --------------------------------------------------
     * 微信分享和打开微信的KEY
       -------------------------------------------------- */
    private static final String KEY_WECHAT_APPID = "key_wechat_appid";
    public String getWechatAppId() {
        // "" when no id is stored.
        return mPrefs.getString(KEY_WECHAT_APPID, "");        
    }
    public void setWechatAppId(String appid) {
        // null is stored as "", so the getter never returns null.
        PrefsUtils.save(mPrefs.edit().putString(KEY_WECHAT_APPID, appid == null?"":appid));
    }
    
    private static final String KEY_CALL_WECHAT_PATTERN = "key_call_wechat_pattern";
    public void setCallWechatPattern(String pattern) {
        // null is stored as "".
        PrefsUtils.save(mPrefs.edit().putString(KEY_CALL_WECHAT_PATTERN, pattern == null? "": pattern));
    }
    public String getCallWechatPattern() {
        // Returns a built-in default pattern when no pattern has been stored.
        return mPrefs.getString(KEY_CALL_WECHAT_PATTERN, "http://weixin.qq.com/r/");
    }

    /**
     * 后台用户统计数据库版本号
     */
    private static final String KEY_METRICS_STATICS_DATABASE_VERSION = "Key4MetricsStaticsDataBaseVersion";
    public int getMetricsStaticsDbVersion() {
        // 0 when no database version was recorded.
        return mPrefs.getInt(KEY_METRICS_STATICS_DATABASE_VERSION, 0);
    }

    public void setMetricsStaticsDbVersion(int version) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_METRICS_STATICS_DATABASE_VERSION, version));
    }

    
    public void setUnusedInt(int num) {
    }

    public int getUnusedInt() {
        return 0;
    }
    
    private static final String KEY_FASTLINK_IS_READ_TIPS_SHOW = "key_fastlink_is_read_tips_show";
    public boolean isFastlinkReadTipsShow() {
    	// false when never written.
    	return mPrefs.getBoolean(KEY_FASTLINK_IS_READ_TIPS_SHOW, false);
    }
    
    public void setFastlinkReadTipsShow(boolean isShow) {
    	PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FASTLINK_IS_READ_TIPS_SHOW, isShow));
    }
    
    private static final String KEY_FASTLINK_IS_FOLDER_SPREAD = "key_fastlink_is_folder_spread";
    public boolean isFastlinkFolderSpread(String folderSum) {
    	// The key is the folder value followed by the constant, e.g. "7" reads
    	// "7key_fastlink_is_folder_spread"; setFastlinkFolderSpread writes the same shape.
    	return mPrefs.getBoolean(folderSum + KEY_FASTLINK_IS_FOLDER_SPREAD, false);
    }
    
    // 是否首次加载导航页卡片
    private static final String KEY_IS_FIRST_LOAD_NAVI_CARDS = "key_is_first_load_navi_cards";
    public boolean isFirstLoadNaviCards() {
    	// true until setFirstLoadNaviCards(false) is saved.
    	return mPrefs.getBoolean(KEY_IS_FIRST_LOAD_NAVI_CARDS, true);
    }
    
    public void setFirstLoadNaviCards(boolean first) {
    	// Puts into the shared mEditor and saves it regardless of batch mode, so values staged by
    	// batched setters are written at the same moment.
    	PrefsUtils.save(mEditor.putBoolean(KEY_IS_FIRST_LOAD_NAVI_CARDS, first));
    }

    // 导航页新卡片提示
    private static final String KEY_HAVE_NEW_NAVI_CARD = "key_have_new_navi_card";
    public boolean hasNewNaviCard() {
        // false when never written.
        return mPrefs.getBoolean(KEY_HAVE_NEW_NAVI_CARD, false);
    }
    public void setHaveNewNaviCard(boolean hasNew) {
        // Staged; saved only outside batch mode.
        mEditor.putBoolean(KEY_HAVE_NEW_NAVI_CARD, hasNew);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    // 是否已经上报过SD卡内是否存在navi目录
    private static final String KEY_HAVE_REPORT_NAVI_DIR_IN_SDCARD = "key_have_report_navi_dir_in_sdcard";
    public boolean hasReportNaviDirInSdcard() {
        return mPrefs.getBoolean(KEY_HAVE_REPORT_NAVI_DIR_IN_SDCARD, false);
    }
    public void setReportNaviDirInSdcard(boolean exist) {
        // Saves mEditor unconditionally, flushing any batched values along with this flag.
        PrefsUtils.save(mEditor.putBoolean(KEY_HAVE_REPORT_NAVI_DIR_IN_SDCARD, exist));
    }
    
    private static final String KEY_HOME_CARD_TIPS_ADD_FORCE_SYNC = "key_home_card_tips_add_force_sync";
    public boolean isHomeCardTipsAddForceSync() {
    	return mPrefs.getBoolean(KEY_HOME_CARD_TIPS_ADD_FORCE_SYNC, false);
    }
    
    public void setHomeCardTipsAddForceSync(boolean force) {
    	// Same unconditional save of the shared editor as setFirstLoadNaviCards.
    	PrefsUtils.save(mEditor.putBoolean(KEY_HOME_CARD_TIPS_ADD_FORCE_SYNC, force));
    }
    
    private static final String KEY_HOME_CARD_TITLE_COLOR_UPDATE = "key_home_card_title_color_update_for_5x";
    public boolean isHomeCardTitleColorUpdate() {
    	// true when never written.
    	return mPrefs.getBoolean(KEY_HOME_CARD_TITLE_COLOR_UPDATE, true);
    }
    
    public void setHomeCardTitleColorUpdate(boolean update) {
    	// Unconditional save of mEditor.
    	PrefsUtils.save(mEditor.putBoolean(KEY_HOME_CARD_TITLE_COLOR_UPDATE, update));
    }
    
    private static final String KEY_HOME_CARD_SCROLL_DOWN_TIPS_SHOW_TIMES = "key_home_card_scroll_down_tips_show_times";
    public int getHomeCardScrollDownTipsShowTimes() {
    	// 0 when never written.
    	return mPrefs.getInt(KEY_HOME_CARD_SCROLL_DOWN_TIPS_SHOW_TIMES, 0);
    }
    
    public void setHomeCardScrollDownTipsShowTimes(int showTimes) {
    	// Unconditional save of mEditor, independent of batch mode.
    	PrefsUtils.save(mEditor.putInt(KEY_HOME_CARD_SCROLL_DOWN_TIPS_SHOW_TIMES, showTimes));
    }
    
    private static final String KEY_NAVI_PAGE_DAILY_USAGE_LAST_STAT_TIME = "key_navigation_page_daily_usage_last_stat_time";
    public long getNavigationPageDailyUsageLastStatTime() {
    	// 0 when no statistics time has been recorded.
    	return mPrefs.getLong(KEY_NAVI_PAGE_DAILY_USAGE_LAST_STAT_TIME, 0);
    }
    
    public void setNavigationPageDailyUsageLastStatTime(long time) {
    	// Unconditional save of mEditor.
    	PrefsUtils.save(mEditor.putLong(KEY_NAVI_PAGE_DAILY_USAGE_LAST_STAT_TIME, time));
    }
    
    private static final String KEY_FASTLINK_PAGE_DAILY_USAGE_LAST_STAT_TIME = "key_fastlink_page_daily_usage_last_stat_time";
    public long getFastlinkPageDailyUsageLastStatTime() {
    	// 0 when no statistics time has been recorded.
    	return mPrefs.getLong(KEY_FASTLINK_PAGE_DAILY_USAGE_LAST_STAT_TIME, 0);
    }
    
    public void setFastlinkPageDailyUsageLastStatTime(long time) {
    	// Unconditional save of mEditor.
    	PrefsUtils.save(mEditor.putLong(KEY_FASTLINK_PAGE_DAILY_USAGE_LAST_STAT_TIME, time));
    }
    
    
    private static final String KEY_FASTLINK_FOLDER_TITLE = "key_fastlink_folder_title";
    public void setFastlinkFolderTitle(String title) {
        // Unconditional save of mEditor.
        PrefsUtils.save(mEditor.putString(KEY_FASTLINK_FOLDER_TITLE, title));
    }
    
    private static final String KEY_FASTLINK_FOLDER_NEWEST_MD5 = "key_fastlink_folder_newest_md5";
    public String getFastlinkFolderNewestMd5() {
    	// "" when no digest is stored.
    	return mPrefs.getString(KEY_FASTLINK_FOLDER_NEWEST_MD5, "");
    }
    
    public void setFastlinkFolderNewestMd5(String md5) {
    	// Unconditional save of mEditor.
    	PrefsUtils.save(mEditor.putString(KEY_FASTLINK_FOLDER_NEWEST_MD5, md5));
    }

    private static final String KEY_FASTLINK_FOLDER_NEWEST_GROUP_ID = "key_fastlink_folder_newest_group_id";
    public int getFastlinkFolderNewestGroupId() {
    	// 0 when never written.
    	return mPrefs.getInt(KEY_FASTLINK_FOLDER_NEWEST_GROUP_ID, 0);
    }
    
    public void setFastlinkFolderNewestGroupId(int groupId) {
    	// Unconditional save of mEditor.
    	PrefsUtils.save(mEditor.putInt(KEY_FASTLINK_FOLDER_NEWEST_GROUP_ID, groupId));
    }
    
    private static final String KEY_FASTLINK_FOLDER_SHOW_UPDATE_ANIM = "key_fastlink_folder_show_update_anim";
    public boolean isFastlinkFolderShowUpdateAnim() {
    	// false when never written.
    	return mPrefs.getBoolean(KEY_FASTLINK_FOLDER_SHOW_UPDATE_ANIM, false);
    }
    
    public void setFastlinkFolderShowUpdateAnim(boolean showAnim) {
    	// Unconditional save of mEditor.
    	PrefsUtils.save(mEditor.putBoolean(KEY_FASTLINK_FOLDER_SHOW_UPDATE_ANIM, showAnim));
    }
    
    private static final String KEY_FASTLINK_FOLDER_DELETED_BY_USER = "key_fastlink_folder_deleted_by_user";
    public boolean isFastlinkFolderDeletedByUser() {
    	// false when never written.
    	return mPrefs.getBoolean(KEY_FASTLINK_FOLDER_DELETED_BY_USER, false);
    }
    
    public void setFastlinkFolderSpread(String folderSum, boolean isSpread) {
    	// Same composed key as isFastlinkFolderSpread; unlike the neighbouring fastlink setters,
    	// this one honors batch mode.
    	mEditor.putBoolean(folderSum + KEY_FASTLINK_IS_FOLDER_SPREAD, isSpread);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    /** 本地阅读频道改变的次数 */
    private static final String KEY_READ_STORE_CHANGE_NUM = "key_read_store_change_num";
    public void setReadStoreChangeNum(int count) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putInt(KEY_READ_STORE_CHANGE_NUM, count));
    }

    private static final String KEY_READ_BASE_URL = "key_read_base_url";
    public String getReadBaseUrl() {
        // Returns the built-in base when nothing was stored.
        return mPrefs.getString(KEY_READ_BASE_URL, "http://content.example/reader/content/v3/index.htm#articleId=");
    }
    public void setReadBaseUrl(String url) {
        // An empty or null url stores the built-in base. Anything else gets "#articleId=" appended
        // before storing, e.g. "x" is stored as "x#articleId=", so the getter returns the stored
        // form.
        PrefsUtils.save(mPrefs.edit().putString(KEY_READ_BASE_URL, TextUtils.isEmpty(url) ? "http://content.example/reader/content/v3/index.htm#articleId=" : url + "#articleId="));
    }

    private static final String KEY_PERSONAL_CENTER_CREDITS = "key_personal_center_credits";
    public int getPersonalCenterCredits() {
        // 0 when never written.
        return mPrefs.getInt(KEY_PERSONAL_CENTER_CREDITS, 0);
    }
    public void setPersonalCenterCredits(int credits) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_PERSONAL_CENTER_CREDITS, credits));
    }

    private static final String KEY_PERSONAL_CENTER_CREDIT_URL = "key_personal_center_credit_url";
    public String getPersonalCenterCreditUrl() {
        return mPrefs.getString(KEY_PERSONAL_CENTER_CREDIT_URL, "http://points.example/index?view=usercenter#page=mytask");
    }
    public void setPersonalCenterCreditUrl(String url) {
        // An empty or null url stores the built-in default instead of an empty string, so the
        // getter always returns a usable url.
        PrefsUtils.save(mPrefs.edit().putString(KEY_PERSONAL_CENTER_CREDIT_URL, TextUtils.isEmpty(url) ? "http://points.example/index?view=usercenter#page=mytask" : url));
    }

    private static final String KEY_PERSONAL_CENTER_GIFTS_URL = "key_personal_center_gifts_url";
    public String getPersonalCenterGiftsUrl() {
        return mPrefs.getString(KEY_PERSONAL_CENTER_GIFTS_URL, "http://points.example/index?view=usercenter");
    }
    public void setPersonalCenterGiftsUrl(String url) {
        // Same empty-to-default rule as setPersonalCenterCreditUrl.
        PrefsUtils.save(mPrefs.edit().putString(KEY_PERSONAL_CENTER_GIFTS_URL, TextUtils.isEmpty(url) ? "http://points.example/index?view=usercenter" : url));
    }

    private static final String KEY_PERSONAL_CENTER_CREDITS_BILL_URL = "key_personal_center_credits_bill_url";
    public String getPersonalCenterCreditsBillUrl() {
        return mPrefs.getString(KEY_PERSONAL_CENTER_CREDITS_BILL_URL, "http://points.example/index?view=usercenter#page=creditshistory");
    }
    public void setPersonalCenterCreditsBillUrl(String url) {
        // Same empty-to-default rule.
        PrefsUtils.save(mPrefs.edit().putString(KEY_PERSONAL_CENTER_CREDITS_BILL_URL, TextUtils.isEmpty(url) ? "http://points.example/index?view=usercenter#page=creditshistory" : url));
    }

    private static final String KEY_PERSONAL_CENTER_MY_REDDEM_URL = "key_personal_center_my_reddem_url";
    public String getPersonalCenterRedeemUrl() {
        return mPrefs.getString(KEY_PERSONAL_CENTER_MY_REDDEM_URL, "http://points.example/index?view=usercenter#page=redeemhistory");
    }
    public void setPersonalCenterRedeemUrl(String url) {
        // Same empty-to-default rule.
        PrefsUtils.save(mPrefs.edit().putString(KEY_PERSONAL_CENTER_MY_REDDEM_URL, TextUtils.isEmpty(url) ? "http://points.example/index?view=usercenter#page=redeemhistory" : url));
    }

    private static final String KEY_PERSONAL_CENTER_GIFTS_TEXT = "key_personal_center_gifts_text";
    public String getPersonalCenterGiftsText() {
        return mPrefs.getString(KEY_PERSONAL_CENTER_GIFTS_TEXT, "");
    }
    public void setPersonalCenterGiftsText(String url) {
        // null or empty is stored as "".
        PrefsUtils.save(mPrefs.edit().putString(KEY_PERSONAL_CENTER_GIFTS_TEXT, TextUtils.isEmpty(url) ? "" : url));
    }

    private static final String KEY_PERSONAL_CENTER_GIFTS_IMG = "key_personal_center_gifts_img";
    public String getPersonalCenterGiftsImg() {
        return mPrefs.getString(KEY_PERSONAL_CENTER_GIFTS_IMG, "");
    }
    public void setPersonalCenterGiftsImg(String url) {
        // null or empty is stored as "".
        PrefsUtils.save(mPrefs.edit().putString(KEY_PERSONAL_CENTER_GIFTS_IMG, TextUtils.isEmpty(url) ? "" : url));
    }

    private static final String KEY_READ_MSG_CENTER_URL = "key_read_msg_center_url";
    public String getReadMsgCenterUrl() {
        // "" when never written.
        return mPrefs.getString(KEY_READ_MSG_CENTER_URL, "");
    }
    public void setReadMsgCenterUrl(String url) {
        // Stored as given; SharedPreferences.Editor treats a null string as a removal, after which
        // the getter returns "".
        PrefsUtils.save(mPrefs.edit().putString(KEY_READ_MSG_CENTER_URL, url));
    }

    private static final String KEY_READ_NEW_MSG_COUNT = "key_read_new_msg_count";
    public int getReadNewMsgCount() {
        // 0 when never written.
        return mPrefs.getInt(KEY_READ_NEW_MSG_COUNT, 0);
    }
    public void setReadNewMsgCount(int count) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_READ_NEW_MSG_COUNT, count));
    }

    private static final String KEY_READ_CHANNEL_IS_CHANGED = "key_read_channel_is_changed_";
    public boolean isReadChannelChanged(String channelId) {
        // Each channel has its own key, e.g. channel "12" uses "key_read_channel_is_changed_12";
        // false when never written.
        return mPrefs.getBoolean(KEY_READ_CHANNEL_IS_CHANGED + channelId, false);
    }
    public void setReadChannelChanged(String channelId, boolean isChanged) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READ_CHANNEL_IS_CHANGED + channelId, isChanged));
    }
    public void clearReadChannelChanged(String channelId) {
        // Removes the channel's key, so isReadChannelChanged falls back to false.
        PrefsUtils.save(mPrefs.edit().remove(KEY_READ_CHANNEL_IS_CHANGED + channelId));
    }

    private static final String KEY_READ_TAB_ADD_TIPS = "key_read_tab_add_tips";
    public boolean hasReadTabAddTips() {
        // false when never written.
        return mPrefs.getBoolean(KEY_READ_TAB_ADD_TIPS, false);
    }
    public void setReadTabAddTips(boolean tips) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READ_TAB_ADD_TIPS, tips));
    }

    private static final String KEY_READ_FIRST_TAB_GUIDE = "key_read_first_tab_guide";
    public boolean isReadFirstTabGuide() {
        // true until setReadFirstTabGuide(false) is saved.
        return mPrefs.getBoolean(KEY_READ_FIRST_TAB_GUIDE, true);
    }
    public void setReadFirstTabGuide(boolean guide) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READ_FIRST_TAB_GUIDE, guide));
    }

    /** 是否是性能测试的模式 */
    public boolean isPerformanceTestMode() {
        // The literal key is read directly; false when never written.
        return mPrefs.getBoolean("key_is_performance_test_mode", false);
    }

    public void setVideoSendToLauncher(int value){
        // Shares its literal key with getVideoSendToLauncher, which defaults to 0.
        PrefsUtils.save(mPrefs.edit().putInt("key_video_send_to_launcher", value));
    }

    public int getVideoSendToLauncher(){
        return mPrefs.getInt("key_video_send_to_launcher", 0);
    }

    public void setVideoSendToLauncherFlag(boolean isSend){
        // Shares its literal key with isVideoSendToLauncherFlag.
        PrefsUtils.save(mPrefs.edit().putBoolean("key_video_send_to_launcher_flag", isSend));
    }

    public boolean isVideoSendToLauncherFlag() {
        return mPrefs.getBoolean("key_video_send_to_launcher_flag", false);
    }

    public boolean isNeedTokenFeature(){
        // false when never written.
        return mPrefs.getBoolean("key_need_token_feature", false);
    }

    public void setNeedTokenFeature(boolean needToken){
        // Staged in mEditor.
        mEditor.putBoolean("key_need_token_feature", needToken);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public boolean isNeedWeatherTokenFeature(){
        // false when never written.
        return mPrefs.getBoolean("key_need_weather_token_feature", false);
    }

    public void setNeedWeatherTokenFeature(boolean needToken){
        // Staged in mEditor.
        mEditor.putBoolean("key_need_weather_token_feature", needToken);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public void setNeedHotwordsTokenFeature(boolean needToken){
        // Written to the multi-process store, not the main one, with a fresh editor saved at once.
        PrefsUtils.save(getMultiProcPrefs().edit().putBoolean("key_need_hotwords_token_feature", needToken));
    }

    public void setNeedLifeServiceTokenFeature(boolean needToken){
        // Multi-process store, saved at once.
        PrefsUtils.save(getMultiProcPrefs().edit().putBoolean("key_need_life_service_token_feature", needToken));
    }

    public void setNeedFrequentVisitDefaultTokenFeature(boolean needToken){
        // Multi-process store, saved at once.
        PrefsUtils.save(getMultiProcPrefs().edit().putBoolean("key_need_frequent_visit_default_token_feature", needToken));
    }

    public void setNeedFrequentVisitRecommTokenFeature(boolean needToken){
        // Multi-process store, saved at once.
        PrefsUtils.save(getMultiProcPrefs().edit().putBoolean("key_need_frequent_visit_recomm_token_feature", needToken));
    }

    public void setNeedCalendarServiceTokenFeature(boolean needToken){
        // Multi-process store, saved at once.
        PrefsUtils.save(getMultiProcPrefs().edit().putBoolean("key_need_calendar_service_token_feature", needToken));
    }

    public void setNeedCalendarServiceTokenFeatureCopy(boolean needToken){
        // Writes the same key in the same store as setNeedCalendarServiceTokenFeature, so the two
        // calls are interchangeable.
        PrefsUtils.save(getMultiProcPrefs().edit().putBoolean("key_need_calendar_service_token_feature", needToken));
    }

    public boolean isNeedPointTokenFeature(){
        // false when never written.
        return mPrefs.getBoolean("key_need_point_token_feature", false);
    }

    public void setNeedPointTokenFeature(boolean needToken){
        // Staged in mEditor.
        mEditor.putBoolean("key_need_point_token_feature", needToken);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public boolean isNeedDeviceSnifferTokenFeature(){
        // Defaults to true, unlike the other token-feature flags.
        return mPrefs.getBoolean("key_need_device_sniffer_token_feature", true);
    }

    public void setNeedDeviceSnifferTokenFeature(boolean needToken){
        // Staged in mEditor.
        mEditor.putBoolean("key_need_device_sniffer_token_feature", needToken);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public boolean isEnableSniffer(){
        // Sniffing is on by default.
        return mPrefs.getBoolean("key_enable_sniffer", true);
    }

    public void setEnableSniffer(boolean isEnable){
        // Staged in mEditor.
        mEditor.putBoolean("key_enable_sniffer", isEnable);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public boolean isForceSniffer(){
        // false when never written.
        return mPrefs.getBoolean("key_force_sniffer", false);
    }

    public void setForceSniffer(boolean isForce){
        // Staged in mEditor.
        mEditor.putBoolean("key_force_sniffer", isForce);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public byte[] getSnifferState(){
        // A missing key returns null; otherwise ByteUtils converts the stored hex text back to
        // bytes.
        String hexString = mPrefs.getString("key_sniffer_state", null);
        return hexString != null ? ByteUtils.hexStringToByte(hexString) : null;
    }

    public void setSnifferState(byte[] state){
        // The bytes are kept as hex text by ByteUtils and staged in mEditor; getSnifferState
        // reverses the conversion.
        mEditor.putString("key_sniffer_state", ByteUtils.byteToHexString(state));
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public boolean hasPushRequest() {
        // false when never written.
        return mPrefs.getBoolean("key_have_push_request", false);
    }
    public void setHasPushRequest(boolean hasRequest) {
        PrefsUtils.save(mPrefs.edit().putBoolean("key_have_push_request", hasRequest));
    }

    public boolean hasPluginPushRequest() {
        // false when never written.
        return mPrefs.getBoolean("key_have_plugin_push_request", false);
    }
    public void setHasPluginPushRequest(boolean hasRequest) {
        PrefsUtils.save(mPrefs.edit().putBoolean("key_have_plugin_push_request", hasRequest));
    }

    public int getUnsuccessStartPluginRequestCount() {
        // 0 when never written.
        return mPrefs.getInt("key_unsuccess_start_plugin_request_count", 0);
    }

    public void setUnsuccessStartPluginRequestCount(int count) {
        PrefsUtils.save(mPrefs.edit().putInt("key_unsuccess_start_plugin_request_count", count));
    }

    public int getUnsuccessStartPushRequestCount() {
        // 0 when never written.
        return mPrefs.getInt("key_unsuccess_start_push_request_count", 0);
    }

    public void setUnsuccessStartPushRequestCount(int count) {
        PrefsUtils.save(mPrefs.edit().putInt("key_unsuccess_start_push_request_count", count));
    }


    private static final String KEY_TOP_URL_UPDATE_TIME = "key_top_url_update_time";
    public int getTopUrlUpdateTime(int defaultVal) {
        // Returns the caller's default when no value was stored.
        return mPrefs.getInt(KEY_TOP_URL_UPDATE_TIME, defaultVal);
    }

    public void setTopUrlUpdateTime(int cfgVal) {
        // Staged in mEditor.
        mEditor.putInt(KEY_TOP_URL_UPDATE_TIME, cfgVal);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    private static final String KEY_TOP_URL_LAST_REQUEST_TIME = "key_top_url_last_request_time";
    public long getTopUrlLastRequestTime(int defaultVal) {
        // The int default is widened to long before being passed to getLong.
        return mPrefs.getLong(KEY_TOP_URL_LAST_REQUEST_TIME, defaultVal);
    }

    public void setTopUrlLastRequestTime(long cfgVal) {
        // Staged in mEditor.
        mEditor.putLong(KEY_TOP_URL_LAST_REQUEST_TIME, cfgVal);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    private static final String KEY_QVOD_SUPPORT_TYPE = "key_qvod_support_type";
    public int getQvodSupportType() {
        // 0 when never written.
        return mPrefs.getInt(KEY_QVOD_SUPPORT_TYPE, 0);
    }

    public void setQvodSupportType(int cfgVal) {
        // Staged in mEditor.
        mEditor.putInt(KEY_QVOD_SUPPORT_TYPE, cfgVal);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    private static final String KEY_BDHD_SUPPORT_TYPE = "key_bdhd_support_type";
    public int getBdhdSupportType() {
        // 0 when never written.
        return mPrefs.getInt(KEY_BDHD_SUPPORT_TYPE, 0);
    }

    public void setBdhdSupportType(int cfgVal) {
        // Staged in mEditor.
        mEditor.putInt(KEY_BDHD_SUPPORT_TYPE, cfgVal);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    static private final String KEY_EXTEND_RULE_UPDATE = "key_extend_rule_pdated";
    public void setExtendRulePdated(boolean update) {
        // Staged in mEditor.
        mEditor.putBoolean(KEY_EXTEND_RULE_UPDATE, update);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public boolean isExtendRulePdated() {
        // false when never written.
        return mPrefs.getBoolean(KEY_EXTEND_RULE_UPDATE, false);
    }
    
    static private final String KEY_EXTEND_RULE_VERSION = "key_extend_rule_version";
    public void setExtendRuleVersion(int version) {
        // Staged in mEditor; getExtendRuleVersion reads it.
        mEditor.putInt(KEY_EXTEND_RULE_VERSION, version);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public String getSniffDisableDomains() {
        // null when never written; storing null through the setter removes the key again.
        return mPrefs.getString("key_sniff_disable_domains", null);
    }

    public void setSniffDisableDomains(String domains) {
        PrefsUtils.save(mPrefs.edit().putString("key_sniff_disable_domains", domains));
    }

    public int getExtendRuleVersion() {
        // Falls back to 6 when no version has been stored.
        return mPrefs.getInt(KEY_EXTEND_RULE_VERSION, 6);
    }

    static private final String KEY_FIRST_UPDATE_44_TO_45 = "key_is_first_update_44_to_45";
    public boolean isFirstUpdate44To45() {
        // true until the setter stores false.
        return mPrefs.getBoolean(KEY_FIRST_UPDATE_44_TO_45, true);
    }

    public void setFirstUpdate44To45(boolean first) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FIRST_UPDATE_44_TO_45, first));
    }

    private static final String KEY_CMD_EXPIRE_TIME_DOMAIN_WHITE_LIST = "domain_white_list";

    public boolean isDomainWhiteListCached() {
        // Delegates to isCmdExpired with a 7-day window, so the result is true when no stamp
        // exists or the stamp is at least 604,800,000 ms old, and false inside the window.
        return isCmdExpired(KEY_CMD_EXPIRE_TIME_DOMAIN_WHITE_LIST, 7);
    }

    /**
     * 记录域名白名单命令的执行时间
     */
    public void clearDomainWhiteList() {
        // Stamps the current time via setCmdExTime, which starts a new 7-day window for
        // isDomainWhiteListCached.
        setCmdExTime(KEY_CMD_EXPIRE_TIME_DOMAIN_WHITE_LIST);
    }

    public boolean isNeedReqJsApiList() {
        // Defaults to true; isNeedReqJsApiListAgain reads the same key with the same default.
        return mPrefs.getBoolean("key_need_req_js_api_list", true);
    }

    public void setNeedReqJsApiList(boolean required) {
        // Staged in mEditor.
        mEditor.putBoolean("key_need_req_js_api_list", required);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    
    private static final String KEY_CMD_EXPIRE_TIME_PREFERENCE = "preference";
    public boolean isPreferenceCached() {
        // Same 7-day check as isDomainWhiteListCached, under the "preference" stamp.
        return isCmdExpired(KEY_CMD_EXPIRE_TIME_PREFERENCE, 7);
    }

    public void clearPreference() {
        // Stamps the "preference" time; staged, so in batch mode the stamp waits for the batch
        // save.
        setCmdExTime(KEY_CMD_EXPIRE_TIME_PREFERENCE);
    }

    public boolean isNeedReqJsApiListAgain() {
        // Reads the same key and default as isNeedReqJsApiList, so the two always agree.
        return mPrefs.getBoolean("key_need_req_js_api_list", true);
    }

    // 智能提示是否询问导入旧版本数据
    static private final String KEY_INPUT_HISTORY_IS_NEED_IMPORT = "key_input_history_is_need_import";
    public void setInputHistoryNeedImport(boolean need) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_INPUT_HISTORY_IS_NEED_IMPORT, need));
    }

    static private final String KEY_AUTOUPDATE_DIALOG_MAXCOUNT = "key_autoupdate_dialog_maxcount";
    public void setAutoUpdateDialogMaxCount(int count) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_AUTOUPDATE_DIALOG_MAXCOUNT, count));
    }

    public int getAutoUpdateDialogMaxCount() {
        // 0 when never written.
        return mPrefs.getInt(KEY_AUTOUPDATE_DIALOG_MAXCOUNT, 0);
    }

    static private final String KEY_AUTOUPDATE_PATH = "key_autoupdate_path1660";
    public void setAutoUpdatePath(String url) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_AUTOUPDATE_PATH, url));
    }

    public String getAutoUpdatePath() {
        // "" when never written.
        return mPrefs.getString(KEY_AUTOUPDATE_PATH, "");
    }

    static private final String KEY_AUTOUPDATE_DIALOG_COUNT = "key_autoupdate_dialog_count";
    static private final String KEY_AUTOUPDATE_DOWNLOADID = "key_autoupdate_downloadid";
    static private final String KEY_AUTOUPDATE_AUTHOR = "key_autoupdate_author";

    public void setAutoUpdateDialogCount(int count) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_AUTOUPDATE_DIALOG_COUNT, count));
    }

    public int getAutoUpdateDownloadId() {
        // -1 means no download id has been stored.
        return mPrefs.getInt(KEY_AUTOUPDATE_DOWNLOADID, -1);
    }
    
    public void setAutoUpdateDownloadId(int id) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_AUTOUPDATE_DOWNLOADID, id));
    }
    
    public int getAutoUpdateDialogCount() {
        // 0 when never written.
        return mPrefs.getInt(KEY_AUTOUPDATE_DIALOG_COUNT, 0);
    }

    public void setAutoUpdateAuthor(boolean author) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_AUTOUPDATE_AUTHOR, author));
    }

    public boolean isAutoUpdateAuthor() {
        // Defaults to true when nothing was stored.
        return mPrefs.getBoolean(KEY_AUTOUPDATE_AUTHOR, true);
    }
    
    static private final String KEY_PLUGIN_LIST_MD5 = "key_plugin_list_md5";
    public void setPluginListMd5(String md5) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_PLUGIN_LIST_MD5, md5));
    }
    
    public String getPluginListMd5() {
        // "" when no digest was stored.
        return mPrefs.getString(KEY_PLUGIN_LIST_MD5, "");
    }

    static private final String KEY_PLUGIN_LIST_SUCC = "key_plugin_list_succ1660";
    public void setPluginListSucc(boolean succ) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_PLUGIN_LIST_SUCC, succ));
    }

    public boolean isPluginListSucc() {
        // false when never written.
        return mPrefs.getBoolean(KEY_PLUGIN_LIST_SUCC, false);
    }
    
    private static final String KEY_QAB_SCREEN_DPI = "key_qab_screen_dpi";
    public int getQabScreenDpi() {
        // 0 when never written.
        return mPrefs.getInt(KEY_QAB_SCREEN_DPI, 0);
    }
    public void setQabScreenDpi(int screenDpi) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_QAB_SCREEN_DPI, screenDpi));
    }

    private static final String KEY_QAB_IS_ARM7 = "key_qab_is_arm7";
    public int getQabIsArm7() {
        // -1 when never written.
        return mPrefs.getInt(KEY_QAB_IS_ARM7, -1);
    }
    public void setQabIsArm7(int isArm7) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_QAB_IS_ARM7, isArm7));
    }
    
    
    static private final String KEY_FONT_SIZE_KEY = "font_size";
    /**
     * Alias of the same "font_size" key, so the getter and setter below use a single entry.
     */
    static private final String KEY_FONT_SIZE_KEY_600 = KEY_FONT_SIZE_KEY;
  
    public int getFontSize() {
        // Returns the stored font size, or -1 when none was ever saved.
        if (mPrefs.contains(KEY_FONT_SIZE_KEY_600)) {
            return mPrefs.getInt(KEY_FONT_SIZE_KEY_600, -1);
        } else {
            return mPrefs.getInt(KEY_FONT_SIZE_KEY_600, -1);
        }
    }  
    
    public void setFontSize(int fontsize) {
       PrefsUtils.save(mPrefs.edit().putInt(KEY_FONT_SIZE_KEY_600, fontsize));
    }

    static private final String KEY_LAST_FONT_SIZE = "key_last_font_size";

    /**
     * 获取上次保存的字体大小
     */
    public int getLastFontSize() {
        // The contains check gives the same result as getInt with default -1: -1 when missing,
        // otherwise the stored value.
        if (mPrefs.contains(KEY_LAST_FONT_SIZE)) {
            return mPrefs.getInt(KEY_LAST_FONT_SIZE, -1);
        }
        return -1;
    }  
    
    /**
     * 保存上次设定的字体大小
     */
    public void setLastFontSize(int fontSize) {
       PrefsUtils.save(mPrefs.edit().putInt(KEY_LAST_FONT_SIZE, fontSize));
    }
    
    private static final String KEY_NEED_REPORT_UB = "key_need_report_ub";
    
    
    
    public void setNeedReportUb(int needReport, boolean synReport) {
        // With synReport true the value is written unconditionally, even over a stored 2.
        if (synReport) {
            PrefsUtils.save(mPrefs.edit().putInt(KEY_NEED_REPORT_UB, needReport));
            return;
        }
        
        // Without synReport the current value decides. The default of 1 counts as "not 2", so a
        // fresh install is written. Example: stored 2, then setNeedReportUb(0, false) keeps 2,
        // while setNeedReportUb(0, true) stores 0.
        int lastNeedReportUb = getNeedReportUb();
    
        // 之前的值为2时不覆盖
        if(lastNeedReportUb != 2) {
            PrefsUtils.save(mPrefs.edit().putInt(KEY_NEED_REPORT_UB, needReport));
        }
    }
    
    
    public int getNeedReportUb() {
        // 1 when never written.
        return mPrefs.getInt(KEY_NEED_REPORT_UB, 1);
    }
    
    /** 第一次打开菜单的标示
     */
    private static final String KEY_FIRST_OPEN_MENU = "key_first_open_menu";
    public void setFirstOpenMenu(boolean isFirst) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FIRST_OPEN_MENU, isFirst));
    }
    public boolean isFirstOpenMenu() {
        // true until setFirstOpenMenu(false) is saved.
        return mPrefs.getBoolean(KEY_FIRST_OPEN_MENU, true);
    }
    
    /** 图片二维码扫描的提示
     */
    private static final String KEY_NEED_QRCODE_PICSCAN_HINT = "key_need_qrcode_picscan_hint";
    public void setNeedQrcodePicscanHint(boolean isNeedHint) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NEED_QRCODE_PICSCAN_HINT, isNeedHint));
    }
    public boolean isNeedQrcodePicscanHint() {
        // false when never written.
        return mPrefs.getBoolean(KEY_NEED_QRCODE_PICSCAN_HINT, false);
    }
    
    /**  
     *  WUP首页展现WiFi代理状态标志
     */
    private static final String KEY_OPEN_WIFI_PROXY_WUP = "key_open_wifi_proxy_wup";
    public void setOpenWifiProxyWup(boolean isOpen) {
        // Staged in mEditor.
        mEditor.putBoolean(KEY_OPEN_WIFI_PROXY_WUP, isOpen);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    
    public boolean isOpenWifiProxyWup() {
        // false when never written.
        return mPrefs.getBoolean(KEY_OPEN_WIFI_PROXY_WUP, false);
    }
    
    /**
     * 书桌栏目默认值(这里多语言需要)
     */
    private static final String KEY_DEFAULT_COLUM_NAMES = "key_default_column_names_6_1";
    public String getDefaultColumnNames() {
        // The fallback is looked up from a string resource on every call, so while the key is
        // unset the result follows the current resources rather than a value frozen at install.
        final String defaultVal = SkinStrings.getString(R.string.toolbox_default_column_value);
        return mPrefs.getString(KEY_DEFAULT_COLUM_NAMES, defaultVal);
    }

    public void setDefaultColumnNames(String columnNames) {
        // Once stored, this value replaces the resource fallback in getDefaultColumnNames.
        PrefsUtils.save(mPrefs.edit().putString(KEY_DEFAULT_COLUM_NAMES, columnNames));
    }
    
    /**
     * ui_url 缓存
     */
    static private final String KEY_CMD_EXPIRE_TIME_UI_URL = "ui_url";
    public void clearUiUrl() {
        // Starts a new 7-day window for isUiUrlCached.
        setCmdExTime(KEY_CMD_EXPIRE_TIME_UI_URL);
    }
    public boolean isUiUrlCached() {
        // true when the "ui_url" stamp is missing or at least 7 days old.
        return isCmdExpired(KEY_CMD_EXPIRE_TIME_UI_URL, 7);
    }
    
    /**
     * ui_iplist 缓存
     */
    static private final String KEY_CMD_EXPIRE_TIME_UI_IPLIST = "ui_iplist";
    public void clearUiIpList() {
        // Starts a new 7-day window for isUiIpListCached.
        setCmdExTime(KEY_CMD_EXPIRE_TIME_UI_IPLIST);
    }
    public boolean isUiIpListCached() {
        // Also true whenever the ever-failed flag is set, even inside the 7-day window.
        return isCmdExpired(KEY_CMD_EXPIRE_TIME_UI_IPLIST, 7) || isWupServerEverFailed();
    }
    
    private static final String KEY_READ_SHOW_COMMENT = "key_read_show_comment";
    public void setReadShowComment(int showComment) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putInt(KEY_READ_SHOW_COMMENT, showComment));        
    }
    
    public int getReadShowComment () {
        // 0 when never written.
        return mPrefs.getInt(KEY_READ_SHOW_COMMENT, 0);
    }
    
    private static final String KEY_WEIYUN_INDEPENDENT_PASSWORD = "key_weiyun_independent_password_verified";
    public boolean isWeiyunIndependentPasswordVerified() {
       // false when never written.
       return mPrefs.getBoolean(KEY_WEIYUN_INDEPENDENT_PASSWORD, false);
    }
    public void setWeiyunIndependentPasswordVerified(boolean result) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_WEIYUN_INDEPENDENT_PASSWORD, result));
    }
    
    private static final String KEY_WEIYUN_VERIFIED_RESULT = "key_weiyun_independent_password_queried_result";
    public int getWeiyunPasswordQueriedResult() {
       // 0 when never written.
       return mPrefs.getInt(KEY_WEIYUN_VERIFIED_RESULT, 0);
    }
    public void setWeiyunPasswordQueriedResult(int result) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_WEIYUN_VERIFIED_RESULT, result));
    }
    
    private static final String KEY_LIVE_LOG_REPORT_SEQ = "key_live_log_report_seq";
    public int nextLiveLogReportSeq() {
        // Reads the last sequence (0 when unset), saves it plus one and returns the new value. The
        // first call returns 1, the next 2. The read and the write are separate steps with no
        // lock.
        int curSeq = mPrefs.getInt(KEY_LIVE_LOG_REPORT_SEQ, 0);
        PrefsUtils.save(mPrefs.edit().putInt(KEY_LIVE_LOG_REPORT_SEQ, curSeq + 1));
        return curSeq + 1;
    }
    
    /**
     * 强制打开边缘手势的功能
     */
   private static final String KEY_FORCE_EDGE_GESTURE = "key_force_edge_gesture";
   /**
    * Instance copy of the key; isForceEdgeGesture reads through it, and the default is false.
    */
   private String keyForceEdgeGesture = KEY_FORCE_EDGE_GESTURE;

   public boolean isForceEdgeGesture() {
       return mPrefs.getBoolean(keyForceEdgeGesture, false);
   }
   
   private static final String KEY_ENABLE_PUSH_SYNC = "key_enable_push_sync";
   /**
    * Instance copy of the key; isPushSyncEnabled defaults to true.
    */
   private String keyEnablePushSync = KEY_ENABLE_PUSH_SYNC;
   public boolean isPushSyncEnabled() {
       return mPrefs.getBoolean(keyEnablePushSync, true);
   }
   
   private String keyEnableNaviAlert = "key_enable_navi_alert";
   
   private static final String KEY_ENABLE_NAVI_HOST = "key_enable_navi_host";
   /**
    * Instance copy of the key; isNaviHostEnabled defaults to true.
    */
   private String keyEnableNaviHost = KEY_ENABLE_NAVI_HOST;
   public boolean isNaviHostEnabled() {
       return mPrefs.getBoolean(keyEnableNaviHost, true);
   }
   
   private String keyEnableNaviSystemWebview = "key_enable_navi_system_webview";
   
   private static final String KEY_YYB_BUTTON_SHOW = "YYBButtonShow";
   public int getYybButtonShow() {
       // Reads the server-pushed string stored by setPreferenceDownKey under
       // "key_preference_down_key_YYBButtonShow" and parses it. A missing or non-numeric value
       // yields 2.
       return getPreferenceDownKeyInt(KEY_YYB_BUTTON_SHOW, 2);
   }

   private static final String KEY_OLD_EMPTY_DIR_CLEANED = "key_old_empty_dir_cleaned";
   public boolean isOldEmptyDirCleaned() {
       // false until setOldEmptyDirCleaned is called.
       return mPrefs.getBoolean(KEY_OLD_EMPTY_DIR_CLEANED, false);
   }

   public void setOldEmptyDirCleaned() {
       // Only ever stores true; there is no argument.
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_OLD_EMPTY_DIR_CLEANED, true));
   }

   /**--- 临时保存 Launcher 包名 ---**/
   private static final String KEY_REPORT_LAUNCHER_PKG_NAME = "key_report_launcher_pkg_name";
   public void setLauncherPkgName(String pkgName){
       // Staged in mEditor.
       mEditor.putString(KEY_REPORT_LAUNCHER_PKG_NAME, pkgName);
       if(!mBatchMode) {
           PrefsUtils.save(mEditor);
       }
   }
   public String getLauncherPkgName(){
       // "" when never written.
       return mPrefs.getString(KEY_REPORT_LAUNCHER_PKG_NAME, "");
   }
   
   /**--- 是否已上报 Launcher 包名 ---**/
   private static final String KEY_HAS_REPORT_LAUNCHER_PKG_NAME = "key_has_report_launcher_pkg_name";
   public void setHasReportLauncherPkgName(boolean hasReport){
       // Staged in mEditor.
       mEditor.putBoolean(KEY_HAS_REPORT_LAUNCHER_PKG_NAME, hasReport);
       if(!mBatchMode) {
           PrefsUtils.save(mEditor);
       }
   }
   public boolean hasReportLauncherPkgName(){
       // false when never written.
       return mPrefs.getBoolean(KEY_HAS_REPORT_LAUNCHER_PKG_NAME, false);
   }
   
   private static final String KEY_SEARCH_CREATE_DESKTOP_ICON = "key_search_create_desktop_icon";
   public void setSearchCreateDesktopIcon(boolean createIcon) {
       // Fresh editor, saved at once.
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SEARCH_CREATE_DESKTOP_ICON, createIcon));
   }
   
   
   private static final String KEY_BAIDU_NEED_CREATE_DESKTOP_ICON = "key_baidu_need_create_desktop_icon";
   public boolean isBaiduNeedCreateDesktopIcon() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_BAIDU_NEED_CREATE_DESKTOP_ICON, true);
   }
   
   public void setBaiduNeedCreateDesktopIcon(boolean isNeed) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_BAIDU_NEED_CREATE_DESKTOP_ICON, isNeed));
   }
   
   
   private static final String KEY_BAIDU_CREATE_DESKTOP_ICON = "key_baidu_create_desktop_icon";
   public boolean isBaiduCreateDesktopIcon() {
       // false when never written.
       return mPrefs.getBoolean(KEY_BAIDU_CREATE_DESKTOP_ICON, false);
   }
   
   public void setBaiduCreateDesktopIcon(boolean isHaveCreated) {
       // Staged in mEditor.
       mEditor.putBoolean(KEY_BAIDU_CREATE_DESKTOP_ICON, isHaveCreated);
       if(!mBatchMode) {
           PrefsUtils.save(mEditor);
       }
   }
   
   /**
    * 唤醒的桌面所在的应用市场类型
    */
   private static final String KEY_BAIDU_CREATE_DESKTOP_ICON_TYPE = "key_baidu_create_desktop_icon_type";
   public byte getBaiduCreateDesktopIconType() {
       // Kept as an int and narrowed back to byte, so any value written through the byte setter
       // round-trips; 0 when never written.
       return (byte) mPrefs.getInt(KEY_BAIDU_CREATE_DESKTOP_ICON_TYPE, 0);
   }
   
   public void setBaiduCreateDesktopIconType(byte iconType) {
       // The byte is widened to int with its sign, e.g. -1 is stored as -1 and read back as (byte)
       // -1.
       mEditor.putInt(KEY_BAIDU_CREATE_DESKTOP_ICON_TYPE, iconType);
       if(!mBatchMode) {
           PrefsUtils.save(mEditor);
       }
   }
   
   /**
    * 是否启用通过 localhost:port 的方式启用内置 QProxy
    */
   private static final String KEY_ENABLE_DNS_LOCALHOST_QPROXY = "key_enable_dns_localhost_qproxy";
   public boolean isEnableDnsLocalhostQproxy() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_ENABLE_DNS_LOCALHOST_QPROXY, true);
   }
   
   public void setEnableDnsLocalhostQproxy(boolean enable) {
       // Staged in mEditor.
       mEditor.putBoolean(KEY_ENABLE_DNS_LOCALHOST_QPROXY, enable);
       if(!mBatchMode) {
           PrefsUtils.save(mEditor);
       }
   }
   
   
   /**
    * 常用网址栏目入口是否已在桌面创建快捷方式的标志位。
    */
   private static final String KEY_FREQUENT_CREATE_DESKTOP_ICON = "key_frequent_create_desktop_icon";
   public boolean isFrequentCreateDesktopIcon() {
       // false when never written.
       return mPrefs.getBoolean(KEY_FREQUENT_CREATE_DESKTOP_ICON, false);
   }
   
   public void setFrequentCreateDesktopIcon(boolean isHaveCreated) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FREQUENT_CREATE_DESKTOP_ICON, isHaveCreated));
   }
   
   /**
    * 常用网址栏目入口是否添加到历史。
    */
   private static final String KEY_FREQUENT_CREATE_DESKTOP_ICON_ADD_HISTORY = "key_frequent_create_desktop_icon_add_history";
   public boolean isFrequentCreateDesktopIconAddHistory() {
       // false when never written.
       return mPrefs.getBoolean(KEY_FREQUENT_CREATE_DESKTOP_ICON_ADD_HISTORY, false);
   }
   
   public void setFrequentCreateDesktopIconAddHistory(boolean isAdded) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FREQUENT_CREATE_DESKTOP_ICON_ADD_HISTORY, isAdded));
   }
   
   //输入法智能盒联网模式搜索
   private static final String KEY_INPUT_SMARTBOX_CONNECT_MODE = "key_input_smartbox_connect_mode";
   public byte getInputSmartboxConnectMode() {
      // Stored as int and narrowed to byte; 0 when never written.
      return (byte) mPrefs.getInt(KEY_INPUT_SMARTBOX_CONNECT_MODE, 0);
   }
   public void setInputSmartboxConnectMode(byte netType) {
      // The byte is widened to int with its sign before storing.
      PrefsUtils.save(mPrefs.edit().putInt(KEY_INPUT_SMARTBOX_CONNECT_MODE, netType));
   }
   
   private static final String KEY_INPUT_SMARTBOX_CONNECT_APN_TYPE = "key_input_smartbox_connect_apn_type";
   public byte getInputSmartboxConnectApnType() {
      // Falls back to 4 when no type is stored.
      return (byte) mPrefs.getInt(KEY_INPUT_SMARTBOX_CONNECT_APN_TYPE, 4);
   }
   private static final String KEY_MYVIDEO_SHOW_GUESS_YOUR_FAV = "key_myvideo_show_guess_your_fav";
   public void setMyvideoShowGuessYourFav(boolean show) {
       // Staged in mEditor.
       mEditor.putBoolean(KEY_MYVIDEO_SHOW_GUESS_YOUR_FAV, show);
       if (!mBatchMode) {
           PrefsUtils.save(mEditor);
       }
   }
   
   private static final String KEY_MYVIDEO_RADAR_PRIVACY_SHOULD_SHOW = "key_myvideo_radar_privacy_should_show";
   public boolean isMyvideoRadarPrivacyShouldShow() {
       // Defaults to true until the setter stores false.
       return mPrefs.getBoolean(KEY_MYVIDEO_RADAR_PRIVACY_SHOULD_SHOW, true);
   }
   public void setMyvideoRadarPrivacyShouldShow(boolean should) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_MYVIDEO_RADAR_PRIVACY_SHOULD_SHOW, should));
   }
   
   private static final String KEY_MYVIDEO_RADAR_PRIVACY_MODE = "key_myvideo_radar_privacy_mode";
   public boolean isMyvideoRadarPrivacyMode() {
       // false when never written.
       return mPrefs.getBoolean(KEY_MYVIDEO_RADAR_PRIVACY_MODE, false);
   }
   public void setMyvideoRadarPrivacyMode(boolean privacyMode) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_MYVIDEO_RADAR_PRIVACY_MODE, privacyMode));
   }

   private static final String KEY_READ_DISCORY_VERSION = "key_read_discovery_version";
   public long getReadDiscoveryVersion() {
       // 0 when no version was recorded.
       return mPrefs.getLong(KEY_READ_DISCORY_VERSION, 0);
   }
   public void setReadDiscoveryVersion(long version) {
       PrefsUtils.save(mPrefs.edit().putLong(KEY_READ_DISCORY_VERSION, version));
   }
   
   private static final String KEY_VIDEO_PULLED = "key_video_pulled";
   public boolean isVideoPulled() {
       // false when never written.
       return mPrefs.getBoolean(KEY_VIDEO_PULLED, false);
   }
   public void setVideoPulled(boolean pulled) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_VIDEO_PULLED, pulled));
   }

   private static final String KEY_PROMOTE_WX_PB_COUNT = "key_promote_wx_pb_count";
   public int getPromoteWxPbCount(String token) {
       // One counter per token: the token is appended to the key prefix, so a null token reads the
       // key ending in "null"; 0 when never written.
       return mPrefs.getInt(KEY_PROMOTE_WX_PB_COUNT + token, 0);
   }

   public void setPromoteWxPbCount(String token, int cnt) {
       // Writes the same per-token key the getter reads.
       PrefsUtils.save(mPrefs.edit().putInt(KEY_PROMOTE_WX_PB_COUNT + token, cnt));
   }

   private static final String KEY_PROMOTE_WX_PB_ENABLE = "key_promote_wx_pb_enable";
   public boolean isPromoteWxPbEnable() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_PROMOTE_WX_PB_ENABLE, true);
   }
   public void setPromoteWxPbEnable(boolean enable) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_PROMOTE_WX_PB_ENABLE, enable));
   }

   private static final String KEY_PROMOTE_QMAIL_ENABLE = "key_promote_qmail_enable";
   public boolean isPromoteQmailEnable() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_PROMOTE_QMAIL_ENABLE, true);
   }
   public void setPromoteQmailEnable(boolean enable) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_PROMOTE_QMAIL_ENABLE, enable));
   }

   private static final String KEY_READER_EMAIL_TEL_CHECK_ENABLE = "key_reader_email_tel_check_enable";
   public boolean isReaderEmailTelCheckEnable() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_READER_EMAIL_TEL_CHECK_ENABLE, true);
   }
   public void setReaderEmailTelCheckEnable(boolean enable) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READER_EMAIL_TEL_CHECK_ENABLE, enable));
   }

   private static final String KEY_READER_CREATE_WX_SHORTCUT_ENABLE = "key_reader_create_wx_shortcut_enable";
   public boolean isReaderCreateWxShortcutEnable() {
	   // Defaults to false, unlike the neighbouring shortcut flag.
	   return mPrefs.getBoolean(KEY_READER_CREATE_WX_SHORTCUT_ENABLE, false);
   }
   public void setReaderCreateWxShortcutEnable(boolean enable) {
	   PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READER_CREATE_WX_SHORTCUT_ENABLE, enable));
   }

   private static final String KEY_READER_CREATE_QQ_SHORTCUT_ENABLE = "key_reader_create_qq_shortcut_enable";
   public boolean isReaderCreateQqShortcutEnable() {
	   // Defaults to true.
	   return mPrefs.getBoolean(KEY_READER_CREATE_QQ_SHORTCUT_ENABLE, true);
   }
   public void setReaderCreateQqShortcutEnable(boolean enable) {
	   PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READER_CREATE_QQ_SHORTCUT_ENABLE, enable));
   }

   private static final String KEY_READER_HAVE_CREATE_WX_SHORTCUT = "key_reader_have_create_wx_shortcut";
   public boolean hasReaderCreatedWxShortcut() {
	   // false until the matching setter stores true.
	   return mPrefs.getBoolean(KEY_READER_HAVE_CREATE_WX_SHORTCUT, false);
   }
   public void setReaderHaveCreateWxShortcut(boolean enable) {
	   PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READER_HAVE_CREATE_WX_SHORTCUT, enable));
   }

   private static final String KEY_READER_HAVE_CREATE_QQ_SHORTCUT = "key_reader_have_create_qq_shortcut";
   public boolean hasReaderCreatedQqShortcut() {
	   // false until the matching setter stores true.
	   return mPrefs.getBoolean(KEY_READER_HAVE_CREATE_QQ_SHORTCUT, false);
   }
   public void setReaderHaveCreateQqShortcut(boolean enable) {
	   PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READER_HAVE_CREATE_QQ_SHORTCUT, enable));
   }

   /** 用于是否正在加载小说的jar */
   private static final String KEY_LOADING_NOVEL_JAR_FLAG = "key_loading_novel_jar_flag";
   public void setLoadingNovelJarFlag(boolean isLoading) {
       // Fresh editor, saved at once.
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_LOADING_NOVEL_JAR_FLAG, isLoading));
   }
   public boolean isLoadingNovelJarFlag() {
       return mPrefs.getBoolean(KEY_LOADING_NOVEL_JAR_FLAG, false);
   }
   
   // 是否显示顶部状态栏
   private static final String KEY_NOVEL_STATUS_BAR_SHOW = "key_is_status_bar_show";
   public boolean isStatusBarShow() {
       // false when never written.
       return mPrefs.getBoolean(KEY_NOVEL_STATUS_BAR_SHOW, false);
   }
   public void setStatusBarShow(boolean isShow) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_STATUS_BAR_SHOW, isShow));
   }
   
   // 是否使用音量键翻页的功能
   private static final String KEY_NOVEL_VOLUMEKEY_OPEN = "key_is_volumekey_open";
   public boolean isVolumeKeyOpen() {
       // false when never written.
       return mPrefs.getBoolean(KEY_NOVEL_VOLUMEKEY_OPEN, false);
   }
   public void setVolumeKeyOpen(boolean isOpen) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_VOLUMEKEY_OPEN, isOpen));
   }
   
   //用户讨论的显示开关
   private static final String KEY_NOVEL_USER_DISCUSS_SHOW = "key_novel_user_discuss_show";
   public boolean isNovelUserDiscussShow() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_USER_DISCUSS_SHOW, true);
   }
   public void setNovelUserDiscussShow(boolean isShow) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_USER_DISCUSS_SHOW, isShow));
   }

   //是否反色
   private static final String KEY_NOVEL_SCREEN_INVERT = "key_novel_screen_invert";
   public boolean isNovelScreenInvert() {
       // false when never written.
       return mPrefs.getBoolean(KEY_NOVEL_SCREEN_INVERT, false);
   }
   public void setNovelScreenInvert(boolean isShow) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_SCREEN_INVERT, isShow));
   }

   // 是否自动缓存小说，默认是true
   private static final String KEY_NOVEL_AUTO_CACHE_OFFLINE = "key_is_cache_novel_auto";
   public boolean isCacheNovelAuto() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_AUTO_CACHE_OFFLINE, true);
   }
   public void setCacheNovelAuto(boolean isAuto) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_AUTO_CACHE_OFFLINE, isAuto));
   }

   //小说屏幕锁定类型
   private static final String KEY_NOVEL_SCREEN_LOCK_TYPE = "key_novel_screen_lock_type";
   public void setNovelScreenLockType(int type) {
       PrefsUtils.save(mPrefs.edit().putInt(KEY_NOVEL_SCREEN_LOCK_TYPE, type));
   }
   public int getNovelScreenLockType() {
       // Falls back to 2 when no type is stored.
       return mPrefs.getInt(KEY_NOVEL_SCREEN_LOCK_TYPE, 2);
   }

   //小说章节内容变化的记录
   private static final String KEY_NOVEL_CHAPTER_MODIFY_TIME = "key_novel_chapter_modify_time";
   //修改章节的时间
   public void setNovelChapterModifyTime(String chapterUrl, long time) {
       // One entry per chapter: the chapter url is appended to the prefix, so every chapter adds
       // its own key to the store.
       PrefsUtils.save(mPrefs.edit().putLong(KEY_NOVEL_CHAPTER_MODIFY_TIME + chapterUrl, time));
   }
   public long getNovelChapterModifyTime(String chapterUrl) {
       // 0 when the chapter's time was never recorded.
       return mPrefs.getLong(KEY_NOVEL_CHAPTER_MODIFY_TIME + chapterUrl, 0);
   }
   
   //小说preference配置中心的时间戳
   private static final String KEY_NOVEL_SYSTEM_CONFIG_TIME = "key_novel_system_config_time";
   public void setNovelSystemConfigTime(String timeMillis) {
       PrefsUtils.save(mPrefs.edit().putString(KEY_NOVEL_SYSTEM_CONFIG_TIME,timeMillis));
   }
   public String getNovelSystemConfigTime() {
       // "" when never written.
       return mPrefs.getString(KEY_NOVEL_SYSTEM_CONFIG_TIME,"");
   }
   
   //是否显示双指缩放提示信息
   private static final String KEY_NOVEL_SHOW_TWO_FINGER_TIPS = "key_novel_show_two_finger_tips";
   public boolean isNovelShowTwoFingerTips() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_SHOW_TWO_FINGER_TIPS, true);
   }
   public void setNovelShowTwoFingerTips(boolean isShow) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_SHOW_TWO_FINGER_TIPS, isShow));
   }    

   //是否显示翻页触摸提示信息
   private static final String KEY_NOVEL_TOUCH_TIP_VIEW = "key_novel_touch_tip_view";
   public boolean isNovelTouchTipView() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_TOUCH_TIP_VIEW, true);
   }
   public void setNovelTouchTipView(boolean show) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_TOUCH_TIP_VIEW, show));
   }

   // 是否为第一次启动小说
   private static final String KEY_NOVEL_GET_FIST_USE_NOVEL_CONTENT = "key_novel_getfirstusenovelcontent_6_0";   
   public boolean isNovelGetFirstUseNovelContent() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_GET_FIST_USE_NOVEL_CONTENT, true);
   }
   
   public void setNovelGetFirstUseNovelContent(boolean isFirst) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_GET_FIST_USE_NOVEL_CONTENT, isFirst));
   }
   // 设置按钮的小红点判断
   private static final String KEY_NOVEL_SETTING_ICON_RED = "key_novel_settting_icon_red_6_1";
   public boolean isNovelSettingIconRed() {
       // Defaults to true, so the dot shows until the setter stores false.
       return mPrefs.getBoolean(KEY_NOVEL_SETTING_ICON_RED, true);
   }
   public void setNovelSettingIconRed(boolean isRed) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_SETTING_ICON_RED, isRed));
   }
   //语音播放按钮的小红点判断
   private static final String KEY_NOVEL_VOICEPLAY_ICON_RED = "key_novel_voiceplay_icon_red_6_1";
   public boolean isNovelVoicePlayIconRed() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_VOICEPLAY_ICON_RED, true);
   }
   public void setNovelVoicePlayIconRed(boolean isRed) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_VOICEPLAY_ICON_RED, isRed));
   }

   //更多设置按钮的小红点判断
   private static final String KEY_NOVEL_MORE_SETTING_ICON_RED = "key_novel_more_setting_icon_red_6_0";
   public boolean isNovelMoreSettingIconRed() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_MORE_SETTING_ICON_RED, true);
   }
   public void setNovelMoreSettingIconRed(boolean isRed) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_MORE_SETTING_ICON_RED, isRed));
   }
   
   // 账户小标题的小红点判断
   private static final String KEY_NOVEL_SHELFTITLE_ACCOUNT_RED = "key_novel_shelftitle_account_red_6_0";
   public boolean isNovelShelfTitleAccountRed() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_SHELFTITLE_ACCOUNT_RED, true);
   }
   public void setNovelShelfTitleAccountRed(boolean isRed) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_SHELFTITLE_ACCOUNT_RED, isRed));
   }
   
   private static final String KEY_NOVEL_POST_ANIMATION = "key_novel_post_animation";
   public boolean isNovelPostAnimation() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_NOVEL_POST_ANIMATION, true);
   }
   public void setNovelPostAnimation(boolean post) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_POST_ANIMATION, post));
   }
   
   private static final String KEY_NOVEL_CREATE_LAUNCHER_ICON = "key_novel_create_launcher_icon";
   public boolean isNovelCreateLauncherIcon() {
       // false when never written.
       return mPrefs.getBoolean(KEY_NOVEL_CREATE_LAUNCHER_ICON, false);
   }
   public void setNovelCreateLauncherIcon(boolean isCreate) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_CREATE_LAUNCHER_ICON, isCreate));
   }
   
   /**--- 小说目录中，作者姓名，完成情况，更新时间 字体 ---**/
   private static final String KEY_NOVEL_CONTENT_FONT_NAME = "key_novel_content_font_name";
   public String[] getNovelContentFontNames() {
       // The default "||" splits into an empty array because String.split drops trailing empty
       // strings; a full value such as "A|B|C" splits into three names.
       String novelfontsname = mPrefs.getString(KEY_NOVEL_CONTENT_FONT_NAME, "||");
       String[] fontnames = novelfontsname.split("\\|");
       // With fewer than three parts, three empty names are returned in their place, so callers
       // can always index 0 to 2.
       if (fontnames == null || fontnames.length < 3) {
           fontnames = new String[] {"", "", ""};
       }
       return fontnames;
   }
   
   public void setNovelContentFontNames(String contentfontname,
                                        String statusfontnames,
                                        String updatetimefontnames) {
       // null or empty names become "", so the stored text always contains exactly the two
       // separators.
       String newcontentname = TextUtils.isEmpty(contentfontname) ? "" : contentfontname;
       String newstatusfontname = TextUtils.isEmpty(statusfontnames) ? "" : statusfontnames;
       String newupdatetimename = TextUtils.isEmpty(updatetimefontnames) ? "" : updatetimefontnames;
       // Joined with "|" in the order content, status, update time; ("A","B","C") is stored as
       // "A|B|C".
       PrefsUtils.save(mPrefs.edit().putString(KEY_NOVEL_CONTENT_FONT_NAME, newcontentname +"|" + newstatusfontname + "|" + newupdatetimename));
   }

   private static final String KEY_INPUT_SMARTBOX_CONNECT_LAST_INFO = "key_input_smartbox_connect_last_info";
   public String getInputSmartboxConnectLastInfo() {
      // "" when never written.
      return mPrefs.getString(KEY_INPUT_SMARTBOX_CONNECT_LAST_INFO, "");
   }
   public void setInputSmartboxConnectLastInfo(String timesAndString) {
      PrefsUtils.save(mPrefs.edit().putString(KEY_INPUT_SMARTBOX_CONNECT_LAST_INFO, timesAndString));
   }
   
   //比价开关
   private static final String KEY_COMPARE_PRICE = "key_compare_price";
   public boolean isComparePrice() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_COMPARE_PRICE, true);
   }
   public void setComparePrice(boolean compare) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_COMPARE_PRICE, compare));
   }
   
   //是否插入默认tab
   private static final String KEY_READ_INSERT_DEFAULT_TAB = "key_read_insert_default_tab";
   public boolean isReadInsertDefaultTab() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_READ_INSERT_DEFAULT_TAB, true);
   }
   public void setReadInsertDefaultTab(boolean insert) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READ_INSERT_DEFAULT_TAB, insert));
   }

   private static final String KEY_SEARCH_ENGINE_VER_RESET = "key_search_engine_updata_ver_reset";

   public String getSearchEngineUpdateVerReset() {
       // "" when never written; otherwise returns the "0&"-prefixed form the setter stored.
       return mPrefs.getString(KEY_SEARCH_ENGINE_VER_RESET, "");
   }
   public void setSearchEngineUpdateVerReset(String val) {
       // null or empty stores "". Any other value is prefixed with "0&", e.g. "3" is stored as
       // "0&3".
       if(TextUtils.isEmpty(val)) {
           PrefsUtils.save(mPrefs.edit().putString(KEY_SEARCH_ENGINE_VER_RESET, ""));
       }
       else {
           String vcmp = "0&" + val;
           PrefsUtils.save(mPrefs.edit().putString(KEY_SEARCH_ENGINE_VER_RESET, vcmp));
       }
   }
   
   //进入应用的动画播放次数统计
   private static final String KEY_APP_ENTER_ANIM_COUNT = "key_app_enter_anim_count_";
   //进入应用的动画播放次数统计(仅供推送统计)
   private static final String KEY_APP_ENTER_ANIM_COUNT_FOR_PUSH = "key_app_enter_anim_count_for_push_";
   
   public int getAppEnterAnimCount(int day) {
       // One counter per day number: day 15 uses "key_app_enter_anim_count_15". 0 when never
       // written.
       return mPrefs.getInt(KEY_APP_ENTER_ANIM_COUNT + day, 0);
   }
   public void setAppEnterAnimCount(int day, int value) {
       PrefsUtils.save(mPrefs.edit().putInt(KEY_APP_ENTER_ANIM_COUNT + day, value));
   }
   
   public int getAppEnterAnimCountForPush(int day) {
       // Kept under a different prefix from getAppEnterAnimCount, so the two counts for the same
       // day never overwrite each other.
       return mPrefs.getInt(KEY_APP_ENTER_ANIM_COUNT_FOR_PUSH + day, 0);
   }
   public void setAppEnterAnimCountForPush(int day, int value) {
       PrefsUtils.save(mPrefs.edit().putInt(KEY_APP_ENTER_ANIM_COUNT_FOR_PUSH + day, value));
   }
   
   private static final String KEY_LAST_REPORT_RECENT_APP_DATE = "key_last_report_recent_app_date";
   /**
    * "" when never written.
    */
   public String getLastReportRecentAppDate() {
       return mPrefs.getString(KEY_LAST_REPORT_RECENT_APP_DATE, "");
   }
   public void setLastReportRecentAppDate(String date) {
       PrefsUtils.save(mPrefs.edit().putString(KEY_LAST_REPORT_RECENT_APP_DATE, date));
   }
   
   private static final String KEY_LAST_RECENT_APP = "key_last_recent_app";
   /**
    * "" when never written.
    */
   public String getLastRecentApp() {
       return mPrefs.getString(KEY_LAST_RECENT_APP, "");
   }
   public void setLastRecentApp(String app) {
       PrefsUtils.save(mPrefs.edit().putString(KEY_LAST_RECENT_APP, app));
   }
   
   //通知栏内容类型
   private static final String KEY_NOTIFICATION_TYPE = "key_notification_type";
   public int getNotificationType() {
       // Read from the multi-process store; 0 when never written or after
       // resetSkinAndNotification.
       return getMultiProcPrefs().getInt(KEY_NOTIFICATION_TYPE, 0);
   }

   public void setNotificationType(int type) {
       // Clears the hot-news flag before storing the new type. The two writes are separate saves
       // to the multi-process store.
       setNotificationShowHot(false);//切换栏目,重置热点新闻刷新标志
       PrefsUtils.save(getMultiProcPrefs().edit().putInt(KEY_NOTIFICATION_TYPE, type));
   }
   
   //通知栏星座内容类型
   private static final String KEY_NOTIFICATION_CONSTELLATION_TYPE = "key_notification_constellation_type";
   public int getNotificationConstellationType() {
       // -1 when no type was stored.
       return getMultiProcPrefs().getInt(KEY_NOTIFICATION_CONSTELLATION_TYPE, -1);
   }

   public void setNotificationConstellationType(int type) {
       PrefsUtils.save(getMultiProcPrefs().edit().putInt(KEY_NOTIFICATION_CONSTELLATION_TYPE, type));
   }
   
   //通知栏
   private static final String KEY_NOTIFICATION_SHOW = "key_notification_show";
   public boolean isNotificationShow() {
       // Defaults to true; resetSkinAndNotification removes the key so this default applies again.
       return getMultiProcPrefs().getBoolean(KEY_NOTIFICATION_SHOW, true);
   }

   public void setNotificationShow(boolean isShow) {
       PrefsUtils.save(getMultiProcPrefs().edit().putBoolean(KEY_NOTIFICATION_SHOW, isShow));
   }
   
   /* 是否需要重新加载热点新闻 */
   private static final String KEY_NOTIFICATION_SHOW_HOT = "key_notification_show_hot";
   public boolean isNotificationShowHot() {
       // false when never written, and also after setNotificationType resets it.
       return getMultiProcPrefs().getBoolean(KEY_NOTIFICATION_SHOW_HOT, false);
   }

   public void setNotificationShowHot(boolean isNeedShowHot) {
       PrefsUtils.save(getMultiProcPrefs().edit().putBoolean(KEY_NOTIFICATION_SHOW_HOT, isNeedShowHot));
   }
   
   private static final String KEY_NOTIFICATION_NEW_581 = "key_notification_new_5_8_1";
   public boolean isNotificationNew581() {
       // Defaults to true.
       return getMultiProcPrefs().getBoolean(KEY_NOTIFICATION_NEW_581, true);
   }

   public void setNotificationNew581(boolean is581) {
       PrefsUtils.save(getMultiProcPrefs().edit().putBoolean(KEY_NOTIFICATION_NEW_581, is581));
   }
   
   private static final String KEY_UPLOAD_BUG_FIXED_LOG = "key_upload_bug_fixed_log";
   public void setUploadBugFixedLog(boolean isUpload) {
       // Fresh editor, saved at once.
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_UPLOAD_BUG_FIXED_LOG, isUpload));
   }
   
   /** 设置截屏分享开关 */
   private static final String KEY_SCREEN_SHOT = "key_screen_shot";
   public boolean isScreenShot() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_SCREEN_SHOT, true);
   }
   public void setScreenShot(boolean enable) {
       // Writes only when the value differs from the current one, using commit(), which saves
       // synchronously. Setting true on a fresh install writes nothing: the key stays absent but
       // still reads true.
       boolean screenShotStore = isScreenShot();
       if (screenShotStore != enable) {
           mPrefs.edit().putBoolean(KEY_SCREEN_SHOT, enable).commit();
       }
   }
   
   private static final String KEY_SCREEN_SHOT_USER_CLICKED = "key_screen_shot_user_clicked";
   public boolean isScreenShotUserClicked() {
       // false when never written; getScreenShotMode uses it to decide whether the user's choice
       // wins.
       return mPrefs.getBoolean(KEY_SCREEN_SHOT_USER_CLICKED, false);
   }
   public void setScreenShotUserClicked(boolean clicked) {
       // commit() saves synchronously on the calling thread.
       mPrefs.edit().putBoolean(KEY_SCREEN_SHOT_USER_CLICKED, clicked).commit();
   }
   
   // 存储数据列表
   public void setStringList(ArrayList<String> stringList, String key){
       // Joins the values with a trailing "|": ["a","b"] becomes "a|b|". A null list stores "",
       // and so does an empty list. A value that itself contains "|" is split into parts when read
       // back.
       String string = null;
       if(stringList == null) {
           PrefsUtils.save(mPrefs.edit().putString(key,""));
       }else {
           StringBuilder builder = new StringBuilder();
           for(String value:stringList) {
               builder.append(value).append("|");
           }
           string  = builder.toString();
           PrefsUtils.save(mPrefs.edit().putString(key,string));
       }
   }

   public  ArrayList<String> getStringList(String key) {
       // A missing key gives an empty list. "a|b|" gives [a, b] because split drops trailing empty
       // strings. A stored "" splits into a single empty element, so the list then holds one "".
       String stringValue = mPrefs.getString(key, null);
       ArrayList<String> list = new ArrayList<String>();
       if(stringValue != null) {
           String[] strArry = stringValue.split("\\|");
           for(String id : strArry) {
              list.add(id);
           }
       }
       return list;
   }

   
   private static final String KEY_SEARCH_ENGINE_IS_RESET_0 = "key_search_engine_is_reset_0";
   public boolean isSearchEngineReset0() {
       // false when never written.
       return mPrefs.getBoolean(KEY_SEARCH_ENGINE_IS_RESET_0, false);
   }
   public void setSearchEngineReset0(boolean reseted) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SEARCH_ENGINE_IS_RESET_0, reseted));
   }   

   private static final String KEY_VIDEO_CACHE_2G3GCONFIRMTIME = "key_video_Cache_2g3g_confirm_time";
   /**
    * 设置2g3g视频缓存确认时间
    *
    * @param time
    */
   public void setVideoCache2g3gConfirmTime(long time) {
       // Fresh editor, saved at once.
       PrefsUtils.save(mPrefs.edit().putLong(KEY_VIDEO_CACHE_2G3GCONFIRMTIME, time));
   }

   // 预先缓存阅读H5
   private static final String KEY_PREFETCH_READ_H5_CACHE = "key_prefetch_read_h5_cache";
   public boolean isPrefetchReadH5Cache() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_PREFETCH_READ_H5_CACHE, true);
   }
   public void setPrefetchReadH5Cache(boolean cached) {
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_PREFETCH_READ_H5_CACHE, cached));
   }

   /**
    * 首页悬浮球开关
    */
   private static final String KEY_CAN_SHOW_FLOATING_BALL = "key_can_show_switch";

   /** 统计首次启动时间 */
   private static final String KEY_FIRST_BOOT_TIME = "key_first_boot_time";


   public boolean canShowSwitch() {
       // Defaults to true.
       return mPrefs.getBoolean(KEY_CAN_SHOW_FLOATING_BALL, true);
   }

   public void setCanShowSwitch(boolean can) {
       // Staged in mEditor.
       mEditor.putBoolean(KEY_CAN_SHOW_FLOATING_BALL, can);
       if (!mBatchMode) {
           PrefsUtils.save(mEditor);
       }
   }
   /**
    * 记录首次启动时间
    * @param mFirstBootTime
    */
   public void setFirstBootTime(long mFirstBootTime) {
       // Staged; getFirstBootTime returns 0 until a time is saved.
       mEditor.putLong(KEY_FIRST_BOOT_TIME, mFirstBootTime);
       if(!mBatchMode){
           PrefsUtils.save(mEditor);
       }
   }

   /**
    * 获取首次启动时间
    * @return
    */
   public long getFirstBootTime(){
       // 0 means no boot time has been recorded.
       return mPrefs.getLong(KEY_FIRST_BOOT_TIME, 0);
   }

   /**
    * 皮肤中心缓存标示
    */
   private static final String KEY_SKIN_CENTER_CACHE_FLAG= "skin_center_cache_flag";

   public void setSkinCenterCacheFlag(boolean cache){
       // Fresh editor, saved at once.
       PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SKIN_CENTER_CACHE_FLAG, cache));
   }

   private static final String KEY_DOWNSIZE_THRESHOLD = "key_dowload_size_threshold";
   public void setDownloadSizeThreshold(float threshold){
       // Stored as a float and staged in mEditor.
       mEditor.putFloat(KEY_DOWNSIZE_THRESHOLD,threshold);
       if(!mBatchMode){
           PrefsUtils.save(mEditor);
       }
   }

    /** video切换为 player节点的开关 */
   private static final String KEY_key_video_same_layer = "key_video_same_layer";
   public void setVideoSameLayer(boolean isVideoSameLayer){
       // Staged in mEditor.
       mEditor.putBoolean(KEY_key_video_same_layer, isVideoSameLayer);
       if(!mBatchMode){
           PrefsUtils.save(mEditor);
       }
   }
   public boolean isVideoSameLayer(){
	   // false when never written.
	   return mPrefs.getBoolean(KEY_key_video_same_layer, false);
   }

   private static final String KEY_sdk_video_same_layer = "key_sdk_video_same_layer";
   public void setSdkVideoSameLayer(boolean sameLayer){
	   // Staged in mEditor.
	   mEditor.putBoolean(KEY_sdk_video_same_layer, sameLayer);
	   if(!mBatchMode){
		   PrefsUtils.save(mEditor);
	   }
   }
   public boolean isSdkVideoSameLayer(){
	      // Defaults to true, unlike isVideoSameLayer.
	      return mPrefs.getBoolean(KEY_sdk_video_same_layer, true);
   }
   
   static private final String KEY_NOVEL_ORIENTATION = "key_novel_orientation";
   public int getNovelOrientation() {
	   // Falls back to 1 when no orientation is stored.
	   return mPrefs.getInt(KEY_NOVEL_ORIENTATION, 1);
   }
   public void setNovelOrientation(int isHorz) {
	   PrefsUtils.save(mPrefs.edit().putInt(KEY_NOVEL_ORIENTATION, isHorz));
   }
   
   static private final String KEY_NOVEL_VOICE_TYPE = "key_novel_voice_type";
   /**
    * 小说语音播放的声音类型
    * @return
    */
   public int getNovelVoiceType() {
	   // 0 when never written.
	   return mPrefs.getInt(KEY_NOVEL_VOICE_TYPE, 0);
   }
   
   public void setNovelVoiceType(int type) {
	   PrefsUtils.save(mPrefs.edit().putInt(KEY_NOVEL_VOICE_TYPE, type));
   }
   

    /**
     * preference.xml 文件监听
     */
   //应用下载参数被监听的key值前缀
    private static final String KEY_PREFERENCE_DOWN_KEY = "key_preference_down_key_";
    /**
     * Every value goes under "key_preference_down_key_" plus the given key, so server keys cannot
     * collide with the fixed keys above; values stay strings and readers parse them.
     */
    public void setPreferenceDownKey(String key,String value) {
        // Staged in mEditor.
        mEditor.putString(KEY_PREFERENCE_DOWN_KEY + key, value);
        if(!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    public String getPreferenceDownKey(String key) {
    	// "" when the key was never set.
    	return mPrefs.getString(KEY_PREFERENCE_DOWN_KEY + key,"");
    }
    
    
    public Integer getPreferenceDownKeyInt(String key, int defaultValue) {
    	Integer value;
    	// Reads the same prefixed key as getPreferenceDownKey, defaulting to "".
    	String strDownKey = mPrefs.getString(KEY_PREFERENCE_DOWN_KEY + key,"");
    	try{
    		// "5" parses to 5. An empty or non-numeric string throws NumberFormatException and the
    		// caller's default is used instead.
    		value = Integer.valueOf(strDownKey);
    	} catch (Exception e) {
    		value = defaultValue;
    	}
    	return value;
    }
    
    private static final String KEY_NEED_MERGE_DATA_FROM_VERSION_TO_MERGERACCOUNT = "key_need_merge_settings_from_userdatamanager";

    public boolean isNeedMergeSettingsFromUserDataManager() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_NEED_MERGE_DATA_FROM_VERSION_TO_MERGERACCOUNT, true);
    }

    public void setNeedMergeSettings(boolean merged, boolean immediately) {
        // The immediately flag decides the save instead of batch mode; with false the value stays
        // pending in mEditor until some other save of the editor.
        mEditor.putBoolean(KEY_NEED_MERGE_DATA_FROM_VERSION_TO_MERGERACCOUNT, merged);
        if (!immediately) {
            return;
        }
        PrefsUtils.save(mEditor);
    }

    /**用户信息是否需要升级旧版本信息*/
    private static final String KEY_NEED_UPDATE_FROM_PREVIOUS_VERSION = "key_need_update_from_previus_version";

    public boolean isNeedUpdateFromPreviousVersion() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_NEED_UPDATE_FROM_PREVIOUS_VERSION, true);
    }

    public void setNeedUpdateFromPreviousVersion(boolean updated) {
        // Saves mEditor unconditionally, flushing any batched values too.
        PrefsUtils.save(mEditor.putBoolean(KEY_NEED_UPDATE_FROM_PREVIOUS_VERSION, updated));
    }

    private static final String KEY_CURRENT_USER = "current_user";
    public String getCurrentUser(){
        // "default_user" is the fallback; getIconUrl and getWxWeb treat that same text as "no
        // user".
        return mPrefs.getString(KEY_CURRENT_USER, "default_user");
    }

    public String getIconUrl(Context context, String user){
        // An empty or default user returns null without a lookup. A real user reads the key user +
        // "_iconurl" and gets "" when it is missing, so null and "" mean different things.
        if (TextUtils.isEmpty(user) || "default_user".equals(user)) {
            return null;
        }
        return mPrefs.getString(user + "_iconurl", "");
    }

    public String getWxWeb(Context context, String user){
        // Same rule as getIconUrl with the "_stWxWeb" suffix.
        if (TextUtils.isEmpty(user) || "default_user".equals(user)) {
            return null;
        }
        return mPrefs.getString(user + "_stWxWeb", "");
    }
    
    /**
     * 是否开启QUA2 默认开启
     */
    private static final String KEY_ENABLE_QUA2 = "key_enable_qua_2";

    public void setEnableQua2(boolean enabled) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_ENABLE_QUA2, enabled));
    }

    public boolean isEnableQua2() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_ENABLE_QUA2, true);
    }
    
    /**
     * 是否开启QUA 默认关闭
     */
    private static final String KEY_ENABLE_QUA = "key_enable_qua";

    public void setEnableQua(boolean enabled) {
        // commit() saves synchronously.
        mPrefs.edit().putBoolean(KEY_ENABLE_QUA, enabled).commit();
    }

    public boolean isEnableQua() {
        // false when never written.
        return mPrefs.getBoolean(KEY_ENABLE_QUA, false);
    }
    
    /**
     * 第一次启动发现
     */
    private static final String KEY_YIYA_FIRST_STARTED = "key_is_yiya_first_started";
    public void setYiyaFirstStarted(boolean first){
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_YIYA_FIRST_STARTED, first));
    }

    /**
     * 第一次启动发现新的参数
     */
    private static final String KEY_YIYA_NEW_FIRST_STARTED = "key_is_yiya_new_first_started";
    public void setYiyaNewFirstStarted(boolean first){
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_YIYA_NEW_FIRST_STARTED, first));
    }
    
    /**
     * 发现里面的通讯录数据缓存
     */
    private static final String KEY_YIYA_CONTACT_CACHE = "key_yiya_contact_cache";
    public void setYiyaContactCache(String contact){
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putString(KEY_YIYA_CONTACT_CACHE, contact));
    }
    public String getYiyaContactCache(){
        // "" when never written.
        return mPrefs.getString(KEY_YIYA_CONTACT_CACHE, "");
    }


    /**
     * 发现里面查询到的相应的应用信息缓存
     */
    private static final String KEY_YIYA_APPINFO_CACHE = "key_yiya_appinfo_cache";
    public void setYiyaAppinfoCache(String appinfo){
        PrefsUtils.save(mPrefs.edit().putString(KEY_YIYA_APPINFO_CACHE, appinfo));
    }

    public String getYiyaAppinfoCache(){
        // "" when never written.
        return mPrefs.getString(KEY_YIYA_APPINFO_CACHE, "");
    }
    
    public boolean isYiyaFirstStarted(){
        // false when never written.
        return mPrefs.getBoolean(KEY_YIYA_FIRST_STARTED, false);
    }
    
    public boolean isYiyaNewFirstStarted(){
        // false when never written.
        return mPrefs.getBoolean(KEY_YIYA_NEW_FIRST_STARTED, false);
    }
    
    private static final String KEY_LAST_LOGIN_DATE = "key_last_login_date";
    public String getLastLoginDate() {
    	// "" when never written.
    	return mPrefs.getString(KEY_LAST_LOGIN_DATE, "");
    }
    
    public void setLastLoginDate(String date) {
    	// Staged in mEditor.
    	mEditor.putString(KEY_LAST_LOGIN_DATE, date);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    
    private static final String KEY_PROTECT_EYE_COLOR= "key_protect_eye_color";
    public int getProtectEyeColor() {
    	// 默认值为-1
        return mPrefs.getInt(KEY_PROTECT_EYE_COLOR, -1);
    }
    
    public void setProtectEyeColor(int color){
    	// Fresh editor, saved at once.
    	PrefsUtils.save(mPrefs.edit().putInt(KEY_PROTECT_EYE_COLOR, color));
    }

    private static final String KEY_PROTECT_EYE_FIRST_FLAG = "key_protect_eye_first_flag_6.1";
    public boolean isProtectEyeFirstFlag() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_PROTECT_EYE_FIRST_FLAG,true);
    }
    
    public void setProtectEyeFirstFlag(boolean isFirst) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_PROTECT_EYE_FIRST_FLAG, isFirst));
    }
    
    private static final String KEY_LAST_REPORT_LOGIN_INFO_DATE = "key_last_report_login_info_date";
    public String getLastReportLoginInfoDate(){
    	// "" when never written.
    	return mPrefs.getString(KEY_LAST_REPORT_LOGIN_INFO_DATE, "");
    }
    
    public void setLastReportLoginInfoDate(String date){
    	PrefsUtils.save(mPrefs.edit().putString(KEY_LAST_REPORT_LOGIN_INFO_DATE, date));
    }

    private static final String KEY_IS_DIRECT_URL_REPORT_ENABLED = "key_is_direct_url_report_enabled";
    public void setDirectUrlReportEnabled(boolean enabled) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_IS_DIRECT_URL_REPORT_ENABLED, enabled));
    }
    public boolean isDirectUrlReportEnabled() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_IS_DIRECT_URL_REPORT_ENABLED, true);
    }
    
    private static final String KEY_JSON_SIZE_FOR_PV = "key_json_size_for_pv";
    public int getJsonSizeForPv() {
    	// Falls back to 51200 when nothing was stored.
    	return mPrefs.getInt(KEY_JSON_SIZE_FOR_PV, 51200);
    }
    public void setJsonSizeForPv(int size) {
    	// Only sizes above 1024 are stored; 1024 or less is ignored and the previous value is
    	// kept.
    	if(size > 1024) {
    		PrefsUtils.save(mPrefs.edit().putInt(KEY_JSON_SIZE_FOR_PV, size));
    	}	
    }
    
    private static final String KEY_HIJACK_PROOF_LENGTH = "key_hijack_proof_length";
    public int getHijackProofLength() {
    	// Falls back to 1000 when nothing was stored.
    	return mPrefs.getInt(KEY_HIJACK_PROOF_LENGTH, 1000);
    }
    public void setHijackProofLength(int count) {
    	// Accepts 101 to 499,999; 100 and 500,000 are both ignored.
    	if(count > 100 && count < 500000) {
    		PrefsUtils.save(mPrefs.edit().putInt(KEY_HIJACK_PROOF_LENGTH, count));
    	}
    }
    
    private static final String KEY_HIJACK_DATA_UPLOAD_PROBABILITY = "key_hijack_data_upload_probablity";
    public int getHijackDataUploadProbability() {
    	// 1 when never written.
    	return mPrefs.getInt(KEY_HIJACK_DATA_UPLOAD_PROBABILITY, 1);
    }
    public void setHijackDataUploadProbability(int count) {
    	// Accepts 0 to 10 inclusive; anything outside is ignored.
    	if(count >= 0 && count <= 10) {
    		PrefsUtils.save(mPrefs.edit().putInt(KEY_HIJACK_DATA_UPLOAD_PROBABILITY, count));
    	}
    }
    
    private static final String KEY_HIJACK_DATA_UPLOAD_PROOF_MAXTIME = "key_hijack_data_upload_proof_maxtime";
    public int getHijackDataUploadProofMaxTime() {
    	// 1 when never written.
    	return mPrefs.getInt(KEY_HIJACK_DATA_UPLOAD_PROOF_MAXTIME, 1);
    }
    public void setHijackDataUploadProofMaxTime(int count) {
    	// Same 0 to 10 range as the upload probability.
    	if(count >= 0 && count <= 10) {
    		PrefsUtils.save(mPrefs.edit().putInt(KEY_HIJACK_DATA_UPLOAD_PROOF_MAXTIME, count));
    	}
    }
    private static final String KEY_LAST_RESOVLED_WUP_ADDRESS = "key_last_resovled_wup_address";
    public void setLastResolvedWupAddress(String ip){
    	PrefsUtils.save(mPrefs.edit().putString(KEY_LAST_RESOVLED_WUP_ADDRESS, "http://" + ip + ":8080"));
    }
    public String getLastResolvedWupAddress(){
    	// "" when no address was resolved.
    	return mPrefs.getString(KEY_LAST_RESOVLED_WUP_ADDRESS, "");
    }
    
    private static final String KEY_TEST_ENVIRONMENT_WUP_ADDRESS = "key_test_environment_wup_address";
    public void setTestEnvironmentWupAddress(String address){
    	// commit() saves synchronously.
    	mPrefs.edit().putString(KEY_TEST_ENVIRONMENT_WUP_ADDRESS, address).commit();
    }
    public String getTestEnvironmentWupAddress(){
    	return mPrefs.getString(KEY_TEST_ENVIRONMENT_WUP_ADDRESS,"");
    }

    private static final String KEY_QB_INSTALLER = "key_qb_installer";
	public void setQbInstaller(String installer) {
		// Staged in mEditor.
		mEditor.putString(KEY_QB_INSTALLER, installer);
		if (!mBatchMode) {
			PrefsUtils.save(mEditor);
		}
	}
	
	private static final String KEY_HAS_SET_FLOAT_WINDOW = "key_has_set_float_window";
	public void setHasSetFloatWindow(boolean setted){
		// Staged in mEditor.
		mEditor.putBoolean(KEY_HAS_SET_FLOAT_WINDOW, setted);
		if(!mBatchMode){
			PrefsUtils.save(mEditor);
		}
	}
	
	private static final String KEY_IS_SHOW_BUBBLE_ON_SETTING_MENU = "key_is_show_bubble_on_setting_menu_v1";
	public boolean isShowBubbleOnSettingMenu(){
		// false when never written.
		return mPrefs.getBoolean(KEY_IS_SHOW_BUBBLE_ON_SETTING_MENU, false);
	}
	
	public void setShowBubbleOnSettingMenu(boolean show){
		// Staged in mEditor.
		mEditor.putBoolean(KEY_IS_SHOW_BUBBLE_ON_SETTING_MENU, show);
		if(!mBatchMode){
			PrefsUtils.save(mEditor);
		}
	}
	
	public String getQbInstaller() {
		// "" when never written.
		return mPrefs.getString(KEY_QB_INSTALLER, "");
	}


    // 阅读 首次插入默认的tab
    private static final String KEY_READ_FIRST_INSERT_TAB = "key_read_first_insert_tab";

    public void setReadFirstInsertTab(boolean isFirst) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READ_FIRST_INSERT_TAB, isFirst));
    }

    public boolean isReadFirstInsertTab() {
        // false when never written.
        return mPrefs.getBoolean(KEY_READ_FIRST_INSERT_TAB, false);
    }

    private static final String KEY_READ_USER_SELECT_CITY = "key_read_user_select_city";
    public boolean isReadUserSelectCity() {
        // false when never written.
        return mPrefs.getBoolean(KEY_READ_USER_SELECT_CITY, false);
    }

    public void setReadUserSelectCity(boolean isSelect) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_READ_USER_SELECT_CITY, isSelect));
    }

    private static final String KEY_NEED_SHOW_SWITCH_CITY = "key_need_show_switch_city";
    public boolean isNeedShowSwitchCity() {
        // false when never written.
        return mPrefs.getBoolean(KEY_NEED_SHOW_SWITCH_CITY, false);
    }
    public void setNeedShowSwitchCity(boolean isNeed) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NEED_SHOW_SWITCH_CITY, isNeed));
    }

    private static final String KEY_READ_PUSH_CITY = "key_read_push_city";
    public String getReadPushCity() {
        // "" when never written.
        return mPrefs.getString(KEY_READ_PUSH_CITY, "");
    }
    public void  setReadPushCity(String cityId) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_READ_PUSH_CITY, cityId));
    }

    private static final String KEY_READ_PUSH_CITY_NAME = "key_read_push_city_name";
    public String getReadPushCityName() {
        // "" when never written.
        return mPrefs.getString(KEY_READ_PUSH_CITY_NAME, "");
    }
    public void setReadPushCityName(String cityName) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_READ_PUSH_CITY_NAME, cityName));
    }
    
	// 是否是应用宝触发的下载任务
    private static final String KEY_PREFERENCE_DOWNLOAD_TASK_FLAG = "key_preference_download_key_isyybdownload_task";
    public boolean isPreferenceDownloadYybTask() {
        // false when never written.
        return mPrefs.getBoolean(KEY_PREFERENCE_DOWNLOAD_TASK_FLAG, false);
    }
    public void setPreferenceDownloadYybTask(boolean isYybTask) {
        // Saves mEditor unconditionally, flushing any batched values too.
        PrefsUtils.save(mEditor.putBoolean(KEY_PREFERENCE_DOWNLOAD_TASK_FLAG, isYybTask));
    }
    
    private static final String KEY_PREFERENCE_GUANJIAN_DLG_SHOWTIME = "key_preference_guanjian_dlg_show_interval";
    public void setPreferenceGuanjianDlgShowInterval(long interval) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putLong(KEY_PREFERENCE_GUANJIAN_DLG_SHOWTIME, interval));
    }
    
    // 标识后台换源
    private static final String KEY_NOVEL_SOURCE_CHANGE = "key_novel_source_change";
    public boolean isNovelSourceChange() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_NOVEL_SOURCE_CHANGE, true);
    }
    public void setNovelSourceChange(boolean add) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_SOURCE_CHANGE, add));
    }

    /**
     * 皮肤商店首次进入标示
     */
    private static final String KEY_SKIN_WEB_FIRST_FLAG = "key_skin_web_first_flag";
    public boolean isSkinWebFirstFlag() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_SKIN_WEB_FIRST_FLAG,true);
    }
    public void setSkinWebFirstFlag(boolean isFirst) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SKIN_WEB_FIRST_FLAG, isFirst));
    }

    /**
     * 隐藏皮肤彩蛋入口标示
     */
    private static final String KEY_SKIN_EGGS_HIDE_FLAG = "key_skin_eggs_hide_flag_5_7_0_release";
    public void setSkinEggsHideFlag(boolean flag){
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SKIN_EGGS_HIDE_FLAG, flag));
    }

    /**
     * MainActivity中StatusBar的标示
     */
    private static final String KEY_MAINACTIVITY_IMM_STATUS_BAR = "key_mainactivity_imm_status_bar";
    public boolean isMainActivityImmStatusBar(){
        // false when never written.
        return mPrefs.getBoolean(KEY_MAINACTIVITY_IMM_STATUS_BAR,false);
    }
    public void setMainActivityImmStatusBar(boolean flag){
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_MAINACTIVITY_IMM_STATUS_BAR,flag));
    }

    /**
     * 皮肤彩蛋入口显示条件
     */
    private static final String KEY_SKIN_EGGS_EXITS_FLAG = "key_skin_eggs_exits_flag_5_7_0_release";
    public boolean isSkinEggsExitsFlag() {
        // false when never written.
        return mPrefs.getBoolean(KEY_SKIN_EGGS_EXITS_FLAG, false);
    }


    /**
     * 显示操作领分入口
     */
    private static final String KEY_SHOW_USER_POINTS_ENTRANCE_RELEASE = "key_show_user_points_entrance_release";
    public void setShowUserPointsEntranceRelease(boolean isShow) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SHOW_USER_POINTS_ENTRANCE_RELEASE, isShow));
    }

    public boolean isShowUserPointsEntranceRelease() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_SHOW_USER_POINTS_ENTRANCE_RELEASE, true);
    }

    /**
     * 显示领分动画
     */
    private static final String KEY_SHOW_USER_POINTS_ANIMATION_INSTALL = "key_show_user_points_animation_install";
    public void setShowUserPointsAnimationInstall(boolean isShow) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SHOW_USER_POINTS_ANIMATION_INSTALL, isShow));
    }

    public boolean isShowUserPointsAnimationInstall() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_SHOW_USER_POINTS_ANIMATION_INSTALL, true);
    }

    /**
     * 退出清除打开网页历史记录
     */
    private static final String KEY_EXIT_CLEAR_HISTORY = "key_exit_clear_history";
    public void setExitClearHistory(boolean isExit) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_EXIT_CLEAR_HISTORY, isExit));
    }
    public boolean isExitClearHistory() {
        // false when never written.
        return mPrefs.getBoolean(KEY_EXIT_CLEAR_HISTORY, false);
    }

    /**
     * 删除下载任务的同时删除已下载文件
     */
    private static final String KEY_DELETE_TASK_WITH_FILE_DELETE = "key_delete_task_with_file_delete";
    public void setDeleteTaskWithFileDelete(boolean isDelete) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_DELETE_TASK_WITH_FILE_DELETE, isDelete));
    }
    public boolean isDeleteTaskWithFileDelete() {
        // false when never written.
        return mPrefs.getBoolean(KEY_DELETE_TASK_WITH_FILE_DELETE, false);
    }

    /**
     * 小说内置书籍是否检查更新
     */
    private static final String KEY_NOVEL_OFFLINE_BOOK_CHECKED ="key_novel_offline_book_checked_6_0";
    public boolean isNovelOfflineBookChecked() {
        // false when never written.
        return mPrefs.getBoolean(KEY_NOVEL_OFFLINE_BOOK_CHECKED,false);
    }
    
    public void setNovelOfflineBookChecked(boolean checked) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NOVEL_OFFLINE_BOOK_CHECKED,checked));
    }
    
    /**
     * 截屏模式获取原则：
     * 用户手动点击过：如果是开，则是3，如果是关，则是0
     * 否则取服务器推送值
     */
    public int getScreenShotMode() {
        int priority = 0;
        if (isScreenShotUserClicked()) {
            if (isScreenShot()) {
                priority = 3;
            } else {
                priority = 0;
            }
        } else {
            // The server value under the "ScreenShot" download key is passed through as-is; a
            // missing or non-numeric value gives 0.
            int type = getPreferenceDownKeyInt("ScreenShot", 0);
            priority = type;
        }
        return priority;
    }

    /**
     * app市场最近一次推荐的软件
     */
    private static final String KEY_APP_MARKET_RECOMMEND_PROF = "key_app_market_recomment_prof";
    public String getAppMarketRecommendProf() {
        // "" when never written.
        return mPrefs.getString(KEY_APP_MARKET_RECOMMEND_PROF, "");
    }

    public void setAppMarketRecommendProf(String prof) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_APP_MARKET_RECOMMEND_PROF, prof));
    }


    /**
     * app市场最近一次推荐的版本
     */
    private static final String KEY_APP_MARKET_RECOMMEND_VERSION = "key_app_market_recomment_version";
    public int getAppMarketRecommendVersion() {
        // -1 when no version was recorded.
        return mPrefs.getInt(KEY_APP_MARKET_RECOMMEND_VERSION, -1);
    }

    public void setAppMarketRecommendVersion(int ver) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_APP_MARKET_RECOMMEND_VERSION, ver));
    }

    private static final String KEY_DEFAULT_BROWSER_SHOW_DAY = "key_default_browser_show_day";
    public int getDefaultBrowserShowDay() {
        // Falls back to 3 when nothing was stored.
        return mPrefs.getInt(KEY_DEFAULT_BROWSER_SHOW_DAY, 3);
    }

    public void setDefaultBrowserShowDay(int day) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_DEFAULT_BROWSER_SHOW_DAY, day));
    }


    private static final String KEY_DEFAULT_BROWSER_DISSMISS_DAY = "key_default_browser_dimiss_day";
    public int getDefaultBrowserDismissDay() {
        // Falls back to 7 when nothing was stored.
        return mPrefs.getInt(KEY_DEFAULT_BROWSER_DISSMISS_DAY, 7);
    }

    public void setDefaultBrowserDismissDay(int day) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_DEFAULT_BROWSER_DISSMISS_DAY, day));
    }

    /**
     * 是否显示预约下载队列的小红点
     */
    private static final String KEY_SHOW_APPOINT_DOWNLOADTASK_POT = "key_show_appoint_downloadtask_pot";
    public void setShowAppointDownloadTaskPot(boolean show) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SHOW_APPOINT_DOWNLOADTASK_POT, show));
    }

    public boolean isShowAppointDownloadTaskPot() {
        // false when never written.
        return mPrefs.getBoolean(KEY_SHOW_APPOINT_DOWNLOADTASK_POT, false);
    }


    private static final String KEY_DEFAULT_BROWSER_VISIT_DAY = "key_default_browser_visit_day";

    public int getDefaultBrowserVisitDay() {
        // 0 when never written.
        return mPrefs.getInt(KEY_DEFAULT_BROWSER_VISIT_DAY, 0);
    }

    public void setDefaultBrowserVisitDay(int day) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_DEFAULT_BROWSER_VISIT_DAY, day));
    }

    private static final String KEY_DEFAULT_BROWSER_VISIT_TIME = "key_default_browser_visit_time";

    public long getDefaultBrowserVisitTime() {
        // 0 when never written.
        return mPrefs.getLong(KEY_DEFAULT_BROWSER_VISIT_TIME, 0);
    }

    public void setDefaultBrowserVisitTime(long time) {
        PrefsUtils.save(mPrefs.edit().putLong(KEY_DEFAULT_BROWSER_VISIT_TIME, time));
    }

    private static final String KEY_DEFAULT_BROWSER_HAS_EVER_SHOWED = "key_default_browser_has_ever_showed";

    public boolean hasDefaultBrowserEverShowed() {
        // false until markDefaultBrowserShowed runs.
        return mPrefs.getBoolean(KEY_DEFAULT_BROWSER_HAS_EVER_SHOWED, false);
    }

    public void markDefaultBrowserShowed() {
        // Only ever stores true.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_DEFAULT_BROWSER_HAS_EVER_SHOWED, true));
    }


    private static final String KEY_WAIT_OPEN_FLOAT_WINDOW_MIUI = "key_wait_open_float_window_miui";

    public boolean isWaitOpenFloatWindowMiui(boolean defaultValue) {
        // Returns the caller's default when nothing was stored.
        return mPrefs.getBoolean(KEY_WAIT_OPEN_FLOAT_WINDOW_MIUI, defaultValue);
    }
    public void setWaitOpenFloatWindowMiui(boolean isWaiting) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_WAIT_OPEN_FLOAT_WINDOW_MIUI, isWaiting));
    }
    
    private static final String KEY_LOGIN_REQ_PRE_BUILD = "key_login_req_pre_build";
    
    public void setLoginReqPreBuild(String pre) {
        // Staged in mEditor.
        mEditor.putString(KEY_LOGIN_REQ_PRE_BUILD, pre);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    
    public String getLoginReqPreBuild() {
        String s = mPrefs.getString(KEY_LOGIN_REQ_PRE_BUILD, "");
        // An empty value, or one equal to "1660" ignoring case, is reported as "".
        if (TextUtils.isEmpty(s) || StringUtils.isStringEqualsIgnoreCase(s, "1660")) {
            return "";
        }
        return s;
    }
    
    /**--------------------------------------
     *  UB、QBID加密相关
     * --------------------------------------*/
    private static final String KEY_SERVER_GIVEN_CL_CUT_BAD = "key_server_given_cl_cut_bad";
    

    public void setServerGivenClCutBad(String qbcid) {
        // null or empty input is ignored and the stored value is kept.
        if (!TextUtils.isEmpty(qbcid)) {
            String qbcidWillSave = "";
            StringBuilder sb = new StringBuilder();
            // Walks the id from its last character to its first. Before each character at index i
            // it appends a run produced by RandomNumberString(i + 1). For "ab": i = 1 adds two
            // digits then 'b', i = 0 adds one digit then 'a', giving a five-character string of
            // the form DDbDa.
            for (int i = qbcid.length() - 1; i >= 0; i--) {
                sb.append(StringUtils.RandomNumberString(i + 1));
                sb.append(qbcid.charAt(i));
            }
            qbcidWillSave  = sb.toString();
            // Staged in mEditor.
            mEditor.putString(KEY_SERVER_GIVEN_CL_CUT_BAD, qbcidWillSave);
            if (!mBatchMode) {
                PrefsUtils.save(mEditor);
            }
        }
    }
    
    public String getServerGivenClCutBad() {
        String str = mPrefs.getString(KEY_SERVER_GIVEN_CL_CUT_BAD, "");
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // 从末尾倒读，每读一个字符后跳过的随机数字长度依次加一
        int step = 1;
        StringBuilder sb = new StringBuilder();
        // Reads the stored text from its end. For "DDbDa" (length 5): i = 4 takes 'a', step
        // becomes 2 and i = 2 takes 'b', step becomes 3 and i = -1 stops, giving "ab". The result
        // equals the saved id when RandomNumberString(n) returned exactly n characters.
        for (int i = str.length() - 1; i >= 0; i -= step) {
            step++;
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }
    
    private static final String KEY_CMD_EX_T = "key_cmd_ex_t_";

    /**
     * Stamps System.currentTimeMillis() under "key_cmd_ex_t_" plus key. The stamp is staged, so in
     * batch mode it waits for the batch save.
     */
    private void setCmdExTime(String key) {
        mEditor.putLong(KEY_CMD_EX_T + key, System.currentTimeMillis());
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    private boolean isCmdExpired(String key, int dayCount) {
        // A missing stamp reads as -1, so the difference exceeds any window and the check returns
        // true.
        long t = mPrefs.getLong(KEY_CMD_EX_T + key, -1);
        // Example with dayCount 7: a stamp 3 days old gives 259,200,000 ms, which is below
        // 604,800,000, so the result is false. A clock set earlier than the stamp gives a negative
        // difference and also false.
        return System.currentTimeMillis() - t >= oneDayMillis * dayCount;
    }
    
    /**--- 弱口令修复标志关闭or打开 ---**/
    static final String KEY_ANDROID_ENABLE_FREAKFIXER = "key_android_enable_freakfixer";
    public void setAndroidEnableFreakFixer(String enable) {
        // null or empty input is ignored; non-numeric text stores 0.
        if (enable == null || enable.length() < 1)
          return;
        
        int enableVal = 0;
        try {
          enableVal = Integer.parseInt(enable);
        } catch (Exception e) {
          enableVal = 0;
        }
        
        mEditor.putInt(KEY_ANDROID_ENABLE_FREAKFIXER, enableVal);
        if (!mBatchMode) {
          // Uses commit() directly, saving synchronously, and only outside batch mode.
          mEditor.commit();
        }
    }
    
    public int getAndroidEnableFreakFixer() {
        // 0 when never written.
        return mPrefs.getInt(KEY_ANDROID_ENABLE_FREAKFIXER, 0);
    }
    
    /** -----------------------------------------------------------------------
     *  下面为应用市场相关功能key设置添加
    -------------------------------------------------- */
    static final String KEY_LAST_MARKET_AUTO_DOWNLOAD_PRF = "key_last_market_auto_download_prf";
    public String getLastMarketAutoDownloadPrf() {
        // "" when never written.
        return mPrefs.getString(KEY_LAST_MARKET_AUTO_DOWNLOAD_PRF, "");
    }

    static final String KEY_LAST_MARKET_DISPATCH_PACKAGE_NAME = "key_last_market_dsipatch_packagename";
    public String getLastMarketDispatchPackageName() {
        // "" when never written.
        return mPrefs.getString(KEY_LAST_MARKET_DISPATCH_PACKAGE_NAME, "");
    }


    public void setLastMarketAutoDownloadPrf(String prf) {
        // commit() saves synchronously, unlike the package-name setter below.
        mPrefs.edit().putString(KEY_LAST_MARKET_AUTO_DOWNLOAD_PRF, prf).commit();
    }

    public void setLastMarketDispatchPackageName(String pkgName) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_LAST_MARKET_DISPATCH_PACKAGE_NAME, pkgName));
    }
    
    
    static final String KEY_APK_DETECT_SEGMENT_SIZE = "key_apk_detect_segment_size";
    public void setApkDetectSegmentSize(int size) {
        // commit() saves synchronously.
        mPrefs.edit().putInt(KEY_APK_DETECT_SEGMENT_SIZE, size).commit();
    }

    public int getApkDetectSegmentSize() {
        // Falls back to 256 when nothing was stored.
        return mPrefs.getInt(KEY_APK_DETECT_SEGMENT_SIZE, 256);
    }
    
    static final String KEY_APK_DETECT_STRATEGY = "key_apk_detect_strategy";
    public void setApkDetectStrategy(int size) {
        // commit() saves synchronously.
        mPrefs.edit().putInt(KEY_APK_DETECT_STRATEGY, size).commit();
    }

    public int getApkDetectStrategy() {
        // Falls back to 4 when nothing was stored.
        return mPrefs.getInt(KEY_APK_DETECT_STRATEGY, 4);
    }
    
    static final String KEY_XUNLEI_PLUGIN_ENABLE = "key_xunlei_plugin_enable";
    public void setXunleiPluginEnable(boolean xunleiPluginEnable) {
        // commit() saves synchronously.
        mPrefs.edit().putBoolean(KEY_XUNLEI_PLUGIN_ENABLE, xunleiPluginEnable).commit();
    }
    
    public boolean isXunleiPluginEnable() {
        // false when never written.
        return mPrefs.getBoolean(KEY_XUNLEI_PLUGIN_ENABLE, false);
    }
    
    /** 用户信息上报 */
    static final String KEY_USERINFO_STAT_STATE = "key_userinfo_stat_state";
    public void setUserinfoStatState(int state) {
        // Staged in mEditor.
        mEditor.putInt(KEY_USERINFO_STAT_STATE, state);
        if(!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    public int getUserinfoStatState() {
        // -1 when never written.
        return mPrefs.getInt(KEY_USERINFO_STAT_STATE, -1);
    }
    
    static final String KEY_USERINFO_V_VID = "key_userinfo_v_id";
    public void setUserinfoVId(int vId){
      // Writes only when the value differs from the stored one (default 0); setting 0 on a fresh
      // install writes nothing.
      if(getUserinfoVId() != vId)
        mPrefs.edit().putInt(KEY_USERINFO_V_VID, vId).commit();
    }
    public int getUserinfoVId(){
      return mPrefs.getInt(KEY_USERINFO_V_VID, 0);
    }
    
    static final String KEY_USERINFO_V_PARAM = "key_userinfo_v_param";
    public void setUserinfoVParam(String vParam){
      // StringUtils.isStringEqual decides whether to write; an unchanged value skips the commit.
      if(!StringUtils.isStringEqual(getUserinfoVParam(), vParam))
          mPrefs.edit().putString(KEY_USERINFO_V_PARAM, vParam).commit();
    }
    public String getUserinfoVParam(){
        return mPrefs.getString(KEY_USERINFO_V_PARAM, "");
    }
    
    
    /* 保存登录态auth，使用Chromium内核时同步给内核 */
    static final String KEY_USERINFO_AUTH = "key_userinfo_auth";
    public void setUserinfoAuth(String auth){
      // Stored only when changed, with a synchronous commit.
      if(!StringUtils.isStringEqual(getUserinfoAuth(), auth))
          mPrefs.edit().putString(KEY_USERINFO_AUTH, auth).commit();
        
      // Forwarded to JniUtil on every call while ChromiumUtil reports the Chromium core in use,
      // whether or not the stored value changed.
      if (ChromiumUtil.getIsUseChromium()) {
          JniUtil.setQAuth(auth);
      }
    }
    public String getUserinfoAuth() {
        return mPrefs.getString(KEY_USERINFO_AUTH, "");
    }
    
    private static final String KEY_DOMAIN_TIME = "key_domain_time";
    public void setDomainTime(int domainTime) {
        // Staged in mEditor.
        mEditor.putInt(KEY_DOMAIN_TIME, domainTime);
        if(!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    public int getDomainTime() {
        // 0 when never written.
        return mPrefs.getInt(KEY_DOMAIN_TIME, 0);
    }
    
    /**
     * 服务上一次启动时间
     */
    private static final String KEY_SERVICE_LAST_START_TIME = "key_service_last_start_time";
    public long getServiceLastStartTime(){
        // Read from the multi-process store; 0 when never written.
        return getMultiProcPrefs().getLong(KEY_SERVICE_LAST_START_TIME, 0);
    }
    public void setServiceLastStartTime(long time){
        // Written to the multi-process store with a synchronous commit.
        getMultiProcPrefs().edit().putLong(KEY_SERVICE_LAST_START_TIME, time).commit();
    }

    /**
     * 续读节点预加载开关
     */
    private static final String KEY_KEEP_READING_PRELOAD = "key_key_keep_reading_preload";
    public void setKeepReadingPreload(boolean isPreload){
      // Multi-process store, synchronous commit.
      getMultiProcPrefs().edit().putBoolean(KEY_KEEP_READING_PRELOAD, isPreload).commit();
    }
    public boolean isKeepReadingPreload() {
      // Defaults to true.
      return getMultiProcPrefs().getBoolean(KEY_KEEP_READING_PRELOAD, true);
    }
    
    
    /**
     * 续读节点总开关
     */
    private static final String KEY_KEEP_READING_ENABLE = "key_keep_reading_enable";
    public boolean isKeepReadingEnable(){
      // false when never written.
      return getMultiProcPrefs().getBoolean(KEY_KEEP_READING_ENABLE, false);
    }
    public void setKeepReadingEnable(boolean isEnable){
      // Multi-process store, synchronous commit.
      getMultiProcPrefs().edit().putBoolean(KEY_KEEP_READING_ENABLE, isEnable).commit();
    }
    
    
    /**
     * 续读节点是否应该显示气泡
     */
    private static final String KEY_KEEP_READING_NEED_BUBBLE = "key_keep_reading_need_bubble";
    public boolean isKeepReadingNeedBubble(){
      // Kept in the main store, unlike the two keep-reading keys above; defaults to true.
      return mPrefs.getBoolean(KEY_KEEP_READING_NEED_BUBBLE, true);
    }
    public void setKeepReadingNeedBubble(boolean isNeedBubble){
      // commit() saves synchronously.
      mPrefs.edit().putBoolean(KEY_KEEP_READING_NEED_BUBBLE, isNeedBubble).commit();
    }
    
    private static final String KEY_WEB_SPLASH = "web_splash";
    public void setWebSplash(String data) {
        // Staged in mEditor.
        mEditor.putString(KEY_WEB_SPLASH, data);
        if(!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }
    public String getWebSplash() {
        // null when never written.
        return mPrefs.getString(KEY_WEB_SPLASH, null);
    }

    private static final String KEY_CREATE_DESKTOP_DIALOG_TIME="key_create_desktop_dialog_time";
    public long getCreateDesktopDialogTime() {
        // -1 when no time was recorded.
        return mPrefs.getLong(KEY_CREATE_DESKTOP_DIALOG_TIME, -1);
    }
    public void setCreateDesktopDialogTime(long id) {
        // Calls commit() on the shared mEditor, which synchronously saves this value and anything
        // already staged in batch mode; the batch flag is left as it is.
        mEditor.putLong(KEY_CREATE_DESKTOP_DIALOG_TIME, id).commit();
    }
    
   
    /** 视频默认播放是否全屏*/
    private static final String KEY_VIDEO_DEFAULT_FULLSCREEN = "key_video_is_default_fullscreen";
    public boolean isVideoDefaultFullscreen() {
        // Always false while ActivityUtils.shouldDisableDefaultFullscreen() is true, whatever is
        // stored.
        if(!ActivityUtils.shouldDisableDefaultFullscreen()) return mPrefs.getBoolean(KEY_VIDEO_DEFAULT_FULLSCREEN, false);
        return false;
    }
    public void setVideoDefaultFullscreen(boolean flag) {
        // commit() saves synchronously.
        mPrefs.edit().putBoolean(KEY_VIDEO_DEFAULT_FULLSCREEN, flag).commit();
    }
    
    /** 按key读写布尔值 */
    public boolean getBooleanByKey(String key, boolean defaultValue) {
    	// Generic read of any boolean key in the main store.
    	return mPrefs.getBoolean(key, defaultValue);
    }
    public void setBooleanByKey(String key, boolean value) {
        // Generic write, saved at once regardless of batch mode.
        PrefsUtils.save(mPrefs.edit().putBoolean(key, value));
    }

    private static final String KEY_TBS_INFO_UPLOAD_ARGUMENT_SWITCHER = "key_tbs_info_upload_argument_switcher";
    private static final String KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXNUMBER = "key_tbs_info_upload_argument_max_number";
    private static final String KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXSIZE = "key_tbs_info_upload_argument_max_size";
    private static final String KEY_TBS_INFO_UPLOAD_ARGUMENT_TIME = "key_tbs_info_upload_argument_time";
    private static final String KEY_TBS_INFO_UPLOAD_REAL_TIME = "key_tbs_info_upload_real_time";
    private static final String KEY_TBS_INFO_UPLOAD_ARGUMENT_APN = "key_tbs_info_upload_argument_apn";
    private static final String KEY_TBS_INFO_UPLOAD_REFRESH = "key_tbs_info_upload_refresh";
    private static final String KEY_TBS_INFO_UPLOAD_NEEDPROXY = "key_tbs_info_upload_needproxy";

    /**
     * Parses a bar-separated server value of the form "switch|maxNumber|maxSize|minutes|apn" with
     * an optional sixth "needProxy" field. null or empty input is ignored.
     */
    public void setTbsInfoUploadArguments(String val) {
        if (val == null || val.length() < 1)
            return;
        String vstr[] = val.split("\\|");
        // "0", or any value whose first field is "0", turns uploads off and restores the defaults:
        // 15, 20, 60 minutes, apn 4 and no proxy.
        if (val.equalsIgnoreCase("0") || vstr[0].equalsIgnoreCase("0")) {
            mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_ARGUMENT_SWITCHER, false);
            mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_REFRESH, false);
            mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXNUMBER, 15);
            mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXSIZE, 20);
            mEditor.putLong(KEY_TBS_INFO_UPLOAD_ARGUMENT_TIME, 60);
            mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_APN, 4);
            mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_NEEDPROXY, false);
            if (!mBatchMode) {
                mEditor.commit();
            }
        } else if (vstr.length == 5 || vstr.length == 6) {
            try {
                if (vstr[0].equalsIgnoreCase("1")) {
                    mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_ARGUMENT_SWITCHER, true);
                    mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_REFRESH, true);

                    // Capped at 100 from above only, so negative numbers pass through unchanged.
                    int maxNumber = Integer.parseInt(vstr[1]);
                    if (maxNumber > 100) {
                        maxNumber = 100;
                    }
                    mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXNUMBER, maxNumber);

                    int maxSize = Integer.parseInt(vstr[2]);
                    if (maxSize > 100) {
                        maxSize = 100;
                    }
                    mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXSIZE, maxSize);

                    // Parsed with Integer.parseInt, so a number beyond int range throws and lands
                    // in the catch below.
                    long timeSize = Integer.parseInt(vstr[3]);

                    mEditor.putLong(KEY_TBS_INFO_UPLOAD_ARGUMENT_TIME, timeSize);
                    // Deadline = now + minutes × 60,000; e.g. "1|10|20|30|4" gives now + 1,800,000
                    // ms.
                    mEditor.putLong(KEY_TBS_INFO_UPLOAD_REAL_TIME, timeSize * 60 * 1000 + System.currentTimeMillis());

                    int apnType = Integer.parseInt(vstr[4]);
                    mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_APN, apnType);
                    // A sixth field of "1" means true; any other number means false. With five
                    // fields the stored proxy flag is left as it was.
                    if (vstr.length == 6) {
                        int needProxy = Integer.parseInt(vstr[5]);
                        mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_NEEDPROXY, needProxy == 1 ? true : false);
                    }
                    // commit() saves synchronously, and only outside batch mode.
                    if (!mBatchMode) {
                        mEditor.commit();
                    }
                }
            } catch (Exception e) {
                // A parse failure resets the switch, refresh flag and limits to the same defaults
                // as the "0" branch; the deadline key is not in this list.
                mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_ARGUMENT_SWITCHER, false);
                mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_REFRESH, false);
                mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXNUMBER, 15);
                mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXSIZE, 20);
                mEditor.putLong(KEY_TBS_INFO_UPLOAD_ARGUMENT_TIME, 60);
                mEditor.putInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_APN, 4);
                mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_NEEDPROXY, false);
                if (!mBatchMode) {
                    mEditor.commit();
                }
            }
        }

    }

    /**
     * tbsinfo上传相关
     */
    public boolean isTbsInfoUploadArgumentSwitcher() {
        // false when never written.
        return mPrefs.getBoolean(KEY_TBS_INFO_UPLOAD_ARGUMENT_SWITCHER, false);
    }

    public int getTbsInfoUploadArgumentMaxNumber() {
        // 15 when never written, matching the reset default.
        return mPrefs.getInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_MAXNUMBER, 15);
    }

    public long getTbsInfoUploadArgumentTime() {
        // 60 when never written, matching the reset default.
        return mPrefs.getLong(KEY_TBS_INFO_UPLOAD_ARGUMENT_TIME, 60);
    }

    public long getTbsInfoUploadRealTime() {
        // Holds an absolute time in epoch milliseconds; 60 when never written.
        return mPrefs.getLong(KEY_TBS_INFO_UPLOAD_REAL_TIME, 60);
    }

    public boolean isTbsInfoUploadNeedProxy() {
        return mPrefs.getBoolean(KEY_TBS_INFO_UPLOAD_NEEDPROXY, false);
    }

    public void setTbsInfoUploadRealTime(long time) {
        // Takes minutes and stores the absolute deadline, e.g. 5 gives now + 300,000 ms; commits
        // only outside batch mode.
        mEditor.putLong(KEY_TBS_INFO_UPLOAD_REAL_TIME, time * 60 * 1000 + System.currentTimeMillis());
        if (!mBatchMode) {
            mEditor.commit();
        }
    }

    public int getTbsInfoUploadArgumentApn() {
        // 4 when never written, matching the reset default.
        return mPrefs.getInt(KEY_TBS_INFO_UPLOAD_ARGUMENT_APN, 4);
    }

    public boolean isTbsInfoUploadRefresh() {
        // false when never written.
        return mPrefs.getBoolean(KEY_TBS_INFO_UPLOAD_REFRESH, false);
    }

    public void setTbsInfoUploadRefresh(boolean refresh) {
        // Staged, then committed directly only outside batch mode.
        mEditor.putBoolean(KEY_TBS_INFO_UPLOAD_REFRESH, refresh);
        if (!mBatchMode) {
            mEditor.commit();
        }
    }

    private static final String KEY_ACCOUNT_NEED_SYNC_GAME_PLAYER_ACCOUNT = "key_account_need_sync_game_player_account";
    public void clearAccountNeedSyncGamePlayerAccount() {
    	// Only ever stores false.
    	PrefsUtils.save(mPrefs.edit().putBoolean(KEY_ACCOUNT_NEED_SYNC_GAME_PLAYER_ACCOUNT, false));

    }
    public boolean isAccountNeedSyncGamePlayerAccount() {
    	// Defaults to true until cleared.
    	return mPrefs.getBoolean(KEY_ACCOUNT_NEED_SYNC_GAME_PLAYER_ACCOUNT,
    			true);
    }
    
    

    /**
     * 下载弹框P3超时
     */
    private static final String KEY_DOWNLOAD_DLG_P3_TIMEOUT = "key_download_dlg_p3_timeout";
    public long getDownloadDlgP3Timeout( ) {
        // Falls back to 1000 when nothing was stored.
        return mPrefs.getLong(KEY_DOWNLOAD_DLG_P3_TIMEOUT, 1000);
    }
    public void setDownloadDlgP3Timeout( long timeout) {
        // Negative timeouts are ignored; 0 and above are stored.
        if( timeout >= 0 )
        PrefsUtils.save(mPrefs.edit().putLong(KEY_DOWNLOAD_DLG_P3_TIMEOUT, timeout));
    }

    private static final String KEY_QUA_FONT_WIDTH = "key_qua_font_width";
    public int getQuaFontWidth() {
        // -1 when never written.
        return mPrefs.getInt(KEY_QUA_FONT_WIDTH, -1);
    }
    public void setQuaFontWidth(int value) {
        PrefsUtils.save(mPrefs.edit().putInt(KEY_QUA_FONT_WIDTH, value));
    }

    private static final String KEY_PROFILE_REPORT_FREQUENCY = "key_profile_report_frequency";
    
    public void setProfileReportFrequency(String value) {
        try {
            // "3600" stores 3600. Non-numeric or null text throws, the exception is swallowed, and
            // the stored value is left unchanged.
            Long temp = Long.valueOf(value);
            if(temp != null) {
                PrefsUtils.save(mPrefs.edit().putLong(KEY_PROFILE_REPORT_FREQUENCY, (long)(temp)));
            }
        } catch (Exception e) {
        }
    }

    public long getProfileReportFrequency() {
        return mPrefs.getLong(KEY_PROFILE_REPORT_FREQUENCY, 24 * 60 * 60);// 默认24小时
    }
    
    /**
     * 启用 profiler 上报
     */
    private static final String KEY_PROFILE_REPORT_SWITCH = "key_profile_report_switch";
    
    public void setProfileReportSwitch(byte profileType, boolean open) {
        // The byte is appended in decimal: type 3 uses "key_profile_report_switch3" and a negative
        // type includes its minus sign, so each type has its own switch.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_PROFILE_REPORT_SWITCH + profileType, open));
    }
    
    public boolean isProfileReportSwitch(byte profileType) {
        //默认开启
        return mPrefs.getBoolean(KEY_PROFILE_REPORT_SWITCH + profileType, true);
    }
    
 
    private static final String KEY_PREFERENCE_PAGE_EXCEPTION_UP_TO_SERVER = "key_preference_page_exception_up_to_server";
    public boolean isPreferencePageExceptionUpToServer() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_PREFERENCE_PAGE_EXCEPTION_UP_TO_SERVER, true);
    }
    
    public void setPreferencePageExceptionUpToServer(String val) {
        // null or empty input is ignored. Any non-zero number stores true, while "0" or
        // non-numeric text stores false.
        if (val == null || val.length() < 1)
          return;
        
        int tmp = 0;
        try {
          tmp = Integer.parseInt(val);
        } catch (Exception e) {
          tmp = 0;
        }
        
        mEditor.putBoolean(KEY_PREFERENCE_PAGE_EXCEPTION_UP_TO_SERVER, tmp != 0);
        if (!mBatchMode) {
            PrefsUtils.save(mEditor);
        }
    }

    private static final String KEY_PREFERENCE_PAGE_EXCEPTION_RECORDER = "key_preference_page_exception_recorder";
    public boolean isPreferencePageExceptionRecorder() {
        // false when never written.
        return mPrefs.getBoolean(KEY_PREFERENCE_PAGE_EXCEPTION_RECORDER, false);
    }
    
    public void setPreferencePageExceptionRecorder(String val) {
        // Same parsing rule as setPreferencePageExceptionUpToServer.
        if (val == null || val.length() < 1)
          return;
        
        int tmp = 0;
        try {
          tmp = Integer.parseInt(val);
        } catch (Exception e) {
          tmp = 0;
        }
        
        mEditor.putBoolean(KEY_PREFERENCE_PAGE_EXCEPTION_RECORDER, tmp != 0);
        if (!mBatchMode) {
        	PrefsUtils.save(mEditor);
        }
    }
    
   
    private static final String KEY_WUP_SERVER_EVER_FAILED = "key_wup_server_ever_failed";

    public void setWupServerEverFailed(boolean failed) {
        // Fresh editor, saved at once; isUiIpListCached reads this flag.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_WUP_SERVER_EVER_FAILED, failed));
    }

    public boolean isWupServerEverFailed() {
        // false when never written.
        return mPrefs.getBoolean(KEY_WUP_SERVER_EVER_FAILED, false);
    }

    /**
     * 页面展示喜好设置保存参数
     */
    private static final String KEY_PREFERENCE_UPDATE_TIME = "key_preference_update_time";
    public void setPreferenceUpdateTime(int time) {
        // Staged, then committed directly only outside batch mode.
        mEditor.putInt(KEY_PREFERENCE_UPDATE_TIME, time);
        if (!mBatchMode) {
            mEditor.commit();
        }
    }

    public int getPreferenceUpdateTime() {
        // -1 when never written.
        return mPrefs.getInt(KEY_PREFERENCE_UPDATE_TIME, -1);
    }

    /**
     * 旧版本皮肤迁移标示
     */
    private static final String KEY_OLD_VERSION_SKIN_FLAG = "key_skin_old_version_flag";

    public void setSkinOldVersionFlag(boolean isOld) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_OLD_VERSION_SKIN_FLAG, isOld));
    }

    public boolean isSkinOldVersionFlag() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_OLD_VERSION_SKIN_FLAG, true);
    }

    private static final String KEY_NEED_REQUEST_SPLASH = "need_request_splash";
    public boolean isNeedRequestSplash(){
        // false when never written.
        return mPrefs.getBoolean(KEY_NEED_REQUEST_SPLASH, false);
    }
    public void setNeedRequestSplash(boolean flag){
        // Saves mEditor regardless of batch mode, so any batched values are written too.
        mEditor.putBoolean(KEY_NEED_REQUEST_SPLASH, flag);
        PrefsUtils.save(mEditor);
    }

    private static final String KEY_HAS_SHOW_ACCESSIBILITY_ERROR_TIPS = "key_has_show_accessibility_error_tips";
    public boolean hasShowAccessibilityErrorTips() {
        // false when never written.
        return mPrefs.getBoolean(KEY_HAS_SHOW_ACCESSIBILITY_ERROR_TIPS, false);
    }
    public void setShowAccessibilityErrorTips(boolean flag) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_HAS_SHOW_ACCESSIBILITY_ERROR_TIPS, flag));
    }

    /* 百度原生快捷方式 */
    private static final String KEY_SHORTCUT_BAIDU_NATIVE = "key_shortcut_baidu_native";
    public boolean isShortcutBaiduNative() {
        // Read from the multi-process store; defaults to true.
        return getMultiProcPrefs().getBoolean(KEY_SHORTCUT_BAIDU_NATIVE, true);
    }

    public void setShortcutBaiduNative(boolean isAdded) {
        // Multi-process store, saved at once.
        PrefsUtils.save(getMultiProcPrefs().edit().putBoolean(KEY_SHORTCUT_BAIDU_NATIVE, isAdded));
    }
    
    private static final String KEY_PREFERECE_MD5 = "key_preference_md5";
    public void setPreferenceMd5(String md5) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putString(KEY_PREFERECE_MD5, md5));
    }
    
    public String getPreferenceMd5() {
        // "" when never written.
        return mPrefs.getString(KEY_PREFERECE_MD5, "");
    }
    private static final String KEY_DOMAIN_WHITE_LIST_MD5 = "key_domain_white_list_md5";
    public void setDomainWhiteListMd5(String md5) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putString(KEY_DOMAIN_WHITE_LIST_MD5, md5));
    }
    
    public String getDomainWhiteListMd5() {
        // "" when never written.
        return mPrefs.getString(KEY_DOMAIN_WHITE_LIST_MD5, "");
    }

    public Context getContext() {
        // The Context kept from the first getInstance call.
        return mContext;
    }

    private static final String KEY_FIRST_BOOT_GUIDE_DISABLED = "key_first_boot_guide_disabled";
    public boolean isFirstBootGuideDisabled() {
        // false when never written.
        return mPrefs.getBoolean(KEY_FIRST_BOOT_GUIDE_DISABLED, false);
    }

    private static final String KEY_UPLOAD_STAT_ON_EXIT = "key_upload_stat_on_exit";
    public boolean isUploadOnExitEnabled() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_UPLOAD_STAT_ON_EXIT, true);
    }

    private static final String KEY_CARDS_UPDATE_PENDING = "key_cards_update_pending";
    public boolean isCardsUpdatePending() {
        // false when never written.
        return mPrefs.getBoolean(KEY_CARDS_UPDATE_PENDING, false);
    }

    public void setCardsUpdatePending(boolean pending) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_CARDS_UPDATE_PENDING, pending));
    }

    private static final String KEY_QPROXY_DEFAULT_ENABLED = "key_qproxy_default_enabled";
    public boolean isQProxyDefaultEnabled() {
        // false when never written.
        return mPrefs.getBoolean(KEY_QPROXY_DEFAULT_ENABLED, false);
    }

    public void setInt(String key, int value) {
        // Generic int write to the main store, saved at once regardless of batch mode.
        PrefsUtils.save(mPrefs.edit().putInt(key, value));
    }

    private static final String KEY_VIDEO_STATE = "key_video_state";
    public void setVideoState(int state) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putInt(KEY_VIDEO_STATE, state));
    }

    private static final String KEY_FLAGGED_DOWNLOAD_STARTED = "key_flagged_download_started";
    public void setFlaggedDownloadStarted(boolean started) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_FLAGGED_DOWNLOAD_STARTED, started));
    }

    private static final String KEY_OFFLINE_CACHE_CLEARED = "key_offline_cache_cleared";
    public void setOfflineCacheCleared(boolean cleared) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_OFFLINE_CACHE_CLEARED, cleared));
    }

    private static final String KEY_PUSH_ACTIVATE_DELAY = "key_push_activate_delay";
    /** Seconds; defaultSeconds while the server has set none. */
    public int getPushActivateDelay(int defaultSeconds) {
        return mPrefs.getInt(KEY_PUSH_ACTIVATE_DELAY, defaultSeconds);
    }

    private static final String KEY_FILE_SCAN_MODE = "key_file_scan_mode";
    public int getScanMode() {
        // 0 when never written.
        return mPrefs.getInt(KEY_FILE_SCAN_MODE, 0);
    }

    private static final String KEY_SCREEN_TIMEOUT_MODE = "key_screen_timeout_mode";
    public int getScreenTimeoutMode() {
        // 0 when never written.
        return mPrefs.getInt(KEY_SCREEN_TIMEOUT_MODE, 0);
    }

    private static final String KEY_NEEDS_SECURITY_CACHE_UPGRADE = "key_needs_security_cache_upgrade";
    public boolean isNeedsSecurityCacheUpgrade() {
        // Defaults to true, so the upgrade is due until the setter stores false.
        return mPrefs.getBoolean(KEY_NEEDS_SECURITY_CACHE_UPGRADE, true);
    }

    public void setNeedsSecurityCacheUpgrade(boolean needs) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_NEEDS_SECURITY_CACHE_UPGRADE, needs));
    }

    private static final String KEY_WECHAT_FILE_SYSTEM_ENABLED = "key_wechat_file_system_enabled";
    private static final String KEY_WECHAT_FILE_SYSTEM_DONE = "key_wechat_file_system_done";
    private static final String KEY_QQ_FILE_SYSTEM_ENABLED = "key_qq_file_system_enabled";
    private static final String KEY_QQ_FILE_SYSTEM_DONE = "key_qq_file_system_done";
    public boolean isWechatFileSystemEnabled() {
        // false when never written.
        return mPrefs.getBoolean(KEY_WECHAT_FILE_SYSTEM_ENABLED, false);
    }

    public boolean isWechatFileSystemDone() {
        // false when never written.
        return mPrefs.getBoolean(KEY_WECHAT_FILE_SYSTEM_DONE, false);
    }

    public void setWechatFileSystemDone(boolean done) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_WECHAT_FILE_SYSTEM_DONE, done));
    }

    public boolean isQQFileSystemEnabled() {
        // false when never written.
        return mPrefs.getBoolean(KEY_QQ_FILE_SYSTEM_ENABLED, false);
    }

    public boolean isQQFileSystemDone() {
        // false when never written.
        return mPrefs.getBoolean(KEY_QQ_FILE_SYSTEM_DONE, false);
    }

    public void setQQFileSystemDone(boolean done) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_QQ_FILE_SYSTEM_DONE, done));
    }

    private static final String KEY_SDCARD_WRITE_MODE = "key_sdcard_write_mode";
    private static final String KEY_SDCARD_GUIDE_ENABLED = "key_sdcard_guide_enabled";
    public int getSdcardWriteMode() {
        // 0 when never written.
        return mPrefs.getInt(KEY_SDCARD_WRITE_MODE, 0);
    }

    public boolean isSdcardGuideEnabled() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_SDCARD_GUIDE_ENABLED, true);
    }

    public void setSdcardGuideEnabled(boolean enabled) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SDCARD_GUIDE_ENABLED, enabled));
    }

    private static final String KEY_ERROR_REPORT_ENABLED = "key_error_report_enabled";
    private static final String KEY_TBS_LOG_REPORT_ENABLED = "key_tbs_log_report_enabled";
    private static final String KEY_RANDOM_REPORT_ENABLED = "key_random_report_enabled";
    public boolean isErrorReportEnabled() {
        // Defaults to true, unlike the two report flags below.
        return mPrefs.getBoolean(KEY_ERROR_REPORT_ENABLED, true);
    }

    public boolean isTbsLogReportEnabled() {
        // false when never written.
        return mPrefs.getBoolean(KEY_TBS_LOG_REPORT_ENABLED, false);
    }

    public boolean isRandomReportEnabled() {
        // false when never written.
        return mPrefs.getBoolean(KEY_RANDOM_REPORT_ENABLED, false);
    }

    private static final String KEY_SYSTEM_STATUS_BAR_SHOWN = "key_system_status_bar_shown";
    public void setStatusBarShown(boolean shown) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SYSTEM_STATUS_BAR_SHOWN, shown));
    }

    private static final String KEY_SYNC_VERSION = "key_sync_version";

    /** The server version the synced history was last brought up to. */
    public long getSyncVersion() {
        // 0 means the history was never brought up to any server version.
        return mPrefs.getLong(KEY_SYNC_VERSION, 0L);
    }

    public void setSyncVersion(long version) {
        // Fresh editor, saved at once.
        PrefsUtils.save(mPrefs.edit().putLong(KEY_SYNC_VERSION, version));
    }

    private static final String KEY_SYNC_NEED_CLEAR = "key_sync_need_clear";

    /** True after the history was cleared here, until the server copy is cleared too. */
    public boolean isSyncNeedClear() {
        // false until setSyncNeedClear(true) is saved.
        return mPrefs.getBoolean(KEY_SYNC_NEED_CLEAR, false);
    }

    public void setSyncNeedClear(boolean needClear) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SYNC_NEED_CLEAR, needClear));
    }

    private static final String KEY_LAST_BOOKMARK_SYNC_TAG = "key_last_bookmark_sync_tag";

    /** The modification time of the app bookmark file last imported. */
    public String getLastBookmarkSyncTag() {
        // "" when no bookmark file has been imported.
        return mPrefs.getString(KEY_LAST_BOOKMARK_SYNC_TAG, "");
    }

    public void setLastBookmarkSyncTag(String tag) {
        PrefsUtils.save(mPrefs.edit().putString(KEY_LAST_BOOKMARK_SYNC_TAG, tag));
    }

    private static final String KEY_HOME_STATE_CACHE_ENABLED = "key_home_state_cache_enabled";
    public boolean isStateCacheEnabled() {
        // Defaults to true.
        return mPrefs.getBoolean(KEY_HOME_STATE_CACHE_ENABLED, true);
    }

    private static final String KEY_SHOW_PAD_MODE_TIP = "key_show_pad_mode_tip";

    /** Whether the phone/pad mode tip is still to be shown (once). */
    public boolean shouldShowPadModeTip() {
        // true until setShowPadModeTip(false) is saved.
        return mPrefs.getBoolean(KEY_SHOW_PAD_MODE_TIP, true);
    }

    public void setShowPadModeTip(boolean show) {
        PrefsUtils.save(mPrefs.edit().putBoolean(KEY_SHOW_PAD_MODE_TIP, show));
    }

    private static final String KEY_DEFAULT_VIDEO_FULLSCREEN_PLAY = "key_default_video_fullscreen_play";
    public boolean isDefaultVideoFullScreenPlay() {
        // false when never written.
        return mPrefs.getBoolean(KEY_DEFAULT_VIDEO_FULLSCREEN_PLAY, false);
    }

    private static final String KEY_REPORT_APN_TYPES = "key_report_apn_types";
    public int getReportApnTypes() {
        // 0 when never written.
        return mPrefs.getInt(KEY_REPORT_APN_TYPES, 0);
    }
}
