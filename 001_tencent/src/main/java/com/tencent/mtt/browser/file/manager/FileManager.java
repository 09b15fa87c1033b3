package com.tencent.mtt.browser.file.manager;

import java.io.File;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The file manager's app-wide part. At exit the temporary files it left in the cache are removed.
 */
public class FileManager
{
	private static FileManager sInstance = null;

	public static synchronized FileManager getInstance()
	{
		if (sInstance == null)
			sInstance = new FileManager();
		return sInstance;
	}

	public void onExit()
	{
		File dir = new File(BrowserEngine.getInstance().getContext().getCacheDir(), "filetemp");
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
