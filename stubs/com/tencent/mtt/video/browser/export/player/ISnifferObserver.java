package com.tencent.mtt.video.browser.export.player;

import java.util.List;

/**
 * Stand-in for the video player engine's (a host program's) sniffer observer: told the video
 * sources found in a page, their type and how many clarities they come in.
 */
public interface ISnifferObserver
{
	void onSniffCompleted(List<String> srcUrls, int videoType, int clarityCount, String clarityString, String pageUrl);
}
