package com.tencent.mtt.browser.video.impl;

import com.tencent.mtt.video.browser.export.player.ILocalFileLister;

/**
 * Lists the local video files next to a played file.
 */
public class LocalFileLister implements ILocalFileLister
{
	public LocalFileLister(String path)
	{
	}
}
