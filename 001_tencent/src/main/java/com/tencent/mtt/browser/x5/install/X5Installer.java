package com.tencent.mtt.browser.x5.install;

import android.content.Context;

import com.tencent.mtt.browser.x5.loader.X5CoreLoader;

import java.io.File;

/**
 * Installs the web core for SDK clients (the core here is the system web view, loaded through
 * X5CoreLoader) and owns the core's config directory, which SDK clients read sdk.conf from.
 */
public class X5Installer {
	private static X5Installer sInstance = null;
	private final Context mContext;
	private final X5CoreLoader mLoader = new X5CoreLoader();

	private X5Installer(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized X5Installer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new X5Installer(context);
		}
		return sInstance;
	}

	public void installX5() {
		getConfigDir();
		mLoader.load();
	}

	public File getConfigDir() {
		File dir = new File(mContext.getDir("x5", Context.MODE_PRIVATE), "config");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
