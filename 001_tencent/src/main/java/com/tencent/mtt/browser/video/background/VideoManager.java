/*
 * Owns the process-wide video engine and is the entry point the browser uses to create and manage
 * players. getInstance builds the single instance on first use. The constructor initialises the
 * engine with two private folders, loads the player, wires in VideoEngineProxy and the data
 * manager, and registers for screen rotation and window state changes. Nearly every method fetches
 * IQbVideoManager from the engine on each call and falls back to null, false, 0 or an empty string
 * when it is not available. sLiteMode, read when players are created and when the data manager is
 * set up, selects a reduced feature set, the lite environment and no WUP resolver. Static helpers
 * read video settings from multi-process preferences and query drama history from the shared
 * database.
 */
package com.tencent.mtt.browser.video.background;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.utils.DBHelper;
import com.tencent.common.utils.ThreadUtils;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.multiwindow.AppResources;
import com.tencent.mtt.browser.plugin.PluginBinderProvider;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;
import com.tencent.mtt.browser.video.VideoPlayerLoader;
import com.tencent.mtt.browser.video.site.VideoSiteChecker;
import com.tencent.mtt.browser.video.util.VideoFallbackHandler;
import com.tencent.mtt.browser.video.wup.VideoWupResolver;
import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.video.browser.export.engine.IQbVideoManager;
import com.tencent.mtt.video.browser.export.engine.QbVideoEngine;
import com.tencent.mtt.video.browser.export.player.IMusicPlayer;
import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.video.export.VideoEngine;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.smtt.export.internal.wonderplayer.IH5VideoPlayerManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 管理视频功能
 */
