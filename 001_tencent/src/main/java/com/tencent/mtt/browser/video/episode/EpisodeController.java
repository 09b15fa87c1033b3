package com.tencent.mtt.browser.video.episode;

import android.os.Bundle;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * The player's episode ability: its episode button opens the episode page (window 120) for the
 * playing video's page and source.
 */
public class EpisodeController extends VideoMediaAbilityControllerBase
{
	public EpisodeController(IH5VideoMediaController controller)
	{
		super(controller);
	}

	@Override
	public void onAbilityClick()
	{
		Bundle bundle = new Bundle();
		bundle.putString("key_web_url", mController.getWebUrl());
		bundle.putString("key_src_url", mController.getVideoUrl());
		FunctionWindowManager.getInstance().openWindow(120, bundle);
	}
}
