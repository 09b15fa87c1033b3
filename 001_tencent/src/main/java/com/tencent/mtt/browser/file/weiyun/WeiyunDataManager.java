package com.tencent.mtt.browser.file.weiyun;

import MTT.FileInfo;
import MTT.GetFileTypeRsp;
import MTT.GetListRsp;
import MTT.GetUploadInfoRsp;
import MTT.VerifyIndependentPasswordRsp;

import android.os.Handler;
import android.os.Looper;

import com.tencent.common.wup.WUPRequestBase;
import com.tencent.mtt.base.account.AccountListener;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The cloud-files data: loaded with the boot tasks, released at exit. It asks the "fm" servant
 * through its WeiyunRequester for the signed-in user's files of a type and hands each page to the
 * list callbacks on the main thread.
 */
public class WeiyunDataManager implements StartupTask, Shutdownable, WeiyunRequester.ResultCallback
{
	public interface WeiyunDataCallback
	{
		void onLoadFailed(int errorCode);

		void onPageLoaded(int start);

		void onUploadsChanged(boolean queued);
	}

	/** Hears of sign-in for the cloud pages; each method is optional. */
	public interface Callback
	{
		default void onLogout()
		{
		}

		default void onLoginSuccess()
		{
		}

		default void onLoginCancel()
		{
		}
	}

	private static WeiyunDataManager sInstance = null;

	private final ArrayList<Callback> accountCallbacks = new ArrayList<Callback>();
	private AccountListener accountListener = null;

	private boolean loaded = false;

	private final WeiyunRequester requester = new WeiyunRequester();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<WeiyunDataCallback> dataCallbacks = new ArrayList<WeiyunDataCallback>();
	// The files last listed per type (newest first), their totals, and where the pending page starts.
	private final HashMap<String, LinkedList<FileInfo>> files = new HashMap<String, LinkedList<FileInfo>>();
	private final HashMap<String, Integer> totals = new HashMap<String, Integer>();
	private final HashMap<String, Integer> pageStarts = new HashMap<String, Integer>();

	public static synchronized WeiyunDataManager getInstance()
	{
		if (sInstance == null)
			sInstance = new WeiyunDataManager();
		return sInstance;
	}

	private WeiyunDataManager()
	{
		requester.callback = this;
	}

	public synchronized void load()
	{
		loaded = true;
	}

	public synchronized void shutdown()
	{
		loaded = false;
	}

	/** Replies are taken for the signed-in user only; no one signed in takes none. */
	public void refreshAccount()
	{
		AccountManager account = BrowserEngine.getInstance().getAccountService();
		requester.setUserId(account.isLogined() ? account.getUserId() : null);
	}

	/** true while no one is signed in: the cloud pages need a sign-in first. */
	public boolean needLogin()
	{
		return !BrowserEngine.getInstance().getAccountService().isLogined();
	}

	/**
	 * Opens the sign-in window (106); callback hears onLoginSuccess once someone signed in, or
	 * onLoginCancel when the sign-in failed.
	 */
	public void login(final Callback callback, boolean silent)
	{
		final AccountManager account = BrowserEngine.getInstance().getAccountService();
		account.addLoginListener(new AccountManager.LoginListener()
		{
			public void onLoginSuccess()
			{
				account.removeLoginListener(this);
				refreshAccount();
				callback.onLoginSuccess();
			}

			public void onLoginFailed(int reason, String msg)
			{
				account.removeLoginListener(this);
				callback.onLoginCancel();
			}
		});
		FunctionWindowManager.getInstance().openWindow(106);
	}

	/** callback hears onLogout when the signed-in user signs out. */
	public void addCallback(Callback callback)
	{
		synchronized (accountCallbacks)
		{
			if (accountListener == null)
			{
				accountListener = new AccountListener()
				{
					public void onUserSwitch(String oldID, String newID)
					{
						if (!needLogin())
							return;
						ArrayList<Callback> copy;
						synchronized (accountCallbacks)
						{
							copy = new ArrayList<Callback>(accountCallbacks);
						}
						for (Callback c : copy)
							c.onLogout();
					}
				};
				BrowserEngine.getInstance().getAccountService().addAccountListener(accountListener);
			}
			if (callback != null && !accountCallbacks.contains(callback))
				accountCallbacks.add(callback);
		}
	}

	public void removeCallback(Callback callback)
	{
		synchronized (accountCallbacks)
		{
			accountCallbacks.remove(callback);
		}
	}

	/** Asks for the files of typeId from start on, size of them; callback hears of the page. */
	public void requestFiles(String typeId, int start, int size, WeiyunDataCallback callback)
	{
		synchronized (dataCallbacks)
		{
			if (callback != null && !dataCallbacks.contains(callback))
				dataCallbacks.add(callback);
			pageStarts.put(typeId, start);
		}
		refreshAccount();
		requester.requestList(typeId, 0, start + size);
	}

	public void removeCallback(WeiyunDataCallback callback)
	{
		synchronized (dataCallbacks)
		{
			dataCallbacks.remove(callback);
		}
	}

	/** The listed files of typeId from start on, at most length of them. */
	public LinkedList<FileInfo> loadFiles(String typeId, int start, int length)
	{
		LinkedList<FileInfo> page = new LinkedList<FileInfo>();
		synchronized (dataCallbacks)
		{
			LinkedList<FileInfo> all = files.get(typeId);
			for (int i = start; all != null && i < all.size() && i < start + length; i++)
				page.add(all.get(i));
		}
		return page;
	}

	public int getTotalCount(String typeId)
	{
		synchronized (dataCallbacks)
		{
			Integer total = totals.get(typeId);
			return total != null ? total : 0;
		}
	}

	public void onListResult(GetListRsp rsp, String dirKey, int searchFlag)
	{
		final int start;
		synchronized (dataCallbacks)
		{
			files.put(dirKey, rsp.files != null ? new LinkedList<FileInfo>(rsp.files) : new LinkedList<FileInfo>());
			totals.put(dirKey, rsp.total);
			Integer pending = pageStarts.remove(dirKey);
			start = pending != null ? pending : 0;
		}
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				for (WeiyunDataCallback callback : copyCallbacks())
					callback.onPageLoaded(start);
			}
		});
	}

	public void onRequestFailed(WUPRequestBase request, final int errorCode, String msg)
	{
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				for (WeiyunDataCallback callback : copyCallbacks())
					callback.onLoadFailed(errorCode);
			}
		});
	}

	public void onFileTypeResult(GetFileTypeRsp rsp, boolean changed)
	{
	}

	public void onUploadInfoResult(GetUploadInfoRsp rsp, FileUploadInfo info)
	{
	}

	public void onPasswordResult(VerifyIndependentPasswordRsp rsp, byte type)
	{
	}

	private ArrayList<WeiyunDataCallback> copyCallbacks()
	{
		synchronized (dataCallbacks)
		{
			return new ArrayList<WeiyunDataCallback>(dataCallbacks);
		}
	}
}
