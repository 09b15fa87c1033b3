package com.tencent.mtt.browser.video.download;

/**
 * Told when the page whose videos are to be downloaded changes.
 */
public interface VideoPageListener
{
	void onPageUrlChanged(String pageUrl);
}
