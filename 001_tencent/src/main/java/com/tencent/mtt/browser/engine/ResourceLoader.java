package com.tencent.mtt.browser.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.x86.BootExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's resources (through the current skin) once per run, on a boot thread. Views
 * that need them register and hear onResourcesLoaded.
 */
public class ResourceLoader implements StartupTask
{
	public interface Listener
	{
		void onResourcesLoaded();
	}

	private static ResourceLoader sInstance = null;

	private volatile boolean loaded = false;
	private boolean loading = false;
	private final List<Listener> listeners = new ArrayList<Listener>();

	public static synchronized ResourceLoader getInstance()
	{
		if (sInstance == null)
			sInstance = new ResourceLoader();
		return sInstance;
	}

	private TipsManager tipsManager;

	public synchronized TipsManager getTipsManager()
	{
		if (tipsManager == null)
			tipsManager = new TipsManager();
		return tipsManager;
	}

	/**
	 * A device that the system calls low-RAM, or whose app heap is under 64 MB.
	 */
	public static boolean isLowEndDevice(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am == null || am.isLowRamDevice() || am.getMemoryClass() < 64;
	}

	/** What the web engine holds for a resource address: its cookies (null when none). */
	public String lookup(String url)
	{
		try
		{
			return android.webkit.CookieManager.getInstance().getCookie(url);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void load()
	{
		synchronized (this)
		{
			if (loaded)
				return;
			SkinStrings.getResources();
			loaded = true;
			loading = false;
		}
		List<Listener> copy;
		synchronized (listeners)
		{
			copy = new ArrayList<Listener>(listeners);
		}
		for (Listener l : copy)
			l.onResourcesLoaded();
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	private String lastSkin = null;

	/**
	 * Whether the skin in use changed since the last time this was asked (true the first time).
	 */
	public synchronized boolean isSkinChanged()
	{
		String skin = BrowserEngine.getInstance().getSkinManager().getCurrentSkinName();
		boolean changed = lastSkin == null || !lastSkin.equals(skin);
		lastSkin = skin;
		return changed;
	}

	public void registerListener(Listener listener)
	{
		synchronized (listeners)
		{
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void unregisterListener(Listener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Queues a load on the boot thread unless one is done or queued.
	 */
	public synchronized void startLoad()
	{
		if (loaded || loading)
			return;
		loading = true;
		BootExecutor.getInstance().execute(new Runnable()
		{
			public void run()
			{
				load();
			}
		});
	}

	/**
	 * Back in front, resources dropped by shutdown are loaded again.
	 */
	public void onResume()
	{
		startLoad();
	}

	public void shutdown()
	{
		synchronized (listeners)
		{
			listeners.clear();
		}
	}

	/**
	 * The second loading step of the boot: makes sure the resources are loaded before the
	 * account-dependent parts load.
	 */
	public StartupTask getSubLoader()
	{
		return this;
	}

	/**
	 * The web engine here is Android's WebView; the X5 core is never loaded.
	 */
	public boolean isX5Enabled()
	{
		return false;
	}

	/** The version of the web core resources; empty, as no X5 core is loaded. */
	public String getVersion()
	{
		return "";
	}

	/** Form data the web view saved. */
	public void clearInputData()
	{
		android.webkit.WebViewDatabase.getInstance(BrowserEngine.getInstance().getContext()).clearFormData();
	}

	/** Saved sign-in data of sites (HTTP auth). */
	public void clearPasswords()
	{
		android.webkit.WebViewDatabase.getInstance(BrowserEngine.getInstance().getContext()).clearHttpAuthUsernamePassword();
	}

	public void clearCache()
	{
		BrowserEngine.getInstance().getCacheManager().clearCache();
	}

	public void clearCookies()
	{
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
		android.webkit.CookieManager.getInstance().flush();
	}

	public void clearGeolocationPermissions()
	{
		android.webkit.GeolocationPermissions.getInstance().clearAll();
	}

	/** The web storage (local storage, databases) the web view keeps for sites. */
	public void clearWebStorage()
	{
		android.webkit.WebStorage.getInstance().deleteAllData();
	}

	/**
	 * The clear-data rows that only the X5 core serves (its novel data); off, as no X5 core is
	 * loaded.
	 */
	public boolean isExtraOptionsEnabled()
	{
		return isX5Enabled();
	}

	/** Offline files of the X5 core: none here (no X5 core is loaded; saved pages are the PageSaver's). */
	public void clearOfflineFiles()
	{
	}

	/** Bookmark data of the X5 core: none here (the bookmarks are the BookmarkManager's). */
	public void clearBookmarkData()
	{
	}

	/** Novel data of the X5 core: none here (no X5 core is loaded). */
	public void clearNovelData()
	{
	}
}
