package com.tencent.mtt.browser.video.download;

import com.tencent.mtt.browser.video.listener.VideoTaskListener;

/**
 * Told whether the download task of an episode was created.
 */
public interface VideoDownloadCallback extends VideoTaskListener
{
}
