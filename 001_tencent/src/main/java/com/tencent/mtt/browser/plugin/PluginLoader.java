package com.tencent.mtt.browser.plugin;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * Loads the app's jar plug-ins from the "plugins" folder of its files: loadPlugin opens one jar
 * and calls the named static factory of its entry class.
 */
public class PluginLoader
{
	private File pluginDir = null;

	/** Makes the plug-in folder. */
	public void initPlugins(Context context)
	{
		pluginDir = new File(context.getFilesDir(), "plugins");
		pluginDir.mkdirs();
	}

	/** Finds the plug-in folder again after a resume (it may have been cleared). */
	public void loadPlugins(Context context)
	{
		initPlugins(context);
	}

	public static Object loadPlugin(String jarName, String className, String factory, String version) throws Exception
	{
		Context context = com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getContext();
		File jar = new File(new File(context.getFilesDir(), "plugins"), jarName);
		if (!jar.exists())
			return null;
		File out = context.getDir("dynamic_jar_output", Context.MODE_PRIVATE);
		DexClassLoader loader = new DexClassLoader(jar.getPath(), out.getPath(), null, PluginLoader.class.getClassLoader());
		Method m = loader.loadClass(className).getMethod(factory);
		return m.invoke(null);
	}
}
