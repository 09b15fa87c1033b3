/*
 * Declares one getter per browser feature; in the shown code only StandInVideoPlayer calls any of
 * them, asking for the live, episode or collect controller on a button tap and ignoring a null
 * result.
 */
package com.tencent.mtt.video.browser.export.player.ui;

import com.tencent.mtt.video.browser.export.player.ILocalFileLister;
import com.tencent.mtt.video.browser.export.player.IPlayConfirmController;
import com.tencent.mtt.video.browser.export.player.IPlayerAccountController;
import com.tencent.mtt.video.browser.export.player.IPlayerDanmuHeadController;
import com.tencent.mtt.video.browser.export.player.IPlayerShareController;
import com.tencent.mtt.video.browser.export.player.OnPlayConfirmListener;

/**
 * Stand-in for the video player engine's (a host program's) holder of the browser's abilities:
 * the player asks it for a controller per feature (cache, collect, DLNA, episodes, live, share,
 * errors, ...).
 */
public interface IH5VideoQbAbilityControllerHolder
{
	abstract class VideoMediaCacheAbilityController extends VideoMediaAbilityControllerBase
	{
		public VideoMediaCacheAbilityController(IH5VideoMediaController controller)
		{
			super(controller);
		}
	}

	abstract class VideoMediaDlnaAbilityController extends VideoMediaAbilityControllerBase
	{
		public VideoMediaDlnaAbilityController(IH5VideoMediaController controller)
		{
			super(controller);
		}
	}

	interface IH5VideoErrorController
	{
	}

	VideoMediaCacheAbilityController getCacheVideoController(IH5VideoMediaController controller);

	VideoMediaAbilityControllerBase getCollectController(IH5VideoMediaController controller);

	VideoMediaDlnaAbilityController getDLNAController(IH5VideoMediaController controller);

	VideoMediaAbilityControllerBase getEpisodeController(IH5VideoMediaController controller);

	VideoMediaAbilityControllerBase getLiveController(IH5VideoMediaController controller);

	IPlayerShareController getShareController(IH5VideoMediaController controller);

	ILocalFileLister getLocalFileLister(String path);

	IPlayConfirmController getPlayerConfirmController(OnPlayConfirmListener listener);

	IPlayerAccountController getPlayerAccountController();

	IPlayerDanmuHeadController getPlayerDanmuHeadController();

	IAlertWndHinter getAlertWndHinter(IAlertSettingListener listener);

	IH5VideoErrorController getErrorController(IH5VideoMediaController controller);

	IVideoCpInfoController getVideoCpInfoController();
}
