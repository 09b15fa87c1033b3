package com.tencent.mtt.video.export;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoQbAbilityControllerHolder;

/**
 * Stand-in for the video player engine's (a host program's) player as the browser holds it: it
 * takes the browser's ability controllers.
 */
public interface IMTTVideoPlayer extends IH5VideoPlayer
{
	void setQbAbilityHolder(IH5VideoQbAbilityControllerHolder holder);
}
