/*
 * Supplies a video player with its feature controllers. The stateful ones are created lazily and
 * cached in fields, so repeated requests return the same instance. A cached getter builds its
 * controller from the media controller passed on the first call and ignores later arguments once
 * the field is set. The cache, share and live getters depend on VideoManager.sLiteMode. The file
 * lister, confirm, account, danmu head and alert hinter getters build a fresh object on each call.
 * VideoManager gives each player that is not crossed its own holder, so the caches are per player.
 */
package com.tencent.mtt.browser.video.background;

import com.tencent.mtt.browser.video.controller.CacheController;
import com.tencent.mtt.browser.video.controller.CollectController;
import com.tencent.mtt.browser.video.controller.CpInfoController;
import com.tencent.mtt.browser.video.controller.ErrorController;
import com.tencent.mtt.browser.video.controller.ShareController;
import com.tencent.mtt.browser.video.dlna.DlnaController;
import com.tencent.mtt.browser.video.episode.EpisodeController;
import com.tencent.mtt.browser.video.impl.AlertWndHinter;
import com.tencent.mtt.browser.video.impl.LocalFileLister;
import com.tencent.mtt.browser.video.impl.PlayConfirmController;
import com.tencent.mtt.browser.video.impl.PlayerAccountController;
import com.tencent.mtt.browser.video.impl.PlayerDanmuHeadController;
import com.tencent.mtt.browser.video.livechannel.LiveController;
import com.tencent.mtt.video.browser.export.player.ILocalFileLister;
import com.tencent.mtt.video.browser.export.player.IPlayConfirmController;
import com.tencent.mtt.video.browser.export.player.IPlayerAccountController;
import com.tencent.mtt.video.browser.export.player.IPlayerDanmuHeadController;
import com.tencent.mtt.video.browser.export.player.IPlayerShareController;
import com.tencent.mtt.video.browser.export.player.OnPlayConfirmListener;
import com.tencent.mtt.video.browser.export.player.ui.IAlertSettingListener;
import com.tencent.mtt.video.browser.export.player.ui.IAlertWndHinter;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoQbAbilityControllerHolder;
import com.tencent.mtt.video.browser.export.player.ui.IVideoCpInfoController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * 默认的video的能力persenter
 */
public class VideoAbilityHolder implements IH5VideoQbAbilityControllerHolder {


    private ShareController shareController;

    private CollectController collectController;


    private CacheController cacheController;

    private ErrorController errorController;

    private IVideoCpInfoController cpInfoController;


    private LiveController liveController;

    private EpisodeController episodeController;

    private DlnaController dlnaController;

    @Override
    public VideoMediaCacheAbilityController getCacheVideoController(IH5VideoMediaController videoMediaController) {
        // In lite mode no controller is built and null is returned. If one was cached before the
        // flag was set, that cached controller is still returned.
        if (!VideoManager.sLiteMode && cacheController == null) {
            cacheController = new CacheController(videoMediaController);
        }


        return cacheController;
    }

    @Override
    public VideoMediaAbilityControllerBase getCollectController(IH5VideoMediaController videoMediaController) {
        // The first media controller passed wins; later calls with a different controller get the
        // instance built from the first.
        if (collectController == null) {
            collectController = new CollectController(videoMediaController);
        }


        return collectController;
    }

    @Override
    public VideoMediaDlnaAbilityController getDLNAController(IH5VideoMediaController videoMediaController) {
        if (dlnaController == null) {
            dlnaController = new DlnaController(videoMediaController);
        }
        return dlnaController;
    }

    @Override
    public VideoMediaAbilityControllerBase getEpisodeController(IH5VideoMediaController videoMediaControllerBase) {
        if (episodeController == null) {
            episodeController = new EpisodeController(videoMediaControllerBase);
        }

        return episodeController;
    }

    @Override
    public VideoMediaAbilityControllerBase getLiveController(IH5VideoMediaController videoMediaControllerBase) {
        LiveController retController;
        // Unlike the cache and share getters, this returns null in lite mode even when a
        // controller is already cached. The cached one stays in the field and is returned again
        // once the flag is cleared.
        if (!VideoManager.sLiteMode) {
            if (liveController == null) {
                liveController = new LiveController(videoMediaControllerBase);
            }
            retController = liveController;
        } else {
            retController = null;
        }
        return retController;
    }

    @Override
    public IPlayerShareController getShareController(IH5VideoMediaController h5VideoPresenterI) {
        // Same rule as the cache getter: null in lite mode, unless the controller was created
        // earlier.
        if (!VideoManager.sLiteMode && shareController == null) {
            shareController = new ShareController(h5VideoPresenterI);

        }

        return shareController;
    }

    @Override
    public ILocalFileLister getLocalFileLister(String s) {
        // Not cached: each call wraps the given string in a new lister.
        return new LocalFileLister(s);
    }

    @Override
    public IPlayConfirmController getPlayerConfirmController(OnPlayConfirmListener onPlayConfirmListener) {
        // Each call builds a new controller bound to the given listener, so no confirm state is
        // shared between calls.
        return new PlayConfirmController(onPlayConfirmListener);
    }

    @Override
    public IPlayerAccountController getPlayerAccountController() {
        return new PlayerAccountController();
    }

    @Override
    public IPlayerDanmuHeadController getPlayerDanmuHeadController() {
        return new PlayerDanmuHeadController();
    }

    @Override
    public IAlertWndHinter getAlertWndHinter(IAlertSettingListener iAlertSettingListener) {
        return new AlertWndHinter(iAlertSettingListener);
    }


    @Override
    public IH5VideoErrorController getErrorController(IH5VideoMediaController videoMediaControllerBase) {
        // Cached like the others in every mode; sLiteMode is not checked here.
        if (errorController == null) {
            errorController = new ErrorController(videoMediaControllerBase);
        }
        return errorController;
    }

    @Override
    public IVideoCpInfoController getVideoCpInfoController() {
        if (cpInfoController == null) {
            // This getter takes no media controller, so the single instance is built with the
            // fixed argument 2 and shared by all later calls on this holder.
            cpInfoController = new CpInfoController(2);
        }
        return cpInfoController;
    }
}
