package com.tencent.smtt.export.external;

import android.content.Context;

/**
 * Stand-in for the X5 web engine SDK's native library loader: loads the named library from the
 * app's library path.
 */
public class LibraryLoader
{
	public static void loadLibrary(Context context, String libName)
	{
		System.loadLibrary(libName);
	}
}
