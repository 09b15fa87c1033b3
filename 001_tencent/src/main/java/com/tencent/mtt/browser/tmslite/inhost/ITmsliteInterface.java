package com.tencent.mtt.browser.tmslite.inhost;

import android.content.Context;

import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageStack;

/**
 * The TMS-lite plug-in as the host sees it: its dex version and the controllers of its two
 * function windows (type 1 and 2).
 */
public interface ITmsliteInterface {
	public String curDexVersion();

	public PageCallback getController(Context context, PageStack frameController, byte nType);
}
