package com.tencent.mtt.browser.tmslite.inhost;

import android.content.Context;

import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageStack;

/**
 * Loads the TMS-lite plug-in part (002_outhost) by its entry class and asks it for the controller
 * of one of its windows; null while the plug-in can't be loaded.
 */
public class TmsliteLoader {
	private static final String ENTRY_CLASS = "com.tencent.mtt.browser.tmslite.outhost.TmsliteInterfaceImpl";

	private static ITmsliteInterface sInterface = null;

	public static synchronized ITmsliteInterface getInterface() {
		if (sInterface == null) {
			try {
				Class<?> clazz = TmsliteLoader.class.getClassLoader().loadClass(ENTRY_CLASS);
				sInterface = (ITmsliteInterface) clazz.getMethod("getInstance").invoke(null);
			} catch (Exception e) {
				return null;
			}
		}
		return sInterface;
	}

	public static PageCallback getController(Context context, PageStack stack, byte type) {
		ITmsliteInterface tmslite = getInterface();
		return tmslite != null ? tmslite.getController(context, stack, type) : null;
	}
}
