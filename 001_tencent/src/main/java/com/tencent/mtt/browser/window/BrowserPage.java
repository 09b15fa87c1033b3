package com.tencent.mtt.browser.window;

import com.tencent.mtt.browser.share.ShareBundle;

/**
 * The page the browser window shows, as the menu and the screen rotation see it.
 */
public interface BrowserPage
{
	public static final int CAN_ADD_BOOKMARK = 1;
	public static final int CAN_SAVE_OFFLINE = 7;
	public static final int CAN_SHARE = 9;

	/**
	 * Whether the page allows an action of the menu (1 add bookmark, 4 full screen, 5 no images,
	 * 7 save offline, 9 share).
	 */
	public boolean can(int action);

	public String getUrl();

	public String getTitle();

	/**
	 * null when the page has nothing to share.
	 */
	public ShareBundle getShareBundle();

	public void onRotateToPortrait();
}
