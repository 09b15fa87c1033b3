/*
 * Keeps track of the browser's active skin as a BitmapProvider. It chooses that provider at
 * startup from the boot settings, switches it on request, and installs and removes downloaded skin
 * packages on a background HandlerThread. To install, installSkin queues message 0; the worker
 * converts the .qbs source to an .apk, and renameSkin loads it, renames it to the package's own
 * name, writes the database record and posts listener callbacks to the main thread. State is
 * shared between threads: currentSkinObj with the flags derived from it, and a lazily loaded copy
 * of the database records that is invalidated by clearing listLoaded. init must run first, because
 * it sets the context and creates both handlers.
 */
package com.tencent.mtt.browser.setting.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.bitmap.BitmapUtils;
import com.tencent.mtt.base.drawablecache.ApkSkin;
import com.tencent.mtt.base.drawablecache.BitmapProvider;
import com.tencent.mtt.base.drawablecache.ResourceBitmapProvider;
import com.tencent.mtt.base.drawablecache.SkinFileUtils;
import com.tencent.mtt.base.drawablecache.SkinLoader;
import com.tencent.mtt.base.drawablecache.SkinResources;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.skin.Refreshable;
import com.tencent.mtt.browser.setting.skin.SkinDatabase;
import com.tencent.mtt.browser.setting.skin.SkinInfo;
import com.tencent.mtt.browser.setting.skin.SkinListener;
import com.tencent.mtt.uifw2.QBUIAppEngine;
import com.tencent.mtt.uifw2.base.resource.SkinResourceConfig;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton reached through getInstance; as a Shutdownable, it stops its worker thread in
 * shutdown.
 */
