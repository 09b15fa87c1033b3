package com.tencent.mtt.browser.share;

/**
 * Told when a share to another app has finished.
 */
public interface ShareStateListener {
	public void onShareFinished(int result, int type);
}
