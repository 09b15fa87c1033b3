/*
 * Singleton that coordinates offline downloads between server requesters, the OfflineTaskStore
 * cache, the list UI and account changes. Each server call goes through a fresh
 * OfflineTaskRequester whose listener is requestCallback. That callback writes results into the
 * store, adjusts per-type counts, tells the single OfflineChangeListener and pushes the total
 * count to SpaceUsageNotifier. Per-type list loads are tracked in pendingRequests so only the
 * newest load for a type reports to its caller. Progress polling runs through dataStore, whose
 * events reach taskCallback and are forwarded to per-task callbacks keyed by task id. A user
 * switch detaches all in-flight requesters.
 */
package com.tencent.mtt.browser.file.weiyun.offline;

import MTT.CommMsg;
import MTT.OfflineTask;
import MTT.OfflineTypeInfo;

import android.os.Bundle;
import android.view.View;

import com.tencent.mtt.base.account.AccountListener;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.notification.FloatingToast;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.FileBrowserController;
import com.tencent.mtt.browser.file.FilePageParams;
import com.tencent.mtt.browser.file.weiyun.SpaceUsageNotifier;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OfflineTaskManager {
	public static final OfflineTaskManager instance = new OfflineTaskManager();
	/**
	 * Requesters created by addTaskAfterLogin, kept until onDownloadTaskAdded reports back or the
	 * user switches.
	 */
	ArrayList<OfflineTaskRequester> pendingTasks = new ArrayList<OfflineTaskRequester>();
	/**
	 * Requester of the latest getOfflineInfo call made by setListener; it is replaced or detached
	 * together with listener.
	 */
	OfflineTaskRequester currentTask = null;
	OfflineChangeListener listener = null;

	private class TaskRequestHolder {
		public OfflineTaskRequester request = null;
		public OfflineListCallback callback = null;
		public boolean notifyUser = false;
	}
	/**
	 * At most one holder per type id: startLoad removes any earlier holder before adding, and
	 * onTasksReceived removes it when results arrive.
	 */
	final HashMap<String, TaskRequestHolder> pendingRequests = new HashMap<String, TaskRequestHolder>();

	OfflineTaskMonitor dataStore = new OfflineTaskMonitor();
	/**
	 * Per-task view callbacks keyed by task id; a later registration for the same id replaces the
	 * earlier one.
	 */
	final HashMap<String, OfflineTaskCallback> callbacks = new HashMap<String, OfflineTaskCallback>();

	OfflineTaskCallback taskCallback = new OfflineTaskCallback() {

		@Override
		public void updateProgress(String taskId, long total, long downloaded) {
			OfflineTaskCallback callback = callbacks.get(taskId);
			if (callback != null) {
				callback.updateProgress(taskId, total, downloaded);
			}
		}

		@Override
		public void finishTask(String taskId) {

			// Only tasks known to the store are counted; the per-type count is lowered before the
			// registered callback hears of the finish.
			OfflineFileInfo info = database.findTask(taskId);
			if (info != null) {
				decrementCount(info.typeId);
				OfflineTaskCallback callback = callbacks.get(taskId);
				if (callback != null) {
					callback.finishTask(taskId);
				}
			}
		}

		@Override
		public void cancelTask(String taskId) {
			OfflineTaskCallback callback = callbacks.get(taskId);
			if (callback != null) {
				callback.cancelTask(taskId);
			}

		}
	};

	OfflineTaskStore database = OfflineTaskStore.instance;

	/**
	 * Instance field initializers run in textual order before this body, so accountListener and
	 * taskCallback are already set even though accountListener is declared further down.
	 */
	private OfflineTaskManager() {
		BrowserEngine.getInstance().getAccountService().addAccountListener(accountListener);
		dataStore.listener = taskCallback;
	}

	OfflineTaskRequester.OfflineRequestCallback requestCallback = new OfflineTaskRequester.OfflineRequestCallback() {

		@Override
		public void onDownloadTaskAdded(OfflineTaskRequester request, String url,
				int resultCode) {
			if (resultCode == 0) {
				// A successful add reloads the first 50 tasks of the "other" type with notifyUser
				// set, which makes onTasksReceived show the reminder toast.
				startLoad("other", 0, 50, null, true);
			} else {
				Toast2.show(R.string.weiyun_offline_add_failed, 3000);
			}
			pendingTasks.remove(request);
		}

		@Override
		public void onDeleteResult(OfflineTaskRequester request,
				String taskId, int resultCode) {
			
		}

		@Override
		public void onOfflineInfoReceived(OfflineTaskRequester request,
				List<OfflineTypeInfo> types) {
			// Types are saved before the listener is told, so readers in onChanged see the new
			// data.
			database.saveTypes(types);
			OfflineChangeListener listener = OfflineTaskManager.this.listener;
			if (listener != null) {
				listener.onChanged();
			}
			SpaceUsageNotifier.instance.notifyListenersOnMainThread("weiyun_offline", database.getTotalCount());
		
		}

		@Override
		public void onTasksReceived(OfflineTaskRequester request, String typeid,
				int offset, int totalCount, List<OfflineTask> tasks) {
			// The holder is read before removeRequest drops it, because its callback and
			// notifyUser flag are still needed below.
			TaskRequestHolder holder = pendingRequests.get(typeid);
			OfflineListCallback reqCallback = null;
			if (holder != null) {
				reqCallback = holder.callback;
			}
			removeRequest(typeid);
			database.saveTasks(tasks, typeid, offset);
			int currentTotal = database.getCount(typeid);
			// Example: offset 50 with 20 tasks gives newTotal 70, and a stored count of 60 is
			// raised to 70. The count is also rewritten when tasks is null or fewer tasks came
			// back than totalCount; with 20 tasks and totalCount 100 it becomes 70 even if the
			// store held more.
			int newTotal = (tasks != null ? offset + tasks.size() : offset);
			if (currentTotal < newTotal
					|| tasks == null
					|| tasks.size() < totalCount) {
				database.setCount(typeid, newTotal);
				if (listener != null) {
					listener.onChanged();
				}
				SpaceUsageNotifier.instance.notifyListenersOnMainThread("weiyun_offline", database.getTotalCount());
			}
			if (reqCallback != null && tasks != null) {
				ArrayList<OfflineFileInfo> infoList = new ArrayList<OfflineFileInfo>();
				// Each server task is wrapped with the type id it was loaded under before being
				// handed to the caller.
				for (OfflineTask task : tasks) {
					OfflineFileInfo info = new OfflineFileInfo(task, typeid);
					infoList.add(info);
				}
				reqCallback.onTasksLoaded(typeid, offset, infoList);
			}
			if (holder != null && holder.notifyUser) {
				final FloatingToast toast = new FloatingToast(
						SkinStrings.getString( R.string.weiyun_offline_reminder_new_download),
						SkinStrings.getString(R.string.weiyun_offline_reminder_view_page), 3000);
				toast.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
		            	// Window 105 is opened on the cloud file page only when it is not already
		            	// open; the toast is dismissed either way.
		            	if (!FunctionWindowManager.getInstance().isWindowOpened(105)) {
		            		StatCollector.getInstance().collect(462);
			                Bundle data = FileBrowserController.createPageBundle(FilePageParams.createCloudParam(true), true);
			                FunctionWindowManager.getInstance().openWindow(105, data);
		            	}
						toast.dismiss();
					}
				});
				toast.show();
				
			}

		}

		@Override
		public void onRetryResult(OfflineTaskRequester request, String url,
				int resultCode) {
			if (resultCode != 0) {
				StatManager.getInstance().reportEvent("BBNY4");
			}
		}
	};

	abstract class LoginListenerAdapter
	implements AccountManager.LoginListener {

		@Override
		public void onLoginFailed(int arg0, String arg1) {
			
		}

		
	}
	
	AccountListener accountListener = new AccountListener() {
		
		@Override
		public void onUserSwitch(String from, String to) {
			// Clearing each requester's listener detaches requestCallback from requests made for
			// the previous user.
			for (OfflineTaskRequester requester : pendingTasks) {
				requester.listener = null;
			}
			pendingTasks.clear();
			detachListener();
			// Keys are copied first because removeRequest deletes entries from pendingRequests
			// during the loop, which would break iteration over the live key set.
			Set<String> currentKeys = new HashSet<String>(pendingRequests.keySet());
				for (String key : currentKeys) {
					removeRequest(key);
				}
		}

	};

	public void addTaskAfterLogin(final String url, final String title,
			final String path, final long size) {
		final AccountManager account = BrowserEngine
				.getInstance().getAccountService();
		// The listener removes itself on both success and failure, so it acts at most once per
		// call.
		AccountManager.LoginListener loginListener = new LoginListenerAdapter() {

			@Override
			public void onLoginSuccess() {
				OfflineTaskRequester request = new OfflineTaskRequester();
				request.listener = requestCallback;
				request.addDownloadTask(url, title, path, size);
				pendingTasks.add(request);
				account.removeLoginListener(this);
			}

			@Override
			public void onLoginFailed(int arg0, String arg1) {
				account.removeLoginListener(this);
			}

		};

		// WX-account users get a dialog first, and other logged-out users go straight to login
		// window 106. A logged-in user runs the success path at once, without the listener ever
		// being registered.
		if (account.getCurrentAccount().isWXAccount()) {
			showLoginDialog(loginListener);
		} else if (!account.isLogined()) {
			Bundle bundle = new Bundle();
			bundle.putInt(SkinStrings.getString(R.string.account_wx_login_key_login_mode), SkinStrings.getInteger(R.integer.account_login_mode_qq));
			bundle.putBoolean(SkinStrings.getString(R.string.account_wx_login_key_require_vip), false);
			FunctionWindowManager.getInstance().openWindow(106, bundle);

			account.addLoginListener(loginListener);
		} else {
			loginListener.onLoginSuccess();
		}
	}

	private void showLoginDialog(final AccountManager.LoginListener listener) {
		DialogBuilder accountDialog = new DialogBuilder();
		accountDialog.setMessageId(R.string.weiyun_offline_need_wxlogin);
		accountDialog.setTitle(null);
		accountDialog.setPositiveButton(R.string.weiyun_offline_login, 1);
		accountDialog.setButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a click on the view with id 100 opens the login window and registers the
				// listener; if the dialog is cancelled the listener is never added.
				if (v.getId() == 100) {
					Bundle bundle = new Bundle();
					bundle.putInt(SkinStrings.getString(R.string.account_wx_login_key_login_mode), SkinStrings.getInteger(R.integer.account_login_mode_qq));
					bundle.putBoolean(SkinStrings.getString(R.string.account_wx_login_key_require_vip), false);
					FunctionWindowManager.getInstance().openWindow(106, bundle);

					
					 BrowserEngine
                     .getInstance().getAccountService()
                     .addLoginListener(listener);
				} else if (v.getId() == 101) {

				}
			}
		});
		accountDialog.setNegativeButton(R.string.cancel);
		accountDialog.create().show();
	}

	/**
	 * The argument is passed to deleteDownloadTask and markPending as given; addTasks supplies a
	 * task id here.
	 */
	void addTask(String url) {
		OfflineTaskRequester request = new OfflineTaskRequester();
		request.listener = requestCallback;
		request.deleteDownloadTask(url);
		database.markPending(url);
	}

	void decrementCount(String url) {
		String typeId = url;
		// Example: a stored count of 5 becomes 4, after which the change listener and the space
		// usage listeners receive the new totals.
		database.setCount(typeId, database.getCount(typeId) - 1);
		if (listener != null) {
			listener.onChanged();
		}
		SpaceUsageNotifier.instance.notifyListenersOnMainThread("weiyun_offline", database.getTotalCount());
	}

	/**
	 * A null list is ignored; each item goes to addTask by its task id and then lowers the count
	 * of its type by one.
	 */
	public void addTasks(List<OfflineFileInfo> downloads) {
		if (downloads != null) {
			for (OfflineFileInfo item : downloads) {
				addTask(item.taskId);
				decrementCount(item.typeId);
			}
		}
	}

	public int getCount(String type) {
		return database.getCount(type);
	}

	public static interface OfflineChangeListener {
		void onChanged();
	}

	public void setListener(OfflineChangeListener listener) {
		// The old requester is detached first so only the newest info request reports back; the
		// fetch ends in onOfflineInfoReceived.
		if (currentTask != null) {
			currentTask.listener = null;
		}
		this.listener = listener;
		currentTask = new OfflineTaskRequester();
		currentTask.listener = requestCallback;
		currentTask.getOfflineInfo();
	}

	public void detachListener() {
		if (currentTask != null) {
			currentTask.listener = null;
		}
		currentTask = null;
		listener = null;
	}

	public List<OfflineFileInfo> getTasks(String type) {
		return database.queryTasks(type);
	}

	public static interface OfflineListCallback {
		void onTasksLoaded(String type, int offset, List<OfflineFileInfo> list);
	}

	public void loadTasks(String type, int offset, int limit,
			OfflineListCallback callback) {
		startLoad(type, offset, limit, callback, false);
	}

	public void startLoad(String type, int offset, int limit,
			OfflineListCallback callback, boolean createDlg) {
		// Detaches any load already pending for this type, so its response cannot reach the new
		// caller.
		removeRequest(type);
		TaskRequestHolder holder = new TaskRequestHolder();
		holder.notifyUser = createDlg;
		pendingRequests.put(type, holder);
		holder.callback = callback;

		holder.request = new OfflineTaskRequester();
		holder.request.listener = requestCallback;
		holder.request.getTasksByType(type, offset, limit);
	}

	public void removeRequest(String type) {
		TaskRequestHolder holder = pendingRequests.get(type);
		if (holder != null) {
			pendingRequests.remove(type);
			if (holder.request != null) {
				holder.request.listener = null;
			}
		}
	}

	public void addDownloadTask(OfflineFileInfo item) {
		OfflineTaskRequester request = new OfflineTaskRequester();
		request.listener = requestCallback;
		request.retryDownloadTask(item.taskId);
		// After the retry request is sent, local state is reset to status 1 with zero progress.
		// Polling then starts for the item's type so progress reaches registered callbacks.
		database.setProgress(item.taskId, 0, 0);
		database.setStatus(item.taskId, 1);
		dataStore.poller.startPolling(item.typeId);
	}

	public void registerCallback(OfflineFileInfo item, OfflineTaskCallback callback) {
		callbacks.put(item.taskId, callback);
		// Registration also starts polling for the item's type, so a bound view begins to receive
		// updates.
		dataStore.poller.startPolling(item.typeId);
	}

	public void clearCallbacks() {
		callbacks.clear();
		// Stops the poller together with dropping every per-task callback.
		dataStore.poller.stopPolling();
	}

	public void onMessage(CommMsg message) {
		dataStore.handleCommMsg(message);
	}
}
