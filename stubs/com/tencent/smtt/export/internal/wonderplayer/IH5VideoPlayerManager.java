package com.tencent.smtt.export.internal.wonderplayer;

import android.content.Context;

import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IH5VideoProxy;

/**
 * Stand-in for the X5 web engine's video player manager interface: the web engine asks the
 * browser for a player for a page's video element.
 */
public interface IH5VideoPlayerManager
{
	IH5VideoPlayer getVideoPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo videoInfo);

	void requestActive(IH5VideoPlayer player);
}
