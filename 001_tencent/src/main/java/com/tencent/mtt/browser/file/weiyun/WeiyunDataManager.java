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
import com.tencent.mtt.base.utils.HashUtils;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.external.reader.viewer.FileViewer;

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

	/** Hears of the file-type list: loaded (with its size) or failed. */
	public interface DataListener
	{
		void onLoadSuccess(int count);

		void onLoadFailed(int errorCode);
	}

	/** Hears that the file-type list is being fetched. */
	public interface ScanListener
	{
		void onScanStarted(int mode);
	}

	/** Hears of the cloud folder being made (createDir) and of the cloud's state. */
	public interface Listener
	{
		void onCreateResult(boolean success, int errorCode);

		void onSyncState(int state);

		void onStatus(boolean success, int errorCode);

		void onLoginChanged(boolean login);

		void onProgress(int progress);
	}

	public interface SyncCallback
	{
		void onSyncFinished();
	}

	private static WeiyunDataManager sInstance = null;

	/** Set once the file-type list was received since start. */
	public static final String FILE_TYPE_KEY = "weiyun_file_type";
	private final ArrayList<DataListener> dataListeners = new ArrayList<DataListener>();
	private final ArrayList<ScanListener> scanListeners = new ArrayList<ScanListener>();
	private final ArrayList<SyncCallback> syncCallbacks = new ArrayList<SyncCallback>();

	/** Set while an upload list changed and the lists should be read again. */
	public static final String uploadFlag = "weiyun_upload";
	public static final String FLAG_DIRTY = "weiyun_dirty";
	private static final HashMap<String, Boolean> flags = new HashMap<String, Boolean>();

	private WeiyunDatabase database = null;
	private final UploadManager uploadManager = new UploadManager(this);

	private final ArrayList<Callback> accountCallbacks = new ArrayList<Callback>();
	private AccountListener accountListener = null;

	private boolean loaded = false;

	private final WeiyunRequester requester = new WeiyunRequester();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<WeiyunDataCallback> dataCallbacks = new ArrayList<WeiyunDataCallback>();
	// Where the pending page of each type starts.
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
		uploadManager.start();
	}

	public synchronized void shutdown()
	{
		loaded = false;
		uploadManager.stop();
	}

	public static boolean hasFlag(String name)
	{
		synchronized (flags)
		{
			Boolean flag = flags.get(name);
			return flag != null && flag;
		}
	}

	public static void setFlag(String name, boolean on)
	{
		synchronized (flags)
		{
			flags.put(name, on);
		}
	}

	/** Marks every type's list stale, so each page asks the servant again. */
	public static void reloadAll()
	{
		synchronized (flags)
		{
			flags.clear();
		}
	}

	/** A type page asks again for its files: every list is stale. */
	public static void onRefreshRequested()
	{
		reloadAll();
	}

	/** true when key (a page's) was loaded since start and within the last ten minutes. */
	public static boolean isRecentlyUpdated(String key)
	{
		long time = BrowserEngine.getInstance().getSettingPreferences().getWeiyunRefreshTime(key);
		return hasFlag(FILE_TYPE_KEY) && System.currentTimeMillis() - time < 10 * 60 * 1000L;
	}

	public void addListener(DataListener listener)
	{
		synchronized (dataListeners)
		{
			if (!dataListeners.contains(listener))
				dataListeners.add(listener);
		}
	}

	public void removeListener(DataListener listener)
	{
		synchronized (dataListeners)
		{
			dataListeners.remove(listener);
		}
	}

	private final ArrayList<Listener> listeners = new ArrayList<Listener>();

	public void addListener(Listener listener)
	{
		synchronized (listeners)
		{
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeListener(Listener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	/** Makes the cloud folder name at the drive's root; the listeners hear the result. */
	public void createDir(String name)
	{
		MTT.CreateDirReq req = new MTT.CreateDirReq();
		req.header = BrowserEngine.getInstance().createRequestHeader();
		req.header.setUserId(BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId());
		req.loginType = BrowserEngine.getInstance().getAccountService().getAccountInfo().getLoginType();
		req.name = name;
		com.tencent.mtt.base.wup.WUPRequest wr = new com.tencent.mtt.base.wup.WUPRequest("fm", "createDir",
				new com.tencent.common.wup.IWUPRequestCallBack()
				{
					@Override
					public void onWUPTaskSuccess(WUPRequestBase request, com.tencent.common.wup.WUPResponseBase response)
					{
						Integer code = response != null ? response.getReturnCode() : null;
						notifyCreateResult(code != null && code == 0, code != null ? code : -1);
					}

					@Override
					public void onWUPTaskFail(WUPRequestBase request)
					{
						notifyCreateResult(false, -1);
					}

					@Override
					public android.os.IBinder asBinder()
					{
						return null;
					}
				});
		wr.put("stReq", req);
		com.tencent.mtt.base.wup.MultiWUPRequest.instance.addRequest(wr, "weiyun");
	}

	void notifyCreateResult(boolean success, int errorCode)
	{
		ArrayList<Listener> copy;
		synchronized (listeners)
		{
			copy = new ArrayList<Listener>(listeners);
		}
		for (Listener listener : copy)
			listener.onCreateResult(success, errorCode);
	}

	public void addListener(ScanListener listener)
	{
		synchronized (scanListeners)
		{
			if (!scanListeners.contains(listener))
				scanListeners.add(listener);
		}
	}

	public void removeListener(ScanListener listener)
	{
		synchronized (scanListeners)
		{
			scanListeners.remove(listener);
		}
	}

	/** true until the file-type list was received since start. */
	public boolean needsScan()
	{
		return !hasFlag(FILE_TYPE_KEY);
	}

	/** Fetches the file-type list, telling the scan listeners. */
	public void startScan()
	{
		ArrayList<ScanListener> copy;
		synchronized (scanListeners)
		{
			copy = new ArrayList<ScanListener>(scanListeners);
		}
		for (ScanListener l : copy)
			l.onScanStarted(0);
		loadFileTypes(false);
	}

	/** Asks the servant for the file types; force asks even when the cached list is current. */
	public void loadFileTypes(boolean force)
	{
		refreshAccount();
		requester.requestFileType(force);
	}

	public LinkedList<MTT.FileTypeInfo> getFileTypes()
	{
		return getDatabase().getCategories();
	}

	/** The files of type being added to it (uploads not done yet). */
	public int getNewFileCount(String type)
	{
		return getUploadItems(type).size();
	}

	/** true while a list request is waiting for its reply. */
	public boolean isSyncing()
	{
		synchronized (dataCallbacks)
		{
			return !pageStarts.isEmpty();
		}
	}

	/** Runs callback once no list request is waiting (at once when none is). */
	public void runAfterSync(final SyncCallback callback, boolean force)
	{
		synchronized (dataCallbacks)
		{
			if (!pageStarts.isEmpty())
			{
				syncCallbacks.add(callback);
				return;
			}
		}
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				callback.onSyncFinished();
			}
		});
	}

	private void finishSync()
	{
		final ArrayList<SyncCallback> copy;
		synchronized (dataCallbacks)
		{
			if (!pageStarts.isEmpty())
				return;
			copy = new ArrayList<SyncCallback>(syncCallbacks);
			syncCallbacks.clear();
		}
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				for (SyncCallback c : copy)
					c.onSyncFinished();
			}
		});
	}

	private void notifyFileTypes(final boolean loaded, final int value)
	{
		final ArrayList<DataListener> copy;
		synchronized (dataListeners)
		{
			copy = new ArrayList<DataListener>(dataListeners);
		}
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				for (DataListener l : copy)
				{
					if (loaded)
						l.onLoadSuccess(value);
					else
						l.onLoadFailed(value);
				}
			}
		});
	}

	public synchronized WeiyunDatabase getDatabase()
	{
		if (database == null)
		{
			database = new WeiyunDatabase();
			database.createTables();
		}
		return database;
	}

	/** The type id of the listed category whose extensions hold name's extension, else "unknown". */
	public String getCategory(String name)
	{
		int dot = name != null ? name.lastIndexOf('.') : -1;
		String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
		for (MTT.FileTypeInfo type : getDatabase().getCategories())
		{
			if (type.extensions != null && type.extensions.contains(ext))
				return type.typeId;
		}
		return "unknown";
	}

	/** Takes the file's digest and asks for its upload address; false when the file can't be read. */
	public boolean computeMd5(FileUploadInfo item)
	{
		item.sha1Digest = HashUtils.computeFileDigest(item.filePath);
		refreshAccount();
		return item.sha1Digest != null && requester.requestUploadInfo(item);
	}

	public boolean uploadFiles(String[] paths)
	{
		return uploadManager.addFiles(paths);
	}

	/** The uploads not yet done, of the type typeId. */
	public ArrayList<FileUploadInfo> getUploadItems(String typeId)
	{
		return uploadManager.listByCategory(typeId);
	}

	public int getTaskCount()
	{
		return uploadManager.countActive();
	}

	public void removeFileCache(int fileId)
	{
		uploadManager.removeListener(fileId);
	}

	public void cancelUploadItem(FileUploadInfo item)
	{
		uploadManager.pauseItem(item);
	}

	public void removeUploadItem(FileUploadInfo item)
	{
		uploadManager.deleteItem(item);
	}

	public void deleteUploadItem(FileUploadInfo item)
	{
		uploadManager.deleteItem(item);
	}

	public void deleteFiles(ArrayList<FileInfo> infos)
	{
		refreshAccount();
		requester.deleteFiles(infos);
		getDatabase().deleteCacheItems(infos);
	}

	/** Sends the upload fileId's events to view, so the row follows the upload. */
	public void addUploadView(int fileId, FileTaskListener view)
	{
		uploadManager.setListener(fileId, view);
	}

	/** A recycled row hears no more of the upload it showed. */
	public void releaseUploadView(FileTaskListener view)
	{
		uploadManager.unregisterListener(view);
	}

	/**
	 * Opens the cloud file info when open is set (a click), else deletes it from the cloud (the
	 * selection handed over once the page is ready).
	 */
	public void handleFileInfo(FileInfo info, boolean open, boolean fromList, boolean notify, boolean silent)
	{
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		list.add(info);
		if (open)
			FileViewer.openFiles(list, 0);
		else
			deleteFiles(list);
	}

	/** An upload ended or left the queue: the next queued one may start. */
	public void notifyUploadChanged(final boolean queued)
	{
		setFlag(uploadFlag, true);
		uploadManager.scheduleNext();
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				for (WeiyunDataCallback callback : copyCallbacks())
					callback.onUploadsChanged(queued);
			}
		});
	}

	/** An upload finished: its type's list is stale now. */
	public void notifyItemSaved(FileUploadInfo item)
	{
		setFlag("typeId_" + item.category, false);
	}

	public void notifyItemFailed(FileUploadInfo item)
	{
		notifyUploadChanged(false);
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

	/** The cached files of typeId (newest first) from start on, at most length of them. */
	public LinkedList<FileInfo> loadFiles(String typeId, int start, int length)
	{
		return getDatabase().loadCacheItems(typeId, start, length);
	}

	public int getTotalCount(String typeId)
	{
		return getDatabase().getCategoryTotal(typeId);
	}

	/** A listed page (always from the first file on) replaces the type's cached files. */
	public void onListResult(GetListRsp rsp, String dirKey, int searchFlag)
	{
		getDatabase().saveCacheItems(rsp.files, dirKey, 0);
		getDatabase().updateCategoryTotal(dirKey, rsp.total);
		final int start;
		synchronized (dataCallbacks)
		{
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
		finishSync();
	}

	public void onRequestFailed(WUPRequestBase request, final int errorCode, String msg)
	{
		if (request != null && request.getType() == 0)
			notifyFileTypes(false, errorCode);
		if (request != null && request.getBindObject() instanceof WeiyunRequester.RequestContext)
		{
			synchronized (dataCallbacks)
			{
				pageStarts.remove(((WeiyunRequester.RequestContext) request.getBindObject()).dirKey);
			}
		}
		finishSync();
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
		if (rsp.fileTypes != null)
		{
			getDatabase().clearCategories();
			for (MTT.FileTypeInfo type : rsp.fileTypes)
				getDatabase().saveCategory(type);
		}
		setFlag(FILE_TYPE_KEY, true);
		notifyFileTypes(true, getFileTypes().size());
	}

	public void onUploadInfoResult(GetUploadInfoRsp rsp, FileUploadInfo info)
	{
		uploadManager.onUploadInfo(rsp, info);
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
