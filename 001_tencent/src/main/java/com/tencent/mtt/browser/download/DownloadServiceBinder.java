/*
 * Exposes the browser's download task manager over Binder as an IDownloadService, so remote
 * callers can start downloads, query tasks by id or URL and subscribe to task events. Each remote
 * observer is wrapped in a TaskObserverAdapter, which is both registered with the task manager and
 * linked to the observer's binder death. Events reach the adapter, are converted by toTaskInfo
 * into DownloadTaskInfo snapshots and forwarded, and a dead client is unregistered automatically.
 * The taskObservers map is changed only inside the synchronized add and remove methods.
 */
package com.tencent.mtt.browser.download;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.download.DownloadTaskInfo;
import com.tencent.common.download.DownloadTaskObserver;
import com.tencent.common.download.IDownloadService;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.HashMap;
import java.util.Map;

public class DownloadServiceBinder extends IDownloadService.Stub {
	private DownloadTaskManager downloadManager = null;
	/**
	 * Lookups go through findObserverKey, which matches on the underlying binder rather than on
	 * equality of the proxy object used as key.
	 */
	private Map<DownloadTaskObserver, TaskObserverAdapter> taskObservers = null;

	/**
	 * Bridges one remote observer: it receives local task events and also serves as the death
	 * recipient for that observer's binder.
	 */
	private class TaskObserverAdapter implements TaskObserver, IBinder.DeathRecipient {
		private DownloadTaskObserver observer;

		public TaskObserverAdapter(DownloadTaskObserver ob) {
			observer = ob;
		}

		@Override
		public void binderDied() {
			try {
				// When the client process dies, the adapter removes its own observer, which
				// unregisters it from the task manager and drops the map entry.
				DownloadServiceBinder.this.removeTaskObserver(observer);
			} catch (RemoteException e) {
			}
		}

