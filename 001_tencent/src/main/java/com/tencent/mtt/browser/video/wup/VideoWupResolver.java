package com.tencent.mtt.browser.video.wup;

import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.video.browser.export.data.IVideoWupResolver;

/**
 * Fetches video data from the WUP server for the video data manager.
 */
public class VideoWupResolver implements IVideoWupResolver
{
	private final IVideoDataManager dataManager;

	public VideoWupResolver(IVideoDataManager dataManager)
	{
		this.dataManager = dataManager;
	}
}