public class SkinManager implements Shutdownable {
    /**
     * Cached copy of every database record; it is valid only while listLoaded is true and may be
     * null.
     */
    List<SkinInfo> skinList;
    SkinDatabase skinDb;
    List<SkinListener> listeners;
    /**
     * Cleared after each insert, update or delete so that the next loadSkinList call reads the
     * database again.
     */
    boolean listLoaded;
    boolean initialized = false;
    Context context;
    /**
     * Stays null until applyStartupSkin runs; isNightMode, getCurrentSkinName and
     * updateCachedState dereference it, so init has to come first.
     */
    BitmapProvider currentSkinObj = null;
    /**
     * hasSkin, isHighlight and skinName are snapshots of currentSkinObj, rewritten by
     * updateCachedState.
     */
    public boolean hasSkin;
    public boolean isSpecial;
    public boolean isHighlight;
    /**
     * When true, createSkin, loadSkinFile and applyStartupSkin use the resource-based provider
     * instead of any skin package.
     */
    private boolean disabled;
    public String skinName;
    public String currentSkin;
    /**
     * File name of the install in progress; installSkin refuses the same name again, and the
     * failure paths reset it to null.
     */
    public String pendingUrl;
    /**
     * Names whose package is copied from the app's assets into the skin directory before it is
     * loaded.
     */
    public String[] builtinSkinNames = new String[]{"night_mode"};
    /**
     * Serializes renameSkin, so two installs never rename files or write records at the same time.
     */
    Object lock = new Object();
    Handler mainHandler;
    Handler workHandler;
    HandlerThread workThread;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static final SkinManager INSTANCE = new SkinManager();
    }

    public static SkinManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Carries the paths from installSkin to worker case 0; the same object is reused by the
     * delayed case 2, which deletes qbsPath.
     */
    private static class InstallRequest {
        public boolean keepFile;
        public String apkPath;
        public String qbsPath;
        public String skinName;

        public InstallRequest(String qbsPath, String apkPath, String skinName,
                               boolean keepFile) {
            this.qbsPath = qbsPath;
            this.apkPath = apkPath;
            this.skinName = skinName;
            this.keepFile = keepFile;
        }
    }

    /**
     * Carries the skin name to worker case 1.
     */
    private static class DeleteRequest {
        public String skinName;
        public int skinIndex;

        public DeleteRequest(int skinIndex, String skinName) {
            this.skinName = skinName;
            this.skinIndex = skinIndex;
        }
    }

    /**
     * Installs two SkinResources into SkinResourceConfig, built with true for the normal set and
     * false for the alternate set; the handlers and the context are set up later, in init.
     */
    private SkinManager() {
        SkinResources rs = new SkinResources(true);
        SkinResourceConfig.normalResources = rs;
        rs = new SkinResources(false);
        SkinResourceConfig.alternateResources = rs;
        this.listeners = new ArrayList();
    }

    /**
     * Called only from applyStartupSkin; the worker runs at background priority 10 and handles the
     * message codes used by installSkin and removeSkin.
     */
    private void initHandlers() {
        this.workThread = new HandlerThread("NewSkinManager", 10);
        this.workThread.start();
        this.workHandler = new Handler(this.workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Codes: 0 converts and installs a package, 1 deletes a skin, 2 removes the
                // leftover .qbs source.
                switch (msg.what) {
                    case 0:
                        final InstallRequest req = (InstallRequest) msg.obj;
                        // A missing or unusable source, or a target that cannot be prepared, ends
                        // the install with a failure toast and onSkinFailed callbacks on the main
                        // thread.
                        if (!SkinFileUtils.checkSourceFile(req.qbsPath) || !SkinFileUtils.prepareTargetFile(req.apkPath)) {
                            SkinManager.this.notifySkinFailed();
                            return;
                        } else if (SkinFileUtils.convertSkinPackage(req.qbsPath, req.apkPath)) {
                            // renameSkin runs on this worker thread and takes the lock, so the
                            // file renaming and database writes stay off the UI thread.
                            SkinManager.this.renameSkin(req.apkPath, req.skinName, req.keepFile);
                            if (!req.keepFile) {
                                // With keepFile false, the same request comes back as message 2
                                // after 3000 ms, and the .qbs file is deleted then.
                                sendMessageDelayed(obtainMessage(2, req), 3000);
                            }
                            return;
                        } else {
                            SkinManager.this.notifySkinFailed();
                            return;
                        }
                    case 1: {
                        final DeleteRequest dreq = (DeleteRequest) msg.obj;
                        // The .apk is deleted and the cache invalidated only when the database
                        // reports that the record was deleted.
                        if (SkinManager.this.getSkinDb().deleteSkin(dreq.skinName)) {
                            File apkFile = new File(SkinFileUtils.getSkinDir(), dreq.skinName + ".apk");
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }
                            SkinManager.this.listLoaded = false;
                        }
                        final int skinIndex = SkinManager.this.getSkinIndex(dreq.skinName);
                        // Listener callbacks are posted to the main thread, because this code runs
                        // on the worker.
                        SkinManager.this.mainHandler.post(new Runnable() {
                            public void run() {
                                if (SkinManager.this.listeners != null) {
                                    for (SkinListener listener : SkinManager.this.listeners) {
                                        listener.onSkinRemoved(dreq.skinName);
                                    }
                                }
                            }
                        });
                        // Download tasks tagged with the skin name are removed even when the
                        // database deletion failed.
                        BrowserEngine.getInstance().getDownloadTaskManager().deleteTasksByAnnotation(dreq.skinName);
                        return;
                    }
                    case 2:
                        InstallRequest ireq = (InstallRequest) msg.obj;
                        File qbsFile = new File(ireq.qbsPath);
                        if (qbsFile.exists()) {
                            qbsFile.delete();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        // notifySkinFailed, applySkin and renameSkin post through this handler, so they depend on
        // initHandlers having run.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing once loaded; on any exception listLoaded stays false, so callers fall back to
     * -1, 0 or null and the next call tries again.
     */
    void loadSkinList() {
        if (!this.listLoaded) {
            try {
                this.skinList = getSkinDb().getAllSkins();
                this.listLoaded = true;
            } catch (Exception e) {
                this.listLoaded = false;
            }
        }
    }

    public List<String> getSkinNames() {
        return getSkinDb().getSkinNamesByType4();
    }

    public List<String> getSkinIds() {
        return getSkinDb().getSkinNamesByType5();
    }

    /**
     * Runs only while the settings flag is set: it deletes the two legacy wallpaper packages if
     * present, then clears the flag so this happens once.
     */
    private void clearWallpaperFiles() {
        if (BrowserEngine.getInstance().getPublicSettings().isSkinOldVersionFlag()) {
            File wallpaperDark = new File(SkinFileUtils.getSkinDir(), "wallpaper_dark.apk");
            if (wallpaperDark.exists()) {
                wallpaperDark.delete();
            }
            File wallpaperLight = new File(SkinFileUtils.getSkinDir(), "wallpaper_light.apk");
            if (wallpaperLight.exists()) {
                wallpaperLight.delete();
            }
            BrowserEngine.getInstance().getPublicSettings().setSkinOldVersionFlag(false);
        }
    }

    /**
     * Example: the boot skin "night_mode" is built in, so its asset is copied first; if the copy
     * fails, the default is used. "wallpaper_custom" gets a provider without a package and with
     * the saved background type; any other name loads its .apk. Every failure ends with the
     * resource provider.
     */
    public void applyStartupSkin() {
        boolean loadFailed = false;
        this.clearWallpaperFiles();
        this.initHandlers();
        String skinName = BootSettings.getInstance().getSkin();
        boolean useDefault = this.isDefaultSkin(skinName) || this.disabled;
        if (this.isBuiltin(skinName)) {
            // The |= keeps useDefault true once it has been set; a failed copy can only force the
            // default.
            useDefault |= !this.copyBundledSkin(skinName);
        }
        if (!useDefault) {
            if (TextUtils.equals("wallpaper_custom", skinName)) {
                // No bitmap is attached here; the provider carries only its name and the saved
                // background type.
                this.currentSkinObj = new ApkSkin(this.context, null);
                this.currentSkinObj.setName("wallpaper_custom");
                int bgType = BrowserEngine.getInstance().getPublicSettings().getSkinBgType();
                this.currentSkinObj.setBgType(bgType);
            } else {
                this.currentSkinObj = new ApkSkin(this.context, SkinFileUtils.buildSkinPath(null, skinName, ".apk"));
                loadFailed = !SkinLoader.loadSkin(this.context, this.currentSkinObj);
            }
        } else {
            loadFailed = true;
        }
        if (loadFailed) {
            this.currentSkinObj = new ResourceBitmapProvider(this.context, null);
        }
        // Must follow the choice of provider, because the cached flags and the global day-mode
        // flag are read from it.
        this.updateCachedState();
    }

    /**
     * Exact, case-sensitive match; a null name is never the default.
     */
    boolean isDefaultSkin(String name) {
        return TextUtils.equals(name, "lsjd");
    }

    /**
     * True for the chosen default and also for the fallback after a load failure, since both use
     * ResourceBitmapProvider.
     */
    public boolean isDefaultSkinActive() {
        return this.currentSkinObj instanceof ResourceBitmapProvider;
    }

    /**
     * Null-aware comparison: a null name matches only a null entry, and the array holds none, so
     * null returns false.
     */
    public boolean isBuiltin(String name) {
        for (String n : this.builtinSkinNames) {
            if (n == null) {
                if (name == null) {
                    return true;
                }
            } else if (name != null && n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSkinApplied() {
        return getCurrentSkin().hasSkin();
    }

    SkinDatabase getSkinDb() {
        if (this.skinDb == null) {
            this.skinDb = new SkinDatabase();
        }
        return this.skinDb;
    }

    /**
     * May be called from the worker thread; pendingUrl is cleared at once so the same file can be
     * retried. The main thread then reports the index of currentSkin to each listener and shows
     * the failure text with an empty argument.
     */
    void notifySkinFailed() {
        this.pendingUrl = null;
        this.mainHandler.post(new Runnable() {
            public void run() {
                for (SkinListener listener : SkinManager.this.listeners) {
                    listener.onSkinFailed(SkinManager.this.getSkinIndex(SkinManager.this.currentSkin), SkinManager.this.currentSkin);
                }
                Toast2.show(SkinStrings.getFormattedString(R.string.download_skin_failed, new Object[]{""}), 0);
            }
        });
    }

    /**
     * Returns the stored skinIndex of the first record whose name matches (a null-safe
     * comparison), not the record's position in the list; -1 when there is no match or the list
     * cannot be loaded.
     */
    public int getSkinIndex(String skinName) {
        loadSkinList();
        if (this.listLoaded && this.skinList != null) {
            for (int i = 0; i < this.skinList.size(); i++) {
                SkinInfo skinInfo = this.skinList.get(i);
                if (TextUtils.equals(skinInfo.name, skinName)) {
                    return skinInfo.skinIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Example: "blue.qbs" gives the base name "blue", a source path in skinDir and a target path
     * in the default skin directory. Returns true once the request is queued; the result arrives
     * later through the listeners.
     */
    public boolean installSkin(String skinDir, String fileName, String skinName, boolean keepFile) {
        if (TextUtils.isEmpty(fileName) || fileName.equals(this.pendingUrl)) {
            return false;
        }
        String baseName;
        // Only a lowercase ".qbs" suffix, 4 characters long, is removed; any other name is used
        // whole.
        if (fileName.endsWith(".qbs")) {
            baseName = fileName.substring(0, fileName.length() - 4);
        } else {
            baseName = fileName;
        }
        this.pendingUrl = fileName;
        // onSkinQueued is sent only when the name equals currentSkin, ignoring case.
        if (this.listeners != null && !TextUtils.isEmpty(skinName) && skinName.equalsIgnoreCase(this.currentSkin)) {
            for (SkinListener listener : this.listeners) {
                listener.onSkinQueued(getSkinIndex(skinName), skinName);
            }
        }
        // This check comes after pendingUrl is set and listeners are told, so the failure path has
        // to reset pendingUrl itself.
        if (!AppUtils.isStorageAvailable()) {
            Toast2.show(SkinStrings.getString(R.string.skin_no_storage), 0);
            this.pendingUrl = null;
            return false;
        }
        String qbsPath = SkinFileUtils.buildSkinPath(skinDir, baseName, ".qbs");
        // A null directory gives the same .apk location that loadSkinFile and createSkin read
        // from.
        String apkPath = SkinFileUtils.buildSkinPath(null, baseName, ".apk");
        Message message = Message.obtain(this.workHandler, 0);
        message.obj = new InstallRequest(qbsPath, apkPath, baseName, keepFile);
        message.sendToTarget();
        return true;
    }

    /**
     * updated is true when a record already existed: listeners then get onSkinChanged, otherwise
     * onSkinDownloaded.
     */
    void notifyDownloaded(int index, String name, boolean updated) {
        if (this.listeners != null) {
            for (SkinListener listener : this.listeners) {
                if (updated) {
                    listener.onSkinChanged(index, name);
                    continue;
                }
                listener.onSkinDownloaded(index, name);
            }
        }
    }

    /**
     * Applies the named skin, then reports it as selected; renameSkin uses this to switch to a
     * freshly installed package.
     */
    void onSkinDeleted(int index, String name) {
        applySkinByName(name);
        if (this.listeners != null) {
            for (SkinListener listener : this.listeners) {
                listener.onSkinSelected(name);
            }
        }
    }

    /**
     * Returns true as soon as the request is queued; the outcome is reported through onSkinRemoved
     * on the main thread.
     */
    public boolean removeSkin(int source, int index, String skinName) {
        DeleteRequest request = new DeleteRequest(index, skinName);
        Message message = Message.obtain(this.workHandler, 1);
        message.obj = request;
        message.sendToTarget();
        return true;
    }

    /**
     * Night mode uses an alpha of 102 out of 255, about 40% opacity; every other skin uses full
     * 255.
     */
    public int getSkinAlpha() {
        return isNightMode() ? 102 : 255;
    }

    /**
     * Decided by the provider's name, so it requires currentSkinObj to be set.
     */
    public boolean isNightMode() {
        return TextUtils.equals(this.currentSkinObj.getName(), "night_mode");
    }

    public boolean isWallpaperCustom() {
        return TextUtils.equals(getCurrentSkin().getName(), "wallpaper_custom");
    }

    /**
     * Only records the name and background type in the settings; reapplyWallpaper reads them back.
     */
    void applyWallpaper(String name, int bgType) {
        BrowserEngine.getInstance().getPublicSettings().setLastSkinName(name);
        BrowserEngine.getInstance().getPublicSettings().setLastSkinBgType(bgType);
    }

    public int getSkinCount() {
        loadSkinList();
        return (this.listLoaded && this.skinList != null) ? skinList.size() : 0;
    }

    /**
     * A duplicate name is rejected only when the list is loaded; if it cannot load, the insert
     * proceeds without the check. A successful insert clears listLoaded so the new record is read
     * next time.
     */
    public boolean addSkinRecord(SkinInfo skinInfo) {
        loadSkinList();
        boolean success = false;
        if (listLoaded && skinList != null) {
            for (SkinInfo si : skinList) {
                if (si.name.equals(skinInfo.name)) {
                    return false;
                }
            }
            success = getSkinDb().insertSkin(skinInfo);
            listLoaded = !success;
            return success;
        }
        success = getSkinDb().insertSkin(skinInfo);
        this.listLoaded = !success;
        return success;
    }

    /**
     * Runs on the main thread, posted by applySkin. Night mode is never saved as the last
     * wallpaper, so reapplyWallpaper returns to the last day skin. The switch listeners are
     * iterated over a copy, so a listener can unregister during its callback.
     */
    public void onSkinApplied(String skinName) {
        boolean nightMode = isNightMode();
        if (!nightMode) {
            applyWallpaper(skinName, this.currentSkinObj.getBgType());
        }
        if (BrowserEngine.getInstance().getWindowManager().getCurrentWindow() != null) {
            BrowserEngine.getInstance().getWindowManager().getCurrentWindow().onNightModeChanged(nightMode);
        }
        for (SkinSwitchListener listener : new ArrayList<SkinSwitchListener>(switchListeners)) {
            listener.onSwitchSkin();
        }
    }

    /** A screen of its own (the novel reading screen) that repaints itself after a skin is applied. */
    public interface SkinSwitchListener {
        void onSwitchSkin();
    }

    /**
     * Kept separate from listeners; this list is notified only from onSkinApplied.
     */
    private final List<SkinSwitchListener> switchListeners = new ArrayList<SkinSwitchListener>();

    /**
     * Adding the same listener twice has no effect.
     */
    public void addSkinListener(SkinSwitchListener listener) {
        if (!switchListeners.contains(listener)) {
            switchListeners.add(listener);
        }
    }

    public void removeSkinListener(SkinSwitchListener listener) {
        switchListeners.remove(listener);
    }

    public void addListener(SkinListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(SkinListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Calls reload on every non-null refreshable; the list size is read on each pass of the loop.
     */
    public void notifyItemsChanged(String skinName) {
        if (BrowserEngine.getInstance().getSkinRefreshManager().refreshables.size() > 0) {
            for (int i = 0; i < BrowserEngine.getInstance().getSkinRefreshManager().refreshables.size(); i++) {
                Refreshable item = BrowserEngine.getInstance().getSkinRefreshManager().refreshables.get(i);
                if (item != null) {
                    item.reload();
                }
            }
        }
    }

    /**
     * "lsjd" 代表默认皮肤，"wallpaper_custom" 代表自定义壁纸
     */
    BitmapProvider createSkin(String name, Bitmap bm) {
        // Checks in order: an empty name gives null; the default name or disabled gives the
        // resource provider; a custom wallpaper wraps the bitmap; a built-in name copies its
        // asset; anything else must load as an .apk, or null is returned.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // default skin? use resources
        // if lsjd（默认皮肤  名）
        if (isDefaultSkin(name) || this.disabled) {
            return new ResourceBitmapProvider(context, null);
        }

        // custom wallpaper?
        if (TextUtils.equals("wallpaper_custom", name)) {
            ApkSkin skin = new ApkSkin(context, null);
            skin.setName("wallpaper_custom");
            if (bm != null) {
                // Type 1 marks a highlight wallpaper and sets isHighlight in updateCachedState;
                // other bitmaps get 2, and without a bitmap the last saved type is used.
                skin.setBgType(BitmapUtils.isHighlightWallPaper(bm) ? 1 : 2);
            } else {
                skin.setBgType(BrowserEngine.getInstance().getPublicSettings().getLastSkinBgType());
            }
            skin.setBitmap(bm);
            return skin;
        }

        // built-in skin?
        if (isBuiltin(name)) {
            // The copy's result is ignored; the package load below decides whether the skin is
            // usable.
            copyBundledSkin(name);
        }

        // external asset file, use apk loader
        ApkSkin apkSkin = new ApkSkin(context, SkinFileUtils.buildSkinPath(null, name,
                ".apk"));
        if (SkinLoader.loadSkin(context, apkSkin)) return apkSkin;
        return null;
    }

    /**
     * Loads the .apk for a name; if the package calls itself "lsjd", or skins are disabled, the
     * resource provider is returned instead. Returns null for an empty name or a failed load;
     * renameSkin uses the provider's own name.
     */
    BitmapProvider loadSkinFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            ApkSkin apkSkin = new ApkSkin(context, SkinFileUtils.buildSkinPath(null, name,
                    ".apk"));
            if (SkinLoader.loadSkin(context, apkSkin)) {
                if (!TextUtils.equals("lsjd", apkSkin.getName()) && !this.disabled) {
                    return apkSkin;
                }
                return new ResourceBitmapProvider(context, null);
            }
        }
        return null;
    }

    public String getCurrentSkinName() {
        return this.currentSkinObj.getName();
    }

    public boolean applySkinById(String skinName, int bgType) {
        return applySkinByName(skinName);
    }

    /**
     * 应用给定名称的皮肤
     */
    public boolean applySkin(final String skinName, final Bitmap bitmap) {
        // The provider is built first; if it is null, nothing changes and false is returned. Then
        // the state is updated and saved synchronously, the UI refresh is posted to the main
        // thread, and the switch record is written on a new thread. So true is returned before the
        // UI has repainted.
        BitmapProvider bp = createSkin(skinName, bitmap);
        if (bp == null) return false;
        currentSkinObj = bp;
        updateCachedState();
        BootSettings.getInstance().setSkin(skinName);
        BrowserEngine.getInstance().getPublicSettings().setSkinBgType(this.currentSkinObj.getBgType());
        this.mainHandler.post(new Runnable() {
            public void run() {
                SkinManager.this.onSkinApplied(skinName);
                SkinManager.this.notifyItemsChanged(skinName);
            }
        });
        // skinName cannot be empty here, because createSkin returned a provider, and it returns
        // null for empty names.
        if (!skinName.equals("night_mode")) {
            StatManager.getInstance().userBehaviorStatistics("N52");
        }
        new Thread() {
            public void run() {
                AppUtils.writeSwitchRecord(skinName, ".switchskin");
            }
        }.start();
        return true;
    }

    public boolean applySkinByName(String skinName) {
        return applySkin(skinName, null);
    }

    /**
     * Only recorded skins are selected. The listeners are told synchronously, over a copy of the
     * list, and applying the skin is posted to the main looper.
     */
    public void selectSkin(final String skinName) {
        if (getSkinIndex(skinName) != -1) {
            List<SkinListener> temp;
            int i;
            if (this.listeners != null && !TextUtils.isEmpty(skinName)) {
                temp = new ArrayList(this.listeners);
                for (i = 0; i < temp.size(); i++) {
                    SkinListener listener = temp.get(i);
                    if (listener != null) {
                        listener.onSkinSelected(skinName);
                    }
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    SkinManager.this.applySkinByName(skinName);
                }
            });
        }
    }

    /**
     * Shows the failure text with the skin name, then deletes the .apk; an
     * IllegalArgumentException from the delete is caught.
     */
    void deleteSkinFile(String skinName) {
        Toast2.show(SkinStrings.getFormattedString(R.string.download_skin_failed, new Object[]{skinName}), 0);
        try {
            FileUtils.delete(new File(SkinFileUtils.buildSkinPath(null, skinName, ".apk")));
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 安装已解出的皮肤包：按包内名称重命名文件，并新增或更新皮肤记录
     *
     * @param skinFile  解出的皮肤文件
     * @param skinName  皮肤包的名称
     * @param fromPopUp 是否直接应用新安装的皮肤
     */
    void renameSkin(final String skinFile, final String skinName, final boolean fromPopUp) {
        // Example: "blue.apk" was extracted, but its package reports the name "ocean". Any
        // existing ocean.apk is deleted, blue.apk is renamed to ocean.apk, and the record for
        // "ocean" is updated or inserted.
        synchronized (this.lock) {
            BitmapProvider bp = loadSkinFile(skinName);
            boolean ok;
            if (bp != null) {
                ok = true;
            } else {
                ok = false;
            }
            // bp is non-null whenever ok is true, so getName is safe to call here.
            if (ok && !(TextUtils.equals(skinName, bp.getName()))) {
                File file = new File(SkinFileUtils.buildSkinPath(null, skinName, ".apk"));
                File file1 = new File(SkinFileUtils.buildSkinPath(null, bp.getName(), ".apk"));
                if (file1.exists()) {
                    file1.delete();
                }
                // If the rename fails, ok is false and the extracted file is deleted in the block
                // below.
                ok = file.renameTo(file1);
            }
            if (!ok) {
                deleteSkinFile(skinName);
                this.pendingUrl = null;
                return;
            }
            final String name = bp.getName();
            // A package without a name stops here: no record is written and no listener is told.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            // Whether a record with this name already exists decides between updating it and
            // inserting a new one.
            final int index = getSkinIndex(name);
            final boolean exists = index != -1;
            if (exists) {
                try {
                    SkinInfo si = findSkinRecord(name);
                    if (si != null) {
                        // Type 4 is the same type that isSkinRecordCached queries; the name and
                        // version are taken from the loaded package.
                        si.type = 4;
                        si.name = bp.getName();
                        si.version = bp.getVersion();
                        si.status = 1;
                        getSkinDb().updateSkin(si);
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            } else {
                // The new record gets the current record count; its other fields are fixed default
                // values.
                int count = getSkinCount();
                SkinInfo skinInfo = new SkinInfo(0, count, 4, name, "/", 2, 0, 11, bp.getDisplayTitle(), "", "", 0L, 0L, 0L, 0, "", "", "", 0, 0);
                getSkinDb().insertSkin(skinInfo);
            }
            this.listLoaded = false;
            // Outcomes on the main thread: an existing record is reapplied only if it is the
            // current skin; a new skin with fromPopUp true, the request's keepFile, is applied;
            // otherwise the listeners get onSkinDeleted and a toast is shown.
            this.mainHandler.post(new Runnable() {
                public void run() {
                    SkinManager.this.notifyDownloaded(index, name, exists);
                    if (exists) {
                        if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(SkinManager.this.currentSkin)) {
                            SkinManager.this.onSkinDeleted(index, name);
                        }
                    } else if (!fromPopUp) {
                        if (SkinManager.this.listeners != null) {
                            for (SkinListener listener : SkinManager.this.listeners) {
                                listener.onSkinDeleted(index, name);
                            }
                        }
                        Toast2.show(SkinStrings.getString(R.string.text_used_skin_to_poorly), 0);
                    } else {
                        SkinManager.this.onSkinDeleted(index, name);
                    }
                }
            });
        }
    }

    /**
     * 返回路径中最后一个斜杠后的文件名
     */
    public String getSkinDisplayName(String skinName) {
        return TextUtils.isEmpty(skinName) ? "" : FileUtils.getFileName(skinName);
    }

    /**
     * Returns the file name's text before its first underscore: "dir/blue_v2.apk" gives "blue". A
     * name made only of underscores splits into an empty array, so the whole file name is
     * returned.
     */
    public String getSkinBaseName(String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            return "";
        }
        String temp = FileUtils.getFileName(skinName);
        if (TextUtils.isEmpty(temp)) {
            return temp;
        }
        String[] array = temp.split("_");
        if (array.length > 0) {
            return array[0];
        }
        return temp;
    }

    /**
     * The last part of the record's url; an empty string for a null record or an empty url.
     */
    public String getSkinFileName(SkinInfo skinInfo) {
        if (skinInfo == null || TextUtils.isEmpty(skinInfo.url)) {
            return "";
        }
        return FileUtils.getFileName(skinInfo.url);
    }

    /**
     * Hash of the record's skinId in decimal form; -1 when no record has this name.
     */
    public int getSkinIdHash(String skinId) {
        SkinInfo skinInfo = findSkinRecord(skinId);
        return skinInfo != null ? String.valueOf(skinInfo.skinId).hashCode() : -1;
    }

    public int getDefaultBkgColor() {
        return SkinStrings.getColor(R.color.theme_page_bkg_normal);
    }

    /**
     * Copies the bundled asset from the "skin" asset folder over the .apk target in the skin
     * directory; returns false only when the copy throws IOException.
     */
    public boolean copyBundledSkin(String skinName) {
        File target = new File(SkinFileUtils.buildSkinPath(null, skinName, ".apk"));
        if (target.exists()) {
        }
        try {
            FileUtils.copyAssetsFileTo(this.context, SkinFileUtils.buildSkinPath("skin", skinName, ".qbs"), target);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the first call has any effect; the context is stored before applyStartupSkin, which
     * needs it, and later contexts are ignored.
     */
    public void init(Context context) {
        if (!this.initialized) {
            this.context = context;
            applyStartupSkin();
            this.initialized = true;
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public BitmapProvider getCurrentSkin() {
        return currentSkinObj;
    }

    /**
     * When ignoreCurrentSkin is false and a skin is applied, a new resource provider is returned;
     * otherwise the current provider is.
     */
    public BitmapProvider getSkinFor(boolean ignoreCurrentSkin) {
        if (!ignoreCurrentSkin && isSkinApplied()) {
            return new ResourceBitmapProvider(context, null);
        }
        return currentSkinObj;
    }

    /**
     * First record whose name matches exactly; null when none matches or the list cannot be
     * loaded.
     */
    public SkinInfo findSkinRecord(String skinName) {
        loadSkinList();
        if (this.listLoaded && this.skinList != null) {
            if (skinList.size() <= 0) return null;
            for (int index = 0; index < skinList.size(); index++) {
                SkinInfo si = skinList.get(index);
                if (si != null && si.name.equals(skinName)) return skinList.get(index);
            }
        }
        return null;
    }

    /**
     * A null bitmap does nothing. Saving the image runs on its own thread, the listeners are told
     * at once, and applying the skin is posted to the main thread, so the save and the apply are
     * not ordered.
     */
    public void setWallpaper(final Bitmap bitmap) {
        if (bitmap != null) {
            saveWallpaperImage(bitmap);
            if (listeners != null) {
                for (SkinListener listener : listeners) {
                    listener.onSkinSelected("wallpaper_custom");
                }
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    applySkin("wallpaper_custom", bitmap);
                }
            });
        }
    }

    /**
     * An OutOfMemoryError while saving is caught and ends the thread quietly.
     */
    void saveWallpaperImage(final Bitmap bitmap) {
        new Thread() {
            public void run() {
                try {
                    FileUtils.saveImage(new File(AppUtils.getWallpaperDir(), "theme_func_content_image_bkg_normal.png"), bitmap);
                } catch (OutOfMemoryError e) {
                }
            }
        }.start();
    }

    /**
     * Every value is derived from currentSkinObj; QBUIAppEngine.sIsDayMode is the inverse of night
     * mode and is set globally for the UI framework.
     */
    private void updateCachedState() {
        this.skinName = getCurrentSkinName();
        this.hasSkin = isSkinApplied();
        this.isHighlight = this.currentSkinObj.getBgType() == 1;
        QBUIAppEngine.sIsDayMode = !isNightMode();
    }

    public void onSkinReady() {
    }

    public void onSkinSwitched(String oldSkinName, String newSkinName) {
    }

    /**
     * Queries the database directly for type 4 records instead of the cached list, and matches
     * them by exact name.
     */
    public boolean isSkinRecordCached(SkinInfo skinInfo) {
        if (skinInfo == null) {
            return false;
        }
        ArrayList<SkinInfo> skinTempList = getSkinDb().getSkinsByType(4);
        if (skinTempList != null) {
            Iterator<SkinInfo> it = skinTempList.iterator();
            while (it.hasNext()) {
                SkinInfo cachedSkinInfo = it.next();
                if (cachedSkinInfo != null && !TextUtils.isEmpty(cachedSkinInfo.name) && cachedSkinInfo.name.equals(skinInfo.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False for an empty name or when the list cannot be loaded; otherwise an exact name match.
     */
    public boolean hasSkinRecord(String name) {
        loadSkinList();
        if (!(TextUtils.isEmpty(name) || !this.listLoaded || this.skinList == null)) {
            for (SkinInfo skinInfo : skinList) {
                if (skinInfo.name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached list object itself, or null when the load failed.
     */
    public List<SkinInfo> getSkinRecords() {
        loadSkinList();
        return this.skinList;
    }

    /**
     * Builds a new provider for preview without changing the current skin; the default name always
     * gives resources, even when disabled, and other names may copy bundled assets and load
     * packages.
     */
    public BitmapProvider getSkinForName(String skinName) {
        BitmapProvider bitmapProvider = null;
        if (!TextUtils.isEmpty(skinName)) {
            if (isDefaultSkin(skinName)) {
                bitmapProvider = new ResourceBitmapProvider(this.context, null);
            } else {
                bitmapProvider = createSkin(skinName, null);
            }
        }
        return bitmapProvider;
    }

    /**
     * Takes effect only on the next skin creation; the current provider is left as it is.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Drawable getSkinDrawable(String skinName) {
        BitmapProvider bp = getSkinForName(skinName);
        Drawable drawable = null;
        if (bp != null) {
            drawable = bp.getDrawable();
        }
        return drawable;
    }

    /** Stops the install worker. */
    public void shutdown() {
        // workThread is null before init; quit ends the looper, and queued install or delete
        // messages are not processed.
        if (this.workThread != null) {
            this.workThread.quit();
        }
    }

    /**
     * Reapplies the skin last saved by applyWallpaper; night mode is never saved there, so this
     * restores the last day skin.
     */
    public void reapplyWallpaper() {
        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        applySkinById(settings.getLastSkinName(), settings.getLastSkinBgType());
    }
}
