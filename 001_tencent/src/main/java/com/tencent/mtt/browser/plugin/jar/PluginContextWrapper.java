package com.tencent.mtt.browser.plugin.jar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * The context of an APK plug-in run in a host activity: the plug-in APK's resources and class
 * loader over the host activity (the host's resources while the APK's can't be opened).
 */
public class PluginContextWrapper extends ContextThemeWrapper {
	private final String mApkPath;
	private final ClassLoader mClassLoader;
	private Resources mResources = null;

	public PluginContextWrapper(Context base, int themeResId, String apkPath, ClassLoader classLoader) {
		super(base, themeResId);
		mApkPath = apkPath;
		mClassLoader = classLoader;
	}

	@Override
	public Resources getResources() {
		if (mResources == null) {
			mResources = super.getResources();
			try {
				PackageInfo info = getBaseContext().getPackageManager().getPackageArchiveInfo(mApkPath, 0);
				if (info != null) {
					info.applicationInfo.sourceDir = mApkPath;
					info.applicationInfo.publicSourceDir = mApkPath;
					mResources = getBaseContext().getPackageManager().getResourcesForApplication(info.applicationInfo);
				}
			} catch (Exception e) {
			}
		}
		return mResources;
	}

	@Override
	public AssetManager getAssets() {
		return getResources().getAssets();
	}

	@Override
	public ClassLoader getClassLoader() {
		return mClassLoader != null ? mClassLoader : super.getClassLoader();
	}
}