public class VideoManager implements FunctionWindowManager.WindowStateListener,
        Shutdownable,
        ScreenRotateManager.ScreenChangeListener, IH5VideoPlayerManager {
    /**
     * The single instance, created under the class lock in getInstance and never reset in this
     * class.
     */
    private static VideoManager sInstance = null;

    QbVideoEngine engine = null;
    private IVideoDataManager dataManager;
    private VideoEngineProxy videoEngineProxy;

    /**
     * Read when players, ability holders and the WUP resolver are created. Objects already built
     * keep the choice made when they were created.
     */
    public static boolean sLiteMode = false;

    VideoWupResolver wupResolver = null;

    @Override
    public IH5VideoPlayer getVideoPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo videoInfo) {
        return createPlayer(context, proxy, videoInfo);
    }

    private VideoManager() {
        Context mainContext = BrowserEngine.getInstance().getContext();

        // The first folder is videoDexOutput under the private x5_share directory; the second is a
        // separate private directory. getDir creates either one if it is absent.
        String dexFolderPath = new File(mainContext.getDir("x5_share", Context.MODE_PRIVATE), "videoDexOutput").getAbsolutePath();
        String soFolderPath = mainContext.getDir("videoDexOutput", Context.MODE_PRIVATE).getAbsolutePath();

        // Runs first so the engine is initialised before the player is loaded and QbVideoEngine is
        // obtained below.
        VideoEngine.init(mainContext, mainContext, dexFolderPath, soFolderPath);
        VideoPlayerLoader.getInstance(mainContext).load();
        engine = QbVideoEngine.getInstance(mainContext);
        // The proxy is kept in a field because addPlayerCountListener registers listeners on it;
        // the constructor adds BackgroundPlaybackManager that way.
        videoEngineProxy = new VideoEngineProxy(MttApplication.sContext);
        engine.setVideoEngineProxy(videoEngineProxy);

        // This may leave dataManager null if the engine has no IQbVideoManager yet. getDataManager
        // and getWupResolver retry later.
        initDataManager();

        ScreenRotateManager.getInstance().addScreenChangeListener(this);

        // The plugin binder is installed only when running in the main browser process.
        if (ThreadUtils.isQQBrowserProcess(BrowserEngine.getInstance().getContext())) {
            BrowserEngine.getInstance().getPluginSystem().setLocalPluginServiceImpl(PluginBinderProvider.getBinder());
        }
        // The background playback manager hears every change of the player count.
        addPlayerCountListener(BackgroundPlaybackManager.getInstance());

        FunctionWindowManager.getInstance().addWindowStateListener(this);
    }

    /**
     * Holds at most one listener: setListener replaces it, and notifyListener does nothing while
     * it is null.
     */
    public Listener listener;


    public interface Listener {
        void onNotify();
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }


    public void notifyListener() {
        if (listener != null) {
            listener.onNotify();
        }
    }


    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized VideoManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoManager();
        }

        return sInstance;
    }


    /**
     * Reports whether getInstance has run, without creating the instance.
     */
    public static boolean isInitialized() {
        return (sInstance != null);
    }

    public void addPlayerCountListener(PlayerCountListener listener) {
        videoEngineProxy.addPlayerCountListener(listener);
    }


    public static void saveDanmuConfig(int config) {
        SharedPreferences sharedPreferences = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(), "qb_video_settings", Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("video_qb_danmu_config", config);
            // commit writes synchronously. Nothing is saved when the preferences cannot be
            // obtained.
            editor.commit();
        }
    }


    public IMTTVideoPlayer createPlayer(IH5VideoProxy proxy, H5VideoInfo videoInfo) {
        return createPlayer(null, proxy, videoInfo, null);
    }

    public IMTTVideoPlayer createPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo videoInfo) {
        return createPlayer(context, proxy, videoInfo, null);
    }

    public IMTTVideoPlayer createPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo h5VideoInfo, FeatureSupport featureSupport) {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        // Without an engine-side manager no player can be made. Unless the proxy type is 1, a
        // non-empty video URL is handed to VideoFallbackHandler; null is returned either way.
        if (qbVideoManager == null) {
            //videoInfo可能是空
            if (proxy.getProxyType() != 1 && h5VideoInfo !=null && !TextUtils.isEmpty(h5VideoInfo.mVideoUrl)) {
                VideoFallbackHandler.handleUnplayableUrl(h5VideoInfo.mVideoUrl);
            }
            return null;
        }
        // The context falls back from the argument, to the current activity, to BrowserEngine's
        // context.
        if (context == null) {
            context = FunctionWindowManager.getInstance().getCurrentActivity();
        }

        if (context == null) {
            context = BrowserEngine.getInstance().getContext();
        }

        // A video counts as crossed only if its extras hold isCrossed set to true. A missing key
        // or null info means not crossed.
        boolean isCrossedVideo = h5VideoInfo != null && h5VideoInfo.mExtraData.containsKey("isCrossed") && h5VideoInfo.mExtraData.getBoolean("isCrossed");

        // A FeatureSupport supplied by the caller is used as is, including the site check below,
        // which may clear bit 8 on that same object.
        FeatureSupport support = featureSupport == null ? new FeatureSupport() : featureSupport;

        if (featureSupport == null) {
            if (!sLiteMode) {
                // Outside lite mode the default flags are 1845. Bits 2 and 8 are added when
                // ResourceLoader has loaded, giving 1855.
                long flags = 1845;
                if (ResourceLoader.getInstance() != null
                        && ResourceLoader.getInstance().isLoaded())
                {
                    flags |= 2L;
                    flags |= 8L;
                }
                support.setFeatureFlag(flags);
            } else {
                // Lite mode uses the fixed set 898, regardless of ResourceLoader.
                support.setFeatureFlag(898L);
                if (isCrossedVideo)
                    support.clearFeatrueFlag(64L);
            }
        }
        // Bit 8 is removed for pages whose web URL VideoSiteChecker does not support, whether the
        // flags were defaulted or supplied.
        if (h5VideoInfo != null && !TextUtils.isEmpty(h5VideoInfo.mWebUrl) && !VideoSiteChecker.isSupported(h5VideoInfo.mWebUrl)) {
            support.clearFeatrueFlag(8L);
        }

        // Each player gets its own environment built on the resolved context: LiteVideoEnv in lite
        // mode, BrowserVideoEnv otherwise.
        IMTTVideoPlayer player = (IMTTVideoPlayer) qbVideoManager.createVideoPlayer(context, proxy, h5VideoInfo, support,
                sLiteMode ? new LiteVideoEnv(context) : new BrowserVideoEnv(context));

        // Crossed videos get no ability holder. Every other player gets a fresh
        // VideoAbilityHolder, so cached controllers are never shared between players.
        if (!isCrossedVideo) {
            player.setQbAbilityHolder(new VideoAbilityHolder());
        }


        return player;
    }

    /**
     * Plays a video on its own player, with no web page behind it.
     */
    public void play(H5VideoInfo videoInfo) {
        // Plays with a StandalonePlayProxy and the current activity as context. Nothing happens if
        // no player could be created.
        IMTTVideoPlayer player = createPlayer(null, new StandalonePlayProxy(), videoInfo);
        if (player != null) {
            player.play(videoInfo, 1);
        }
    }

    public IMusicPlayer createMusicPlayer(Context context) {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager == null) {
            return null;
        }
        if (context == null) {
            context = FunctionWindowManager.getInstance().getCurrentActivity();
        }

        if (context == null) {
            context = BrowserEngine.getInstance().getContext();
        }

        return qbVideoManager.createMusicPlayer(context);
    }


    public void exitFullScreenPlayers(byte byRotate) {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            qbVideoManager.exitFullScreenPlayers(byRotate);
        }
    }


    public boolean isVideoInFullScreen() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager == null) {
            return false;
        }
        return qbVideoManager.isVideoInFullScreen();
    }


    public void destroyPlayers() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            qbVideoManager.destroyPlayers();
        }
    }

    public IMTTVideoPlayer getActivePlayer(String url) {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager == null) {
            return null;
        }
        return qbVideoManager.getActiveVideoPlayer(url);
    }


    @Override
    public void requestActive(IH5VideoPlayer player) {

    }

    /**
     * Returns null, not an empty list, when the engine manager is missing, whereas
     * getVideoPlayerCount reports 0 in that case.
     */
    public ArrayList<IMTTVideoPlayer> getActivePlayerList() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager == null) {
            return null;
        }
        return qbVideoManager.getActiveVideoPlayerList();
    }

    public int getVideoPlayerCount() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        return qbVideoManager == null ? 0 : qbVideoManager.getVideoPlayerList().size();
    }

    public String getCurrentVideoUrl() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            String url = null;

            // The current window's URL is passed when a window exists, otherwise null. The result
            // comes from the engine manager.
            if (BrowserEngine.getInstance().getWindowManager().getCurrentWindow() != null) {
                url = BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getCurrentUrl();
            }

            return qbVideoManager.getCurrentVideoUrl(url);
        } else {
            return null;
        }
    }

    public ArrayList<IMTTVideoPlayer> getVideoPlayerList() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        return qbVideoManager == null ? null : qbVideoManager.getVideoPlayerList();
    }

    public void onApplicationStop() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            qbVideoManager.onApplicationStop();
        }
    }

    @Override
    public void shutdown() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            qbVideoManager.shutdown();
            // The video state setting is reset to 0 only when an engine manager existed to shut
            // down.
            BrowserEngine.getInstance().getPublicSettings().setVideoState(0);
        }
    }


    public void onAppExit() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            qbVideoManager.onAppExit();
        }
    }

    public void onIdle() {
        // Video暂时不需要处理
    }

    public boolean hasActivePlayer() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager == null) {
            return false;
        }
        return qbVideoManager.hasPlayerActive();
    }

    public void pauseLiteWndVideo() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            qbVideoManager.pauseLiteWndVideo();
        }
    }

    public void destroyLitePlayers() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            qbVideoManager.destroyLitePlayers();;
        }
    }

    @Override
    public void onScreenChange(Activity activity, int newOrientationRequested) {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            // The callback arguments are not used. The current screen orientation and multi-window
            // state are read fresh and forwarded instead.
            qbVideoManager.onScreenChange(ActivityUtils.getScreenOrientation(), AppResources.getMultiWindowState());
        }
    }

    public static boolean isVideoUpdated() {
        boolean ret = false;
        // An OutOfMemoryError while opening or reading the preferences is swallowed, and the
        // result stays false.
        try {
            SharedPreferences sharedPreferences = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance()
                            .getContext(), "qb_video_settings",
                    Context.MODE_PRIVATE);
            ret = sharedPreferences.getBoolean("key_video_updated", false);

        } catch (OutOfMemoryError e) {

        }
        return ret;
    }

    /**
     * 当前弹幕状态, 取不到时为0
     */
    public int getCurrentBarrageStatus() {
        int status = 0;
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager != null) {
            // The setting is requested by the key getCurrentBarrageStatus and read from the
            // bundle's value entry, defaulting to 0.
            Bundle settingsBundle = qbVideoManager.getSettingValues("getCurrentBarrageStatus");
            if (settingsBundle != null) {
                status = settingsBundle.getInt("value", 0);
            }
        }
        return status;
    }

    /**
     * 返回后缀 -S -H
     */
    public String getDecodeTypeSuffix() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager == null) {
            return "";
        }
        Bundle settingsBundle = qbVideoManager.getSettingValues("key_wdp_decode_type");
        int decodetype;
        if (settingsBundle != null) {
            decodetype = settingsBundle.getInt("value");
        } else {
            // A missing bundle is mapped to 99, so it falls through to the empty suffix. A bundle
            // without a value entry reads as 0 and gives -S; only 1 gives -H.
            decodetype = 99;
        }
        String ret = "";
        if (decodetype == 0) {
            ret = "-S";
        } else if (decodetype == 1) {
            ret = "-H";
        }
        return ret;
    }

    public IVideoDataManager getDataManager() {
        // Initialises lazily on each call, so this returns null while the engine manager is
        // unavailable.
        initDataManager();
        return dataManager;
    }


    public static Cursor queryVideoDramaHistory() {
        // Joins each drama with its visit record where the visit's current drama and video match,
        // newest visit first. It then left joins the episode for the current sub id and keeps rows
        // with visit_time above 0. Finally it left joins, per video, the largest max_sub_id as
        // video_max_id and sorts by visit_time descending.
        String sql = "select * from ("
                + "select * from "
                + "(select * from video_drama,video_drama_visit"
                + " where video_drama_visit.current_drama_id=video_drama.drama_id"
                + " and video_drama.video_id=video_drama_visit.video_id"
                + "  order by visit_time DESC)"
                + " AS X left join video_episode on video_episode.drama_id = X.drama_id"
                + " and video_episode.video_sub_id=X.current_sub_id"
                + " where " + "visit_time" + ">0 "
                + " order by " + "visit_time" + " DESC)"
                + " AS C LEFT join "
                + "(select  max(" + "max_sub_id" + ") AS "
                + "video_max_id" + "," + "video_id" + " from "
                + "video_drama" + " group by " + "video_drama.video_id"
                + ")"
                + "  AS D on C.video_id = D.video_id order by visit_time DESC";

        DBHelper helper = BaseDatabase.getInstance();
        Cursor cursor = null;
        try {
            // Any query failure is swallowed and null is returned. On success the caller must
            // close the cursor.
            cursor = helper.query(sql);
        } catch (Exception e) {
        }
        return cursor;
    }

    public static boolean hasDramaVisits() {
        boolean hasVisits = false;
        try {
            DBHelper helper = BaseDatabase.getInstance();
            // Any database error is treated as there being no visits.
            if (helper.getRowCount("video_drama_visit") > 0) {
                hasVisits = true;
            }
        } catch (Exception e) {
        }
        return hasVisits;
    }

    public IQbVideoManager getQbVideoManager() {
        return engine.getQbVideoManager();
    }


    protected void initDataManager() {
        IQbVideoManager qbVideoManager = engine.getQbVideoManager();
        if (qbVideoManager == null) {
            return;
        }
        // dataManager and wupResolver are each created once. The resolver is not built in lite
        // mode, so if none was built before, setWupResolver receives null.
        if (dataManager == null) {
            dataManager = qbVideoManager.getDataManager();
        }
        if (wupResolver == null && !sLiteMode) {
            wupResolver = new VideoWupResolver(dataManager);
        }
        // Reapplied on every call, including the calls from getDataManager and getWupResolver.
        dataManager.setWupResolver(wupResolver);
    }

    public VideoWupResolver getWupResolver() {
        initDataManager();
        return wupResolver;
    }


    @Override
    public void onWindowStateChanged(FunctionWindowManager.WindowState state) {
        // Every window state change, whatever its value, first calls onApplicationStop and then
        // forwards the state to BackgroundPlaybackManager.
        this.onApplicationStop();
        BackgroundPlaybackManager.getInstance().onWindowStateChanged(state);
    }

    public void openInCurrentWindow(String url) {
        // If no activity handles the intent, the call does nothing.
        try {
            // Targets the app's own package with a view-in-current action and marks the request
            // with self_request.
            Intent intent = new Intent("com.tencent.QQBrowser.action.VIEW_IN_CURRENT");
            intent.setData(Uri.parse(url));
            intent.setPackage("com.tencent.mtt.x86");
            intent.putExtra("self_request", true);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MttApplication.sContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