		@Override
		public void onTaskCreated(Task task) {
			// Events for tasks that are not DownloadTask are dropped, and a RemoteException from
			// the client is swallowed here rather than passed back to whoever raised the event;
			// the other event methods below follow the same pattern.
			if (task != null && task instanceof DownloadTask
					&& observer != null) {
				try {
					observer.onTaskCreated(toTaskInfo((DownloadTask) task));
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onTaskStarted(Task task) {
			if (task != null && task instanceof DownloadTask
					&& observer != null) {
				try {
					observer.onTaskStarted(toTaskInfo((DownloadTask) task));
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onTaskProgress(Task task) {
			if (task != null && task instanceof DownloadTask
					&& observer != null) {
				try {
					observer.onTaskProgress(toTaskInfo((DownloadTask) task));
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onTaskCompleted(Task task) {
			if (task != null && task instanceof DownloadTask
					&& observer != null) {
				try {
					observer.onTaskCompleted(toTaskInfo((DownloadTask) task));
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onTaskFailed(Task task) {
			if (task != null && task instanceof DownloadTask
					&& observer != null) {
				try {
					observer.onTaskFailed(toTaskInfo((DownloadTask) task));
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onTaskExtEvent(Task task) {
			if (task != null && task instanceof DownloadTask
					&& observer != null) {
				try {
					observer.onTaskExtEvent(toTaskInfo((DownloadTask) task));
				} catch (RemoteException e) {
				}
			}
		}
	}

	public DownloadServiceBinder() {
		downloadManager = BrowserEngine.getInstance().getDownloadTaskManager();
		taskObservers = new HashMap<DownloadTaskObserver, TaskObserverAdapter>();
	}

	/**
	 * 注册一个任务订阅者
	 * 
	 * @param observer
	 *            任务订阅者
	 */
	@Override
	public synchronized void addTaskObserver(DownloadTaskObserver observer)
			throws RemoteException {
		if (observer == null) {
			return;
		}

		TaskObserverAdapter adapter = new TaskObserverAdapter(observer);
		// Re-registering the same binder first removes the old adapter, so each client binder has
		// at most one adapter and gets each event once.
		if (findObserverKey(observer) != null) {
			removeTaskObserver(observer);
		}
		// Linking happens before storing: if the client is already dead, linkToDeath throws
		// RemoteException and the method exits before the map or task manager is touched.
		observer.asBinder().linkToDeath(adapter, 0);
		taskObservers.put(observer, adapter);

		downloadManager.registerObserver(adapter);
	}

	@Override
	public boolean cancelTaskByWonderPlayer(String url) throws RemoteException {
		return downloadManager.cancelTaskByWonderPlayer(url);
	}

	/**
	 * 根据taskId查询在数据库中所有已经添加的下载任务信息
	 * 
	 * @param taskId
	 * @return 下载任务信息
	 */

	@Override
	public DownloadTaskInfo getTaskFromDatabaseById(int taskId)
			throws RemoteException {
		// toTaskInfo turns a missing task into null, so the caller receives null for an unknown
		// id.
		return toTaskInfo(downloadManager.getTaskById(taskId));
	}

	/**
	 * 根据URL查询在数据库中所有已经添加的下载任务信息
	 * 
	 * @param url
	 * @return 下载任务信息
	 */

	@Override
	public DownloadTaskInfo getTaskFromDatabaseByUrl(String url)
			throws RemoteException {
		return toTaskInfo(downloadManager.queryTaskByUrl(url));
	}

	/**
	 * 反注册任务订阅者，如果不存在该订阅者，函数无作用
	 * 
	 * @param observer
	 *            任务订阅者
	 */
	@Override
	public synchronized void removeTaskObserver(DownloadTaskObserver observer)
			throws RemoteException {
		if (observer == null) {
			return;
		}

		// Matching by binder lets a client unregister with a different proxy object than the one
		// it registered with.
		DownloadTaskObserver key = findObserverKey(observer);
		if (key != null) {
			TaskObserverAdapter adapter = taskObservers.get(key);
			if (adapter != null) {
				downloadManager.unregisterObserver(adapter);
				// Unlinking stops binderDied from firing later for an observer that has already
				// been removed.
				key.asBinder().unlinkToDeath(adapter, 0);
			}
			taskObservers.remove(key);
		}
	}

	/**
	 * Linear scan comparing binder identity, returning null when nothing matches; both callers
	 * hold the instance lock.
	 */
	private DownloadTaskObserver findObserverKey(DownloadTaskObserver observer) {
		IBinder binder = observer.asBinder();
		for (DownloadTaskObserver key : taskObservers.keySet()) {
			if (key.asBinder() == binder) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Copies the task's current fields into a new snapshot object; a null task gives null.
	 */
	DownloadTaskInfo toTaskInfo(DownloadTask task) {
		DownloadTaskInfo info = null;
		if (task != null) {
			info = new DownloadTaskInfo();
			info.mDownloadSize = task.getDownloadedSize();
			info.mDownloadUrl = task.getTaskUrl();
			info.mErrorCode = task.getErrorCode();
			info.mFileName = task.getFileName();
			info.mFilePath = task.getFileFolderPath();
			info.mStatus = task.mStatus;
			info.mTaskId = task.getTaskId();
			info.mFlag = task.getFlag();
			info.mProgress = task.getProgress();
		}
		return info;
	}

	@Override
	public boolean startDownloadTask(String url, String userAgent,
			String contentDisposition, String mimeType, String note,
			int nDownloadFlag, long downloadSize, boolean bSilent)
			throws RemoteException {
		boolean bRet = true;
		// Download initialization runs on every call, before the request is built and queued.
		BrowserEngine.getInstance().getDownloadInitializer()
				.initialize(BrowserEngine.getInstance().getContext());
		DownloadRequest downloadRequest = new DownloadRequest();
		downloadRequest.url = url;
		downloadRequest.userAgent = userAgent;
		downloadRequest.mimeType = mimeType;
		downloadRequest.contentDisposition = contentDisposition;
		downloadRequest.flag = nDownloadFlag;
		downloadRequest.fileSize = downloadSize;
		downloadRequest.silent = bSilent;
		// An empty or null note leaves the request's note field at its default.
		if (!TextUtils.isEmpty(note)) {
			downloadRequest.note = note;
		}

		DownloadTask task = downloadManager.addRequest(downloadRequest);
		if (task != null) {
			// When bit 30 of the flag word is set, a successful add also records in public
			// settings that a flagged download started; e.g. flag 0x40000001 sets it, 0x00000001
			// does not.
			if ((nDownloadFlag & 0x40000000) != 0) {
				BrowserEngine.getInstance().getPublicSettings()
						.setFlaggedDownloadStarted(true);
			}
		} else {
			bRet = false;
		}

		return bRet;
	}

	@Override
	public String getDownloadTaskFileName(String url) throws RemoteException {
		String fileName = null;
		if (!TextUtils.isEmpty(url)) {
			// Looks the task up through DownloadProviderHelper instead of downloadManager; null
			// comes back for an empty URL or when no task matches.
			DownloadTask task = DownloadProviderHelper.getTaskByUrl(url);
			if (task != null) {
				fileName = task.getFileName();
			}
		}
		return fileName;
	}

	@Override
	public String getDownloadTaskPath(String url) throws RemoteException {
		String path = null;
		if (!TextUtils.isEmpty(url)) {
			DownloadTask task = DownloadProviderHelper.getTaskByUrl(url);
			if (task != null) {
				path = task.getFileFolderPath();
			}
		}
		return path;
	}

	@Override
	public boolean isCompletedTask(String url) throws RemoteException {
		if (TextUtils.isEmpty(url))
			return false;

		// Fetches the task manager from the engine again instead of using the cached
		// downloadManager field.
		return BrowserEngine.getInstance().getDownloadTaskManager().isCompletedTask(url);
	}

	@Override
	public boolean isOnGoing(String url) throws RemoteException {
		if (TextUtils.isEmpty(url))
			return false;

		return BrowserEngine.getInstance().getDownloadTaskManager().isTaskRunning(url);
	}
}
