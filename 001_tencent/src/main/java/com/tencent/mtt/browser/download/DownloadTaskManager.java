/*
 * Coordinates the browser's downloads. Requests arrive through addRequest, handleDownloadIntent or
 * createTaskFromRequest, pass network, storage and duplicate checks in buildTask, and become
 * DownloadTask rows stored through DownloadProviderHelper. Once startService has run, the
 * singleton receives task events from DownloadServiceBridge, updates notifications and dialogs
 * through TaskNotifier, reports statistics, and forwards each event to TaskObserverHub, which
 * routes it to observers keyed by the task URL or else to the default observers. Package and
 * connectivity broadcasts set install flags and pause or resume tasks that wait for a network. A
 * single background handler thread runs row updates and resumes posted to it.
 */
package com.tencent.mtt.browser.download;

import MTT.ApkInfoReportReq;
import MTT.DistReqHeader;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.tencent.common.download.DownloadServiceProxy;
import com.tencent.common.http.Apn;
import com.tencent.common.http.Requester;
import com.tencent.common.http.RequesterFactory;
import com.tencent.common.plugin.IQBPluginService;
import com.tencent.common.plugin.QBPluginFactory;
import com.tencent.common.plugin.QBZipPluginSessionManager;
import com.tencent.common.utils.ByteUtils;
import com.tencent.common.utils.CpuInfoUtils;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.Md5Utils;
import com.tencent.common.utils.StringUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.downloadprovider.QBDownloadService;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.net.MttRequest;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.download.ImageLoadHelper;
import com.tencent.mtt.base.utils.DownloadSettings;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.utils.PackageUtils;
import com.tencent.mtt.base.utils.ReflectionUtils;
import com.tencent.mtt.base.utils.SdcardUtils;
import com.tencent.mtt.base.utils.SignatureUtils;
import com.tencent.mtt.base.utils.DownloadDbUtils;
import com.tencent.mtt.base.utils.TaskCursorHelper;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.ThunderConfig;
import com.tencent.mtt.browser.accessibility.AccessibilityDownloadListener;
import com.tencent.mtt.browser.download.ext.ApkReportConfig;
import com.tencent.mtt.browser.download.ext.DownloadHistoryListener;
import com.tencent.mtt.browser.download.ext.DownloadStatListener;
import com.tencent.mtt.browser.download.ext.RecommendAppListener;
import com.tencent.mtt.browser.engine.BroadcastManager;
import com.tencent.mtt.browser.engine.BroadcastListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.plugin.PluginDirs;
import com.tencent.mtt.browser.security.SecurityTaskChecker;
import com.tencent.mtt.browser.setting.core.SettingPreferences;
import com.tencent.mtt.browser.update.patch.UpdateApkVerifier;
import com.tencent.mtt.browser.update.helper.UpdateDownloadManager;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.browser.x5.stat.market.IncrementalReporter;
import com.tencent.mtt.external.appmanager.AppManagerConstants;
import com.tencent.mtt.external.market.inhost.IQQMarketInterface;
import com.tencent.mtt.external.market.inhost.ManifestHelper;
import com.tencent.mtt.external.market.inhost.QQMarketManager;
import com.tencent.mtt.external.reader.ReaderManager;
import com.tencent.mtt.external.reader.support.ReaderSupport;
import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.x86.BackgroundExecutor;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.X86State;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton. It is at once the service's task observer, the cloner TaskCursorHelper
 * uses, the service callback and a broadcast listener, so most entry points run on service,
 * broadcast or worker threads rather than the UI thread.
 */
public class DownloadTaskManager implements TaskObserver, TaskCursorHelper.TaskCloner, Shutdownable, DownloadServiceBridge.ServiceCallback, BroadcastListener{
	/**
	 * Created once by getInstance and never cleared here.
	 */
	private static DownloadTaskManager sInstance = null;
	private static boolean sInitialized = false;
	/**
	 * The network dialog from showNetworkDialog. It is non-null while that dialog is up, set back
	 * to null by its click handler, and dismissed when Wi-Fi returns.
	 */
	ButtonDialog dialog;
	/**
	 * Passed with a request through buildTask, dispatchTask and startDownload.
	 */
	public static interface TaskIdListener {
		void onTaskId(int taskId);
	}
	
	/**
	 * Read only by the package-added branch of onBroadcastReceiver. When it is non-null and the
	 * installed package is the recommended one, it is handed to RecommendAppListener.
	 */
	public DownloadRequest browserObserver = null;
	private HandlerThread dbHandlerThread = null;
	/**
	 * Runs on dbHandlerThread. Message 1 writes a task row and message 2 resumes a task.
	 * onTaskCompleted also posts its follow-up request check here, so that work runs one item at a
	 * time and off the caller's thread.
	 */
	private Handler messageHandler = null;
	private final Object taskLock = new Object();
	private final Object observerLock = new Object();
	private final Object queueLock = new Object();
	private final Object serviceLock = new Object();
	/**
	 * Held by the connectivity-change worker thread, so that two quick network changes are handled
	 * one after the other and not interleaved.
	 */
	final Object networkLock = new Object();
	/**
	 * recordTaskStat builds and sends each report while holding this lock, so reports from the
	 * several reporting threads do not interleave.
	 */
	private final Object statLock = new Object();
	/**
	 * A one-shot switch. createAndStartTask sets it to the request's showToast value. The next
	 * completion read by onTaskCompleted or notifyTaskStatus uses it to decide on the completion
	 * prompt and then sets it back to true. For example, one download started with showToast false
	 * suppresses exactly one prompt.
	 */
	private boolean autoStartFlag = true;

	private boolean paused = false;
	/**
	 * Set by startService. Until it is true, resetTask, markTaskPaused, restoreTask and
	 * markTaskPending do nothing.
	 */
	private boolean serviceStarted = false;
	/**
	 * Public switch. When it is false, addRequest never routes requests to the mobile-data dialog
	 * and resetTask never shows the mobile-data toast.
	 */
	public boolean show3gDialog = true;
	/**
	 * Set by the first connectivity broadcast and not cleared here. From then on recordTaskStat
	 * reports A46 as "0" instead of "1".
	 */
	private boolean networkChanged = false;
	private int threadLimit = 128;

	private BroadcastManager engineHost = null;
	private QBPluginFactory pluginFactory = null;
	private IQBPluginService pluginService = null;
	private Context appContext = null;

	/**
	 * Mirrors the "key_apk_has_downloaded" preference. It is loaded in startService and set,
	 * together with the preference, the first time onTaskCreated sees a visible APK.
	 */
	private boolean apkDownloaded = false;
	private boolean is3gOr2g = false;
	
	private boolean debugFlag = false;
	/**
	 * Told about every task removed through deleteTask or deleteTasks, through a DownloadRequest
	 * with operation 7 that describes the task. notifyTaskLength also uses these listeners to pass
	 * on length updates from the service.
	 */
	public static interface TaskDeleteListener{
		void notifyTaskDeleted(DownloadRequest request);
		void notifyTaskLength(DownloadTask task, long currentLen, long totalLen);
	}
	/**
	 * Lazily created holder of one dispatcher. The manager's register and unregister methods all
	 * go through it, and the manager's own event callbacks forward to its dispatcher.
	 */
	public static class TaskObserverHub{
		/**
		 * Key under which addDefaultObserver stores observers. An event whose task URL matches no
		 * other key goes to this list.
		 */
		private final String defaultUrl = "defaule_url";
		private TaskObserverDispatcher dispatcher;
		private static TaskObserverHub instance = null;
		private  TaskObserverHub(){
			dispatcher = new TaskObserverDispatcher();
		}
		/**
		 * Synchronized, so that two threads racing on the first call cannot create two hubs with
		 * separate observer maps.
		 */
		public static synchronized TaskObserverHub getInstance(){
			if(instance == null){
				instance = new TaskObserverHub();
			}
			return instance;
		}
		public TaskObserverDispatcher getDispatcher(){
			return dispatcher;
		}
		public void addDefaultObserver(TaskObserver observer){
			dispatcher.addObserver(defaultUrl,observer);
		}
		public void addObserver(String key, TaskObserver observer){
			dispatcher.addObserver(key,observer);
		}
		public void removeObserver(TaskObserver observer){
			dispatcher.removeObserver(observer);
		}
		/**
		 * Maps a URL to a synchronized list of observers. addObserver and removeObserver lock the
		 * whole map. Event delivery walks the concurrent map without that lock and locks only the
		 * chosen list while calling its observers.
		 */
		public class TaskObserverDispatcher implements TaskObserver{
			private ConcurrentHashMap<String,List<TaskObserver>> observers = new ConcurrentHashMap<String,List<TaskObserver>>();
			/**
			 * For an existing key the observer is appended unless it is already there, so repeat
			 * registrations under one key are ignored. The same observer may still sit under
			 * several keys.
			 */
			public void addObserver(String key, TaskObserver observer){
				synchronized(observers){
					if(observers.containsKey(key)){
						List<TaskObserver> obs = observers.get(key);
						synchronized(obs){
							if(!obs.contains(observer)){
								obs.add(observer);
							}
						}
					}
					else{
						List<TaskObserver> newObs = Collections.synchronizedList(new ArrayList<TaskObserver>());
						newObs.add(observer);
						observers.put(key, newObs);
					}
				}
			}
			/**
			 * Removes the observer by identity from every list and drops any list left empty.
			 * Events for that URL then fall through to the default list.
			 */
			public void removeObserver(TaskObserver observer){
				synchronized(observers){
				Iterator<Map.Entry<String,List<TaskObserver>>> itor = observers.entrySet().iterator();
				while(itor.hasNext()){
					Map.Entry<String,List<TaskObserver>> entry = itor.next();
					List<TaskObserver> obs = entry.getValue();
	                synchronized(obs){
	                	Iterator<TaskObserver> itorObs = obs.iterator();
		                while(itorObs.hasNext()){
		                	if(observer == itorObs.next()){
		                		itorObs.remove();
		                		if(obs.isEmpty()){
		                			itor.remove();
		                		}
		                	}
		                }
	                }
					
				}
				}
			}
			@Override
			public void onTaskCreated(Task task) {
				boolean found = false;
				// Every task given to the dispatcher must be a DownloadTask, or this cast throws.
				String taskurl = ((DownloadTask)task).getTaskUrl();
				
				Iterator<Map.Entry<String,List<TaskObserver>>> itor = observers.entrySet().iterator();
				while(itor.hasNext()){
					Map.Entry<String,List<TaskObserver>> entry = itor.next();
					if(entry.getKey().equals(taskurl)){
						found = true;
						List<TaskObserver> obs = entry.getValue();
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskCreated(task);
							}
		                }
		                // Map keys are unique, so at most one entry can equal the URL.
		                break;
					}
				}
				if(!found){
					// This is null when no default observer was ever added or the last one was
					// removed, and then the event is dropped.
					List<TaskObserver> obs = observers.get(defaultUrl);
					if(obs != null){
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskCreated(task);
							}
		                }
					} 
				}
				
			}
			@Override
			public void onTaskStarted(Task task) {
				boolean found = false;
				String taskurl = ((DownloadTask)task).getTaskUrl();
				
				Iterator<Map.Entry<String,List<TaskObserver>>> itor = observers.entrySet().iterator();
				while(itor.hasNext()){
					Map.Entry<String,List<TaskObserver>> entry = itor.next();
					if(entry.getKey().equals(taskurl)){
						found = true;
						List<TaskObserver> obs = entry.getValue();
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskStarted(task);
							}
		                }
		                break;
					}
				}
				if(!found){
					List<TaskObserver> obs = observers.get(defaultUrl);
					if(obs != null){
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskStarted(task);
							}
		                }
					} 
				}
			}
			@Override
			public void onTaskProgress(Task task) {
				boolean found = false;
				String taskurl = ((DownloadTask)task).getTaskUrl();
				
				Iterator<Map.Entry<String,List<TaskObserver>>> itor = observers.entrySet().iterator();
				while(itor.hasNext()){
					Map.Entry<String,List<TaskObserver>> entry = itor.next();
					if(entry.getKey().equals(taskurl)){
						found = true;
						List<TaskObserver> obs = entry.getValue();
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskProgress(task);
							}
		                }
		                break;
					}
				}
				if(!found){
					List<TaskObserver> obs = observers.get(defaultUrl);
					if(obs != null){
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskProgress(task);
							}
		                }
					} 
				}
			}
			@Override
			public void onTaskCompleted(Task task) {
				boolean found = false;
				String taskurl = ((DownloadTask)task).getTaskUrl();
				
				Iterator<Map.Entry<String,List<TaskObserver>>> itor = observers.entrySet().iterator();
				while(itor.hasNext()){
					Map.Entry<String,List<TaskObserver>> entry = itor.next();
					if(entry.getKey().equals(taskurl)){
						found = true;
						List<TaskObserver> obs = entry.getValue();
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskCompleted(task);
							}
		                }
		                break;
					}
				}
				if(!found){
					List<TaskObserver> obs = observers.get(defaultUrl);
					if(obs != null){
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskCompleted(task);
							}
		                }
					} 
				}
			}
			@Override
			public void onTaskFailed(Task task) {
				boolean found = false;
				String taskurl = ((DownloadTask)task).getTaskUrl();
				
				Iterator<Map.Entry<String,List<TaskObserver>>> itor = observers.entrySet().iterator();
				while(itor.hasNext()){
					Map.Entry<String,List<TaskObserver>> entry = itor.next();
					if(entry.getKey().equals(taskurl)){
						found = true;
						List<TaskObserver> obs = entry.getValue();
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskFailed(task);
							}
		                }
		                break;
					}
				}
				if(!found){
					List<TaskObserver> obs = observers.get(defaultUrl);
					if(obs != null){
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskFailed(task);
							}
		                }
					} 
				}
			}
			@Override
			public void onTaskExtEvent(Task task) {
				boolean found = false;
				String taskurl = ((DownloadTask)task).getTaskUrl();
				
				Iterator<Map.Entry<String,List<TaskObserver>>> itor = observers.entrySet().iterator();
				while(itor.hasNext()){
					Map.Entry<String,List<TaskObserver>> entry = itor.next();
					if(entry.getKey().equals(taskurl)){
						found = true;
						List<TaskObserver> obs = entry.getValue();
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskExtEvent(task);
							}
		                }
		                break;
					}
				}
				if(!found){
					List<TaskObserver> obs = observers.get(defaultUrl);
					if(obs != null){
		                synchronized(obs){
		                	for(TaskObserver observer:obs){
		                		observer.onTaskExtEvent(task);
							}
		                }
					} 
				}
			}
			
		}
	}
	public interface TaskEventListener{
		
	}
	/**
	 * All prompts, toasts, dialogs and notifications go through this one notifier, which is built
	 * with a reference back to this manager.
	 */
	TaskNotifier taskNotifier;
	/**
	 * Guarded by synchronizing on the list itself, both when adding and when iterating it in
	 * notifyTaskLength, deleteTask and deleteTasks.
	 */
	List<TaskDeleteListener> deleteListeners;
	private TaskCreator taskCreator;
	/**
	 * Private: only getInstance builds the manager. The order matters. The notifier and listener
	 * list must exist before the broadcast registration, which can lead to callbacks, and before
	 * the four delete listeners are added.
	 */
	@SuppressLint("UseSparseArrays") private DownloadTaskManager(BroadcastManager engine, QBPluginFactory pluginFactory, 
			IQBPluginService pluginService, TaskNotifierConfig cfg,Context applicationContext) {
		BrowserEngine.getInstance().getSkinManager();
		this.engineHost = engine;
		this.pluginFactory = pluginFactory;
		this.pluginService = pluginService;
		// Keeps the application context, not the caller's context, because the singleton lives for
		// the whole process.
		this.appContext = applicationContext.getApplicationContext();
		// Read once here. addRequest and onTaskCompleted consult ThunderConfig.sEnabled later.
		ThunderConfig.sEnabled = BrowserEngine.getInstance().getThunderConfig(this.appContext).isThunderEnabled();
		this.taskNotifier = new TaskNotifier(this,cfg);
		this.deleteListeners = new LinkedList<TaskDeleteListener>();
		taskCreator = new TaskCreator(this);
		// From here on, package and connectivity broadcasts arrive in onBroadcastReceiver.
		this.engineHost.addBroadcastListener(this);
		// Delete listeners are called in the order they are registered here.
		registerDeleteListener(AccessibilityDownloadListener.getInstance());
		registerDeleteListener(new RecommendAppListener());
		registerDeleteListener(DownloadStatListener.getInstance());
		registerDeleteListener(new DownloadHistoryListener(this));
		is3gOr2g =  Apn.is3GOr2GMode();
		// 初始化后台db提交任务线程
        if (dbHandlerThread == null)
        {
        	// One named worker thread, so row writes and resumes posted to messageHandler run in
        	// posting order and never on the caller's thread.
        	dbHandlerThread = new HandlerThread("download_dbthread");
        	dbHandlerThread.start();
        }

        if (messageHandler == null)
        {
			messageHandler = new Handler(dbHandlerThread.getLooper(),new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					// msg.obj must be a DownloadTask. A message without a task is ignored whatever
					// its code.
					DownloadTask task = (DownloadTask)msg.obj;
					if(task != null) {
						switch (msg.what) {
						case 0x1: {
							// The write holds the task's monitor, so code that also locks the task
							// cannot change its fields in the middle of the write.
							synchronized(task) {
								DownloadProviderHelper.updateTask(task);
							}
							break;
						}
						case 0x2:
						{
							// Message 2 comes from postTaskMessage: the resume is not silent and
							// counts as visible for the started toast.
							resumeTask(task,false,true);
							break;
						}
						default:
							break;
						}
					}
					// Returning false lets the Handler's own handleMessage run as well, and that
					// does nothing for a plain Handler.
					return false;
				}
			});
        }
	}
	
	/**
	 * Synchronized lazy creation. Later calls return the first instance and ignore their
	 * arguments.
	 */
	public static synchronized DownloadTaskManager getInstance(BroadcastManager engine, QBPluginFactory pluginFactory, 
			IQBPluginService pluginService, TaskNotifierConfig cfg,Context applicationContext) {
		if(sInstance == null) {
			sInstance = new DownloadTaskManager(engine, pluginFactory, pluginService, cfg,applicationContext);
		}
		
		return sInstance;
	}
	
	public Context getContext(){
		return this.appContext;
	}
	/**
	 * Returns the tasks whose hidden flag equals the argument, so false gives the visible tasks.
	 * It reads the whole table on every call.
	 */
	public List<DownloadTask> loadTasksByFlag(boolean downloadold){
		List<DownloadTask> result = new LinkedList<DownloadTask>();
		List<DownloadTask> tasks = loadAllTasks();
		if(tasks != null) {
			for(DownloadTask task:tasks) {
				if(task.isHidden() == downloadold) {
					result.add(task);
				}
			}
		}
		return result;
	}
	/**
	 * The tasks not finished yet (any status but 3, 7, 8 and 9) whose hidden flag equals hidden,
	 * oldest first.
	 */
	public List<DownloadTask> getUnfinishedTasks(boolean hidden){
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		Cursor cursor = null;
		try {
			cursor = DownloadProviderHelper.queryUnfinishedTasks();
			if(cursor != null) {
				while(cursor.moveToNext()) {
					DownloadTask task = DownloadDbUtils.fromCursor(this.appContext, cursor);
					if(task.isHidden() == hidden)
						result.add(task);
				}
			}
		} catch(Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Reads every row in the order the provider returns them. An exception stops the reading, and
	 * the rows read so far are returned. The result is never null.
	 */
	public List<DownloadTask> loadAllTasks(){
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		Cursor cursor = null;
		try {
			// The cursor is closed in finally, whether the read succeeds or fails.
			cursor = DownloadProviderHelper.queryAllTasks();
			if(cursor != null) 	
			{
				while(cursor.moveToNext()) {
					DownloadTask newTask = DownloadDbUtils.fromCursor(this.appContext, cursor);
					result.add(newTask);
				}
			}
			
		} catch(Exception e) {
			
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	public TaskCreator getTaskCreator(){
		return taskCreator;
	}
	public TaskNotifier getTaskNotifier(){
		return taskNotifier;
	}
	/**
	 * Synchronized and guarded by serviceStarted, so repeated calls, including the lazy call in
	 * addRequest, register the observer and start the service only once.
	 */
	public synchronized void startService()
	{
		
		if(!serviceStarted) 
		{
			
			// Makes this manager the receiver of the service's task events and of its callbacks,
			// notifyLength and showToast.
			DownloadServiceBridge.getInstance().addTaskObserver((TaskObserver)this);
			DownloadServiceBridge.getInstance().setServiceCallback((DownloadServiceBridge.ServiceCallback)this);
			DownloadSettings.downloadKey = BrowserEngine.getInstance().getSettingPreferences().getDownloadKey();
			// TaskCursorHelper copies tasks through cloneTask from now on.
			TaskCursorHelper.sTaskCloner = this;
			apkDownloaded = BrowserEngine.getInstance().getSettingPreferences().getPreferences().getBoolean("key_apk_has_downloaded", false);
			
		    // The flag is written under serviceLock, the lock isServiceStarted reads it under.
		    synchronized (serviceLock)
		    {
	            Intent intent = new Intent(appContext,QBDownloadService.class);
	            appContext.startService(intent);
	            QBDownloadService.listener = new QBDownloadService.TaskCallback(){
					@Override
					public void onTaskBlocked(DownloadTask task) {
						// The reason passed to the blocked notification is 1, or 2 when flag
						// 262144 is set. notifyPendingTasks uses the same bit to split its failure
						// counts.
						int reasonType = 1;
						if(task.hasFlag(262144)){
							reasonType = 2;
						}
						taskNotifier.showBlockedNotification(reasonType);
					}
		        };
        	
	            serviceStarted = true;
		    }
		    // The binder is set after the flag, so anything reaching it finds the service already
		    // marked started.
		    DownloadServiceProxy.getInstance(appContext).setDownloadService(new DownloadServiceBinder());
		} 
	}
	/**
	 * Reads serviceStarted under serviceLock. resetTask and the other checks read the field
	 * directly.
	 */
	public boolean isServiceStarted()
	{
		boolean started = false;
	    synchronized (serviceLock)
	    {
	        started = serviceStarted;
	    }
	    return started;
	}
	/**
	 * The observer gets events only for tasks whose URL equals key exactly.
	 */
	public void registerObserverForUrl(String key,TaskObserver observer)
	{
	    TaskObserverHub.getInstance().addObserver(key,observer);
	}
	
	/**
	 * Removes the observer from every key it is registered under, just as unregisterObserver does.
	 */
	public void unregisterObserverForUrl(String key, TaskObserver observer)
	{
	    TaskObserverHub.getInstance().removeObserver(observer);
	}
	/**
	 * Duplicates, judged by equals, are not added twice.
	 */
	public void registerDeleteListener(TaskDeleteListener listener) {
		synchronized (this.deleteListeners) {
			if(!this.deleteListeners.contains(listener)) {
				this.deleteListeners.add(listener);
			}
		}
	}
	/**
	 * Called by notifyLength with the running task found by URL, which may be null. Every listener
	 * gets the same values.
	 */
	public void notifyTaskLength(DownloadTask task, long currentLen,long totalLen) {
		synchronized (this.deleteListeners) {
			for(TaskDeleteListener listener:this.deleteListeners) {
				listener.notifyTaskLength( task, currentLen, totalLen);
			}
		}
	}
	/**
	 * Default observers receive events for any task whose URL has no observers of its own.
	 */
	public void registerObserver(TaskObserver observer)
	{
	    TaskObserverHub.getInstance().addDefaultObserver(observer);
	}
	
	public void unregisterObserver(TaskObserver observer)
	{
	    TaskObserverHub.getInstance().removeObserver(observer);
	}
	public boolean hasUrlRecord(String url) {
		 if(DownloadProviderHelper.getRunningTaskByUrl(url) != null) {
		 }
		 return false;
	}
	/**
	 * Adds up the total sizes of status-0 tasks whose size is known. For example, status-0 tasks
	 * of 5,000,000 and 3,000,000 bytes, plus one status-0 task of unknown size 0 and one status-2
	 * task, give 8,000,000.
	 */
	public long getTotalUnfinishedSize() {
	    long size = 0L;
	    
	    List<DownloadTask> list = loadAllTasks();
	    if (list != null)
	    {
	        for (DownloadTask t : list)
	        {
	            if ((t != null) && (t.getStatus() == 0) && (t.getTotalSize() > 0L)) {
	                size += t.getTotalSize();
	            }
	        }
	    }
	    return size;
	}
	/**
	 * A size of zero or less always counts as fitting. Otherwise free space minus the unfinished
	 * total minus a 2048-byte margin must exceed the size. For example, 10,000,000 free, 3,000,000
	 * unfinished and a request of 6,000,000 give 6,997,952, which is more than 6,000,000, so the
	 * answer is true.
	 */
	public boolean hasSpaceFor(long bytes) {
	    boolean enough = true;
	    if (bytes > 0L)
	    {
	    	long unfinishedSize = getTotalUnfinishedSize();
	        if ((bytes > 0L) && (AppUtils.getAvailableSpace(null) - unfinishedSize - 2048L > bytes)) {
	            enough = true;
	        } else {
	            enough = false;
	        }
	    }
	    return enough;
	}
	/**
	 * Main entry for new downloads. It returns the created task, or null when the request is
	 * rejected, left to a dialog, or refused by buildTask. request.callback hears about creation
	 * or cancellation.
	 */
	public DownloadTask addRequest(DownloadRequest request){
		DownloadTask result = null;
		// A request needs a URL or a web URL. Without both it is refused with a toast.
		if((request == null) || ((TextUtils.isEmpty(request.url)) && (TextUtils.isEmpty(request.webUrl))))
		{
			// Requests with bit 0x40000000 set report a GAME_RESERVATION_DEBUG event naming each
			// rejection path, here and in buildTask and addTask.
			if(request != null && (request.flag & 0x40000000) != 0) 
			{
				HashMap<String,String> statParam = new HashMap<String,String>();
				statParam.put("errorType", "url and weburl are both null.");
				StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
			}
			Toast2.showText(SkinStrings.getString(R.string.download_no_url), 0);
			return result;
		}
		
		// Starts the service lazily, so a request that arrives before startService still gets a
		// running service.
		if(!isServiceStarted()) 
		{
		    startService();
		}
		// URLs that UrlCheckUtils marks as thunder URLs are refused while ThunderConfig.sEnabled
		// is false. The user gets a dialog, and no task is made.
		if(!ThunderConfig.sEnabled && UrlCheckUtils.isThunderUrl(request.url))
		{
			// The message depends only on whether this plugin folder exists.
			final String downloadDir = PluginDirs.getPluginDir(getContext()) + File.separator + "com.xunlei.downloadplatforms.qqbrower" + File.separator;
			// The dialog is built on the main looper, 200 ms later, because addRequest may be
			// called from a worker thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					String content = "";
		            if (TextUtils.isEmpty(downloadDir))
		            {
		                content = SkinStrings.getString(R.string.download_thunder_plugin_missing);
		            }
		            else if (new File(downloadDir).exists())
		            {
		                content = SkinStrings.getString(R.string.download_thunder_plugin_present);
		            }
		            else
		            {
		                content = SkinStrings.getString(R.string.download_thunder_plugin_missing);
		            }
		            final DialogBuilder builder = new DialogBuilder();
		            builder.setPositiveButton(SkinStrings.getString(R.string.navi_card_limit_ok), 1);
			        builder.setMessage(content);
		            final ButtonDialog xunleiDialog = builder.create();
		            xunleiDialog.setButtonListener(new View.OnClickListener() {
				            @Override
							public void onClick(View v)
				            {
				                switch (v.getId())
				                {
				                    // View id 100 is the positive button, as in showNetworkDialog,
				                    // where 101 is the negative one.
				                    case 100: 
				                        xunleiDialog.dismiss();
				                        break;
				                }
				            }
				        });
			        xunleiDialog.show();
				}
			},200);
			if((request.flag & 0x40000000) != 0) {
				HashMap<String,String> statParam = new HashMap<String,String>();
				statParam.put("errorType", "url is xunlei url.");
				StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
			}
			return result;
		}
		SettingPreferences pref = BrowserEngine.getInstance().getSettingPreferences();
		// First mobile-data gate. It applies when the dialog switch, the "limit non-Wi-Fi"
		// preference and a 2G/3G connection all hold, bit 0x40000000 is clear, and fromWhere is 1,
		// 3 or 6.
		if (show3gDialog && ((request.flag & 0x40000000) == 0) && 
			pref.isDownloadLimitNonwifi() && Apn.is3GOr2GMode() && 
			((request.fromWhere == 1) || (request.fromWhere == 3) || (request.fromWhere == 6)))
		{
			// Source 3 is not asked. The task is built at once, and a toast warns that it uses
			// mobile data.
			if(request.fromWhere == 3)
			{
				Toast2.show(R.string.download_on_mobile_data, 1);
				result = buildTask(request);
				if ((result != null) && (!TextUtils.isEmpty(request.iconUrl)))
				{
    				result.setIconUrl(request.iconUrl);
    				// The icon is fetched and stored under the task's folder and file name, where
    				// its thumbnail is kept.
    				ImageLoadHelper.loadAndSave(result.getIconUrl(), result.getFileFolderPath(), result.getFileName());
				}
    			if(request.callback != null) {
    				request.callback.onTaskCreated(result);
    			}
			}
			else {
				if((request.flag & 0x40000000) != 0) {
					HashMap<String,String> statParam = new HashMap<String,String>();
					statParam.put("errorType", "show 2g3g dialog 1.");
					StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
				}
				// The user decides in the dialog, and this call returns null.
				this.taskNotifier.showMobileNetworkDialog(request);
			}
		}
		else if(show3gDialog && pref.isDownloadLimitNonwifi() && Apn.is3GOr2GMode()
				&& request.managed && !request.showDialog && !request.directDownload && ((request.flag & 0x20) == 0) && ((request.flag & 0x40000000) == 0))
		{
			if((request.flag & 0x40000000) != 0) {
				HashMap<String,String> statParam = new HashMap<String,String>();
				statParam.put("errorType", "show 2g3g dialog 2.");
				StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
			}
			this.taskNotifier.showMobileNetworkDialog(request);
		}
		else {
			// Neither gate applies, so the task is built at once, with its icon and the creation
			// callback.
			result = buildTask(request);
			if ((result != null) && (!TextUtils.isEmpty(request.iconUrl)))
			{
				result.setIconUrl(request.iconUrl);
				ImageLoadHelper.loadAndSave(result.getIconUrl(), result.getFileFolderPath(), result.getFileName());
			}
			if(request.callback != null) {
				request.callback.onTaskCreated(result);
			}
		}
		return result;
	}
	/**
	 * Turns a request into a task or a dialog. It returns null when storage checks refuse the
	 * request, when the dialog path is taken, or when a paused task is resumed instead.
	 */
	DownloadTask buildTask(DownloadRequest request) {
		DownloadTask result = null;
		// Either of bits 0x40000000 and 0x80000000 turns off opening the file after the download.
		if((request.flag & 0x40000000) != 0) {
			request.autoOpen = false;
		}
		if((request.flag & 0x80000000) != 0) {
			request.autoOpen = false;
		}
		// A matching referer on Wi-Fi skips the download dialog.
		if(!TextUtils.isEmpty(request.referer) && Apn.isWifiMode() && 
				request.referer.contains("http://video.example/d/downapp.html?ptag=87&islogo=1")) {
			request.showDialog = false;
		}
		// A video file on a supported CPU over Wi-Fi prepares plugin session 1 before the download
		// starts.
		if(FileTypeUtils.isVideoFile(request.fileName,null) && CpuInfoUtils.isSupportedCPU() && Apn.isWifiMode()){//初始化插件
			QBZipPluginSessionManager.getInstance(BrowserEngine.getInstance().getContext()).getPluginSession(1, null).prepare();
		}
		if(FileTypeUtils.isReaderFile(request.fileName, null) && Apn.isWifiMode()) {
			ReaderManager.getInstance().preload();
		}
		// Storage is checked only when no dialog will follow and the file is not a video. The
		// dialog path and video files skip these checks.
		if ((!request.showDialog) && (!FileTypeUtils.isVideoFile(request.fileName, request.mimeType)))
		{
		    // With a second SD card, a shortage shows the SD-card dialog, so the user can choose
		    // where to save, and the request is cancelled.
		    if ((SdcardUtils.hasMultipleSdcards()) && (SdcardUtils.getSecondarySdcard() != null))
		    {
		        SettingPreferences pref = BrowserEngine.getInstance().getSettingPreferences();
		        if (!hasSpaceFor(request.fileSize))
		        {
		            this.taskNotifier.showSdcardDialog(request, false);
		            if (request.callback != null) {
		            	request.callback.onTaskCancelled(request);
		            }
		            if((request.flag & 0x40000000) != 0) {
		    			HashMap<String,String> statParam = new HashMap<String,String>();
		    			statParam.put("errorType", "sdcard error 1.");
		    			StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
		    		}
		            return result;
		        }
		        // On API 19 and up, when the download key is 1 or 2, the SD-card switch dialog is
		        // shown once, because the preference is cleared right here. The request is
		        // cancelled in that case too.
		        if ((ActivityUtils.getSdkVersion() >= 19) && (pref.isNeedNotifySdcardSwitch()) && ((pref.getDownloadKey() == 1) || (pref.getDownloadKey() == 2)))
		        {
		            this.taskNotifier.showSdcardDialog(request, true);
		            pref.setNeedNotifySdcardSwitch(false);
		            if (request.callback != null) {
		            	request.callback.onTaskCancelled(request);
		            }
		            if((request.flag & 0x40000000) != 0) {
		    			HashMap<String,String> statParam = new HashMap<String,String>();
		    			statParam.put("errorType", "sdcard error 2.");
		    			StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
		    		}
		            return result;
		        }
		    }
		    else if (!hasSpaceFor(request.fileSize))
		    {
		        Toast2.showText(SkinStrings.getString(R.string.download_no_space), 0);
		        if (request.callback != null) {
		        	request.callback.onTaskCancelled(request);
		        }
		        if((request.flag & 0x40000000) != 0) {
	    			HashMap<String,String> statParam = new HashMap<String,String>();
	    			statParam.put("errorType", "sdcard error 3.");
	    			StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
	    		}
		        return result;
		    }
		}
		// Unmanaged requests bypass addTask and the provider. The task runs on its own thread with
		// the request's observer.
		if (!request.managed)
		{
			result = createAndStartTask(request.url, request.observer, request.fileFolderPath, request.fileName, request.needNotify);
		}
		else
		{
			// Any task type but 99 is handed to TaskCreator, without the dialog path below.
			if (request.taskType != 99)
			{
				result = getTaskCreator().createTask(request, request.taskIdListener, false);
			}
			else
			{
				if (request.directDownload)
				{
					// A direct download reuses or replaces the task for its URL with no dialog.
					result = createDirectTask(request);
				}
				else
				{
					if (request.showDialog) {
						// The dialog route returns null. The task is made later, from the dialog,
						// through addTaskFromDialog.
						dispatchTask(request, request.taskIdListener);
					}
					else
					{
						if((request.flag & 0x40000000) != 0) {
							request.showStartToast = false;
						}
						DownloadTask t = createTaskObject(request);
						DownloadTask oldTask = findTaskByUrl(request.url);
						// An older task for this URL is deleted, together with its file, when it
						// cannot be reused or overwrite is requested. Otherwise it stays, and
						// addTask treats the new object as a duplicate.
						if ((oldTask != null) && ((!oldTask.isReusable()) || (request.overwrite))) {
							deleteTask(oldTask.getTaskId(), true);
						}
						String annotation = request.forceAnnotation;
						if (!TextUtils.isEmpty(annotation)) {
		                    t.setAnnotation(annotation, true);
						}
				    
						// restartTask picks a free file name and calls addTask. A duplicate comes
						// back unchanged, with id -1.
						result = restartTask(t);
						// An id of -1 means no row was made for t. The running copy is preferred,
						// and otherwise the latest stored row for the URL.
						if ((result != null) && (result.getTaskId() == -1)) {
							DownloadTask existing = DownloadProviderHelper.getRunningTaskByUrl(request.url);
							result = (existing != null) ? existing : findTaskByUrl(request.url);
						}
						if (result != null)
						{
							this.taskNotifier.showTaskAddedToast(request);
							result.setShowStartToast(request.showStartToast);
							result.setAutoOpen(request.autoOpen);
							result.setDownloadSource(request.downloadSource);
							// Here result is an existing task rather than the new object, so its
							// state decides what happens next.
							if ((result != t) && (result != null))
							{
								byte status = result.mStatus;
								// Statuses 1, 2, 4, 5 and 6 are restarted through resetTask, or
								// marked as waiting when the task is Wi-Fi-only and Wi-Fi is off.
								// The download is recorded, and the method returns early, skipping
								// the Wi-Fi check below.
								if ((status == 1) || (status == 2) || (status == 6) || (status == 5) || (status == 4))
								{
									if (((!result.isWifiOnly()) && (!result.isWaitingWifi())) || (Apn.isWifiMode())) {
										resetTask(result.getTaskId());
									}else {
										result.setWaitingNetwork(true, true);
									}
									BrowserEngine.getInstance().getDownloadRecorder().record(request.url, request.referer, request.fileName, 1, null, false);
									return result;
								}
								// Status 11, the status markTaskPaused sets, is resumed through
								// the task itself, and null is returned.
								if (status == 11) {
									result.resumeFromUser();
									return null;
								}
							}
							// A Wi-Fi-only task started off Wi-Fi is paused and marked as waiting
							// for a network, so resumeNetworkTasks can restart it when Wi-Fi comes
							// back.
							if((result.isWifiOnly() || result.isWaitingWifi()) && !Apn.isWifiMode()) {
								markTaskPaused(result.getTaskId());
								result.mStatus = 6;
								result.setWaitingNetwork(true, true);
							}
						}
					}
				}
			}
		}
		return result;
	}
	/**
	 * Calls setDownloaded on every stored task, loaded fresh from the table.
	 */
	public void setAllTasksFlag(boolean isdownloaded){
		List<DownloadTask> tasks = loadAllTasks();
		if(tasks != null) {
			for(DownloadTask task:tasks) {
				task.setDownloaded(isdownloaded);
			}
		}
	}
	public void addTaskFromDialog(DownloadRequest request, boolean isFromDownloadListActivity) {
		addTaskFromDialog(request,isFromDownloadListActivity,false);
	}
	/**
	 * Runs after the download dialog. The first stored task whose URL matches case-insensitively
	 * gets a notification again and may be renamed to the name the user chose.
	 */
	public void addTaskFromDialog(DownloadRequest request, boolean isFromDownloadListActivity,boolean isElementDownload) {
		String url = request.url;
		if(!TextUtils.isEmpty(url)) {
			List<DownloadTask> tasks = loadAllTasks();
			if(tasks != null) 
			{
			    for (DownloadTask t : tasks)
			    {
			        if (url.equalsIgnoreCase(t.getTaskUrl()))
			        {
			            if (isFromDownloadListActivity) {
			                renameTaskFile(request.url, request.fileName);
			            }
			            t.setNotificationHidden(false, true);
			            if ((!t.isNotificationHidden()) && (!t.isHidden())) {
			                notifyTaskStatus(t);
			            }
			            break;
			        }
			    }
			}
			// Also looks at the first row for the exact URL. A temporary task there gets the same
			// rename and notification treatment.
			DownloadTask oldTask = queryTaskByUrl(url);
		    if ((oldTask != null) && (oldTask.isTemporary()))
		    {
		        if (isFromDownloadListActivity) {
		            renameTaskFile(request.url, request.fileName);
		        }
		        oldTask.setNotificationHidden(false, true);
		        if ((!oldTask.isNotificationHidden()) && (!oldTask.isHidden())) {
		            notifyTaskStatus(oldTask);
		        }
		    }
			// The task itself is unhidden unless this is an element download, the request waits
			// for Wi-Fi, or the task is temporary.
			if((!isElementDownload) && (oldTask != null) && (!request.autoStartOnWifi) && (!oldTask.isTemporary())&&oldTask.isHidden()) {
				oldTask.setHidden(false, true);
			}
		}
	}
	/**
	 * Only two statuses lead to prompts. Status 3 updates the notification and may show the
	 * completion prompt. Status 5 updates it and may show the failure summary.
	 */
	private void notifyTaskStatus(DownloadTask task)
	{
	    byte status = task.getStatus();
	    if (status == 3)
	    {
	        if (!task.isHidden())
	        {
	            this.taskNotifier.updateNotification(task);
	            // Reads and resets autoStartFlag, the same pattern onTaskCompleted uses.
	            boolean b = this.autoStartFlag;
	            this.autoStartFlag = true;
	            if ((b) && (task.shouldPromptOnComplete())) {
	                this.taskNotifier.showCompletedPrompt(task);
	            }
	        }
	    }
	    else if ((status == 5) && 
	    	(!task.isHidden()))
	    {
	      this.taskNotifier.updateNotification(task);
	      if (this.autoStartFlag) {
	        notifyPendingTasks(task);
	      }
	    }
	}
  
  /**
   * Counts visible tasks with status 5, split by flag 262144. For example, two plain failures and
   * one flagged failure show a summary with 2 and 1. With no failures nothing is shown.
   */
  private void notifyPendingTasks(DownloadTask task)
  {
    List<DownloadTask> list = loadTasksByFlag(false);
    if ((list == null) || (list.isEmpty())) {
      return;
    }
    int count = 0;
    int serviceCount = 0;
    for (DownloadTask t : list) {
      if ((t != null) && (!t.isHidden()) && (t.getStatus() == 5)) {
        if (t.hasFlag(262144)) {
          serviceCount++;
        } else {
          count++;
        }
      }
    }
    if (count + serviceCount == 0) {
      return;
    }
    this.taskNotifier.showFailedNotification(count, serviceCount, task);
  }
	/**
	 * Deletes many tasks in one provider call. The listener argument is not called.
	 */
	public void deleteTasks(final ArrayList<Integer> ids, boolean deleteFile, TaskEventListener listener,
			ArrayList<File> declaredFiles, final ArrayList<String> annotations){
		// Video sync and annotation-cache removal run on a new thread, and this method does not
		// wait for them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IVideoDataManager videoManger = BrowserEngine.getInstance().getVideoDataManager();
				if(videoManger != null) {
					videoManger.syncDownloadTaskStatus(ids);
				}
				BrowserEngine.getInstance().getDownloadRecorder().getAnnotationCache().remove(annotations);
			}
        }).start();
		for(Integer id:ids) 
		{
			// Only tasks the provider holds as running get thumbnail removal, delete-listener
			// calls and a notification update. All ids still reach updateStatusForIds.
			DownloadTask task = DownloadProviderHelper.getRunningTask(id.intValue());
			if(task != null) {
				String destFile = task.getFileFolderPath();
				DownloadSettings.deleteThumbnail(task.getFileName(),destFile);
				DownloadRequest request = new DownloadRequest();
				request.taskId = task.getTaskId();
		        request.operation = 7;
		        request.isCompleted = task.getStatus() == 3;
		        request.flag = task.getFlag();
		        request.annotation = task.getAnnotation();
		        request.fileFolderPath = task.getFileFolderPath();
		        request.fileName = task.getFileName();
		        request.url = task.getTaskUrl();
		        request.startTime = task.getStartTime();
		        synchronized (this.deleteListeners) {
					for(TaskDeleteListener listener1:this.deleteListeners) {
						listener1.notifyTaskDeleted(request);
					}
				}
		        this.taskNotifier.updateNotification(task);
			}
		}
		// Row updates happen after every listener has been told.
		DownloadProviderHelper.updateStatusForIds(ids, deleteFile, declaredFiles, annotations);
	}
	/**
	 * Stores a batch of new tasks and returns the provider's result. It removes entries from the
	 * caller's list and returns null for a null or empty list.
	 */
	public ArrayList<DownloadTask> saveTasks(ArrayList<DownloadTask> tasks) {
		ArrayList<DownloadTask> dbTasks = null;
		if(tasks == null || tasks.isEmpty()) {
			return dbTasks;
		}
		for(Iterator<DownloadTask> iter = tasks.iterator();iter.hasNext();) {
			DownloadTask t = iter.next();
			// A task with an id already has a row, so it is dropped, as are nulls and duplicates
			// by URL.
			if ((t == null) || (t.getTaskId() != -1))
			{
				iter.remove();
			} 
			else if (isDuplicateTask(t))
			{
				iter.remove();
			}
			else {
				// A free file name is chosen before insertion, so an existing file with the same
				// name is not overwritten.
				String newName = FileUtils.renameFileIfExist(t.getFileFolderPath(), t.getFileName());
				t.setFileName(newName, false);
				t.setCreateDate(System.currentTimeMillis(), false);
				if (!TextUtils.isEmpty(t.getIconUrl())) {
					ImageLoadHelper.loadAndSave(t.getIconUrl(), t.getFileFolderPath(), t.getFileName());
	          	}
			 }
		}
		dbTasks = DownloadProviderHelper.insertTasksBatch(tasks);
		return dbTasks;
	}
	/**
	 * Restarts one task if the service has started. The waiting-network flag is always cleared.
	 */
	public void resetTask(int id)
	{
	    if ((id != -1) && (this.serviceStarted))
	    {
	      DownloadTask task = getTaskById(id);
	      if (task != null)
	      {
	        task.setWaitingNetwork(false, false);
	        // Only statuses 4, 5 and 6 go back to status 0. Other statuses keep their value.
	        if ((task.getStatus() == 6) || 
	          (task.getStatus() == 5) || (task.getStatus() == 4))
	        {
	          task.setStatus((byte) 0);
	          SettingPreferences pref = BrowserEngine.getInstance().getSettingPreferences();
				if (!task.isHidden() && show3gDialog && pref.isDownloadLimitNonwifi() && Apn.is3GOr2GMode()) {
					Toast2.show(R.string.download_on_mobile_data, 1);
				}
	        }
	      }
	    }
	  }

	  /**
	   * Sets a running task to status 11 and updates its notification. It returns null when the
	   * service has not started or the task is not running.
	   */
	  public DownloadTask markTaskPaused(int id)
	  {
	    DownloadTask task = null;
	    if (!this.serviceStarted) {
	      return task;
	    }
	    task = DownloadProviderHelper.getRunningTask(id);
	    if (task != null)
	    {
	      task.setStatus((byte) 11);
	      this.taskNotifier.updateNotification(task);
	      if (!task.isTemporary())
	      {
	        // The statistics copy is taken inside the runnable, so it shows the task as it is when
	        // the runnable runs, not at the moment of pausing.
	        final DownloadTask copy = task;
	        BackgroundExecutor.getInstance().execute(new Runnable()
	        {
	          @Override
	          public void run()
	          {
	            final DownloadTask copyOfCopy = new DownloadTask(copy);
	            // ret -1 leaves B22 empty. noSpace true makes B10 "2" and B7 "1".
	            DownloadTaskManager.this.recordTaskStat(copyOfCopy, -1, true, true, false, -1, -1, -1L, -1L);
	          }
	        });
	      }
	    }
	    return task;
	  }

	  /**
	   * Rebuilds a stored task and sets it to status 10. It returns null when the service has not
	   * started, when the row is missing or unreadable, or when a finished video is open in a
	   * player.
	   */
	  public DownloadTask restoreTask(int id)
	  {
	    DownloadTask task = null;
	    if (!this.serviceStarted) {
	      return task;
	    }
	    DownloadTask curTask = getTaskById(id);
	    // A finished video that is open in an active player is not restored. The user gets a toast
	    // instead.
	    if(curTask != null && (curTask.isVideoTask() || curTask.isStreamVideoTask())
	    		&& curTask.getStatus() == 3
	    		&& VideoManager.getInstance().getActivePlayer(curTask.getTaskUrl()) != null)
	    {
    		Toast2.showText(SkinStrings.getFormattedString(R.string.download_in_use_by_player,
    				new Object[]{curTask.getFileName()}), 1);
    		return null;
	    }

	    Cursor cursor = null;
	    try{
	    	cursor = DownloadProviderHelper.queryTaskById(id);
		    // A null cursor throws inside the try. Any exception here is swallowed and leaves task
		    // null.
		    if (cursor.moveToFirst())
		    {
		    	String fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
		    	String fileFolder = cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath"));
				int index_etag = cursor.getColumnIndexOrThrow("etag");
				int index_threadnum = cursor.getColumnIndexOrThrow("threadnum");
				int index_annotation = cursor.getColumnIndexOrThrow("annotation");
				int index_annotationext = cursor.getColumnIndexOrThrow("annotationext");
				int index_extend1 = cursor.getColumnIndexOrThrow("extend_1");
				int index_extend2 = cursor.getColumnIndexOrThrow("extend_2");
				int index_extend3 = cursor.getColumnIndexOrThrow("extend_3");
				int index_extend7 = cursor.getColumnIndexOrThrow("flag");
				int index_createdate = cursor.getColumnIndexOrThrow("createdate");
				int index_extend4 = cursor.getColumnIndexOrThrow("extend_4");
				int index_versionname = cursor.getColumnIndexOrThrow("versionname");
				int index_ext_flag = cursor.getColumnIndexOrThrow("ext_flag");
				int index_extend_7 =  cursor.getColumnIndexOrThrow("extend_7");
				int index_extend_8 =  cursor.getColumnIndexOrThrow("extend_8");
				// The flag column chooses the class: ExtDownloadTask with or without a toast, or a
				// plain DownloadTask. Each is built with id -1 and a downloaded size of 0.
				if(DownloadTask.isExtTaskWithToast(cursor.getInt(index_extend7))) {
					task = new ExtDownloadTask(true,-1,
							cursor.getString(cursor.getColumnIndexOrThrow("url")), fileName, fileFolder, 0L,
							cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")),
							(cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1), 
							cursor.getString(cursor.getColumnIndexOrThrow("referer")),
							cursor.getInt(cursor.getColumnIndexOrThrow("flag")),false);
				}else if(DownloadTask.isExtTaskWithoutToast(cursor.getInt(index_extend7))) {
					task = new ExtDownloadTask(false,-1, cursor.getString(cursor.getColumnIndexOrThrow("url")), 
							fileName, 
							fileFolder, 0L,
							cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")),
							(cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1), 
							cursor.getString(cursor.getColumnIndexOrThrow("referer")), 
							cursor.getInt(cursor.getColumnIndexOrThrow("flag")), false);
				}
				else
				{
					task = new DownloadTask(this.appContext, -1, cursor.getString(cursor.getColumnIndexOrThrow("url")), 
							fileName, 
							fileFolder, 0L, 
							cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")), 
							(cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1), 
							cursor.getString(cursor.getColumnIndexOrThrow("referer")), 
							cursor.getInt(cursor.getColumnIndexOrThrow("flag")), false);
				}
				task.setETag(cursor.getString(index_etag), false);
				task.setThreadNum(cursor.getInt(index_threadnum), false);
				task.setAnnotation(cursor.getString(index_annotation), false);
				task.setAnnotationExt(cursor.getString(index_annotationext), false);
				task.setPackageName(cursor.getString(index_extend1), false);
				task.setExtend2(cursor.getLong(index_extend2), false);
				task.setCreateDate(cursor.getLong(index_createdate), false);
				task.setOriginalUrl(cursor.getString(index_extend3), false);
				task.setPostData(cursor.getString(index_extend4), false);
				task.setVersionName(cursor.getString(index_versionname), false);
				task.setExtFlag(cursor.getLong(index_ext_flag), false);
				task.mExtend7 = cursor.getString(index_extend_7);
				task.setExtend8(cursor.getString(index_extend_8));
		    }
	    }catch(Exception e){
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}


	    // The statistic is recorded only for tasks whose status is not 3. It uses ret 0 and
	    // fileExist true, which give B10 "2" and B7 "0".
	    if (task != null)
	    {
	      if (task.getStatus() != 3)
	      {
	        final DownloadTask t = new DownloadTask(task);
	        BackgroundExecutor.getInstance().execute(new Runnable()
	        {
	          @Override
	          public void run()
	          {
	        	  DownloadTaskManager.this.recordTaskStat(t, 0, true, false, true, -1, -1, -1L, -1L);
	          }
	        });
	      }
	      // The id is set only after the fields are copied, so the setters above, all called with
	      // false, do not write to the row.
	      task.setTaskId(id);
	      task.setStatus((byte) 10);
	      this.taskNotifier.updateNotification(task);
	    }
	    
	    return task;
	  }

	  /**
	   * Same loading as loadAllTasks, but over queryDoneTasks.
	   */
	  public List<DownloadTask> loadFinishedTasks()
	  { 
	    List<DownloadTask> result = new ArrayList<DownloadTask>();
		Cursor cursor = null;
		try {
			cursor = DownloadProviderHelper.queryDoneTasks();
			if(cursor != null) 	
			{
				while(cursor.moveToNext()) {
					DownloadTask newTask = DownloadDbUtils.fromCursor(this.appContext, cursor);
					result.add(newTask);
				}
			}
			
		} catch(Exception e) {
			
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	  }

	  /**
	   * Returns the first finished task whose annotation matches, ignoring case. An empty
	   * annotation gives null.
	   */
	  public DownloadTask findTaskByAnnotation(String annotation)
	  {
		  if(TextUtils.isEmpty(annotation)) {
			  return null;
		  }
	    List<DownloadTask> list = loadFinishedTasks();
	    if (list != null)
	    {
	      for (DownloadTask t : list)
	      {
	        if (annotation.equalsIgnoreCase(t.getAnnotation())) {
	          return t;
	        }
	      }
	    }
	    return null;
	  }

	  /**
	   * True when some stored task has this annotation, ignoring case, and status 5.
	   */
	  public boolean hasActiveTask(String annotation)
	  {
		  if(TextUtils.isEmpty(annotation)) {
			  return false;
		  }
	    List<DownloadTask> list = loadAllTasks();
	    if (list != null)
	    {
	      for (DownloadTask t : list)
	      {
	        if ((annotation.equalsIgnoreCase(t.getAnnotation())) && (t.getStatus() == 5)) {
	          return true;
	        }
	      }
	    }
	    return false;
	  }

	  /**
	   * Deletes every task with this annotation, with its file. It returns false for an empty
	   * annotation or when an exception stops the loop, and deletions already made stay made.
	   */
	  public boolean deleteTasksByAnnotation(String annotation)
	  { 
		  boolean succeeded = true;
		  if(TextUtils.isEmpty(annotation)) {
			  return false;
		  }
			Cursor cursor = null;
			try {
				cursor = DownloadProviderHelper.queryAllTasks();
				if(cursor != null) {
					int idIndex = cursor.getColumnIndexOrThrow("id");
					int annotationIndex = cursor.getColumnIndexOrThrow("annotation");
					while(cursor.moveToNext()) {
						if(annotation.equalsIgnoreCase(cursor.getString(annotationIndex))) {
							deleteTask(cursor.getInt(idIndex),true);
						}
					}
					
				}
			} catch (Exception e) {
				succeeded = false;
			}finally{
				if(cursor != null) {
					cursor.close();
				}
			}
		  
	      return succeeded;
	  }

	  /**
	   * Acts only on tasks the provider holds as running. Deleting the file sets status 9, keeping
	   * it sets 8. Then video sync, delete listeners, thumbnail removal and the notification
	   * follow, in that order.
	   */
	  public boolean deleteTask(int taskId, boolean deleteFile)
	  {
		  DownloadTask task = DownloadProviderHelper.getRunningTask(taskId);
		  if(task != null) {
			  if(deleteFile) {
				  task.setStatus((byte) 9);  
			  }
			  else {
	    		  task.setStatus((byte) 8);
			  }
			  IVideoDataManager videoManger = BrowserEngine.getInstance().getVideoDataManager();
			  if(videoManger != null) {
				  ArrayList<Integer> param = new ArrayList<Integer>();
				  param.add(taskId);
				  videoManger.syncDownloadTaskStatus(param);
			  }
			
			  // notify task delete listener
			  DownloadRequest request = new DownloadRequest();
			  request.taskId = taskId;
	          request.operation = 7;
	          if(task != null) {
	        	  request.isCompleted = task.getStatus() == 3;
	        	  request.flag = task.getFlag();
	        	  request.annotation = task.getAnnotation();
	        	  request.fileFolderPath = task.getFileFolderPath();
	        	  request.fileName = task.getFileName();
	        	  request.url = task.getTaskUrl();
	        	  request.startTime = task.getStartTime();
	          }
	          synchronized (this.deleteListeners) {
				  for(TaskDeleteListener listener:this.deleteListeners) {
					  listener.notifyTaskDeleted(request);
				  }
			  }
	          if(task != null) {
	        	  String destFile = task.getFileFolderPath();
				  DownloadSettings.deleteThumbnail(task.getFileName(),destFile);
	          }
			
	          this.taskNotifier.updateNotification(task);
		  }
	      return false;
	  }

	  /**
	   * Null when the task, its folder or its file name is missing.
	   */
	  public static File getTaskFile(DownloadTask t)
	  {
	    File file = null;
	    if (t != null)
	    {
	    	String path = t.getFileFolderPath();
	    	String fileName = t.getFileName();
	    	if((!TextUtils.isEmpty(path)) && (!TextUtils.isEmpty(fileName))) {
	    		file = new File(path,fileName);
	    	}

	    }
	    return file;
	  }

	  /**
	   * Inserts a new task. It returns null for a null task or one that already has an id. A
	   * duplicate by URL is returned unchanged with id -1, and otherwise the task gets the id the
	   * provider returns.
	   */
	  public DownloadTask addTask(DownloadTask task, boolean isResume)
	  {
	    if ((task == null) || (task.getTaskId() != -1))
	    {
	    	if(task != null && (task.mFlag & 0x40000000) != 0) {
    			HashMap<String,String> statParam = new HashMap<String,String>();
    			statParam.put("errorType", "add task error 1.");
    			StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
    		}
	    	return null;
	    }
	    if (isDuplicateTask(task)){
	      if((task.mFlag & 0x40000000) != 0) {
  			HashMap<String,String> statParam = new HashMap<String,String>();
  			statParam.put("errorType", "task is already here.");
  			StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
  		}
	    	return task;
	    }
	    else
	    {
	      if (!isResume) {
	        // A resumed task keeps its original creation date.
	        task.setCreateDate(System.currentTimeMillis(), false);
	      }
	      if((task.mFlag & 0x40000000) != 0) {
	    		HashMap<String,String> statParam = new HashMap<String,String>();
    			statParam.put("errorType", "add success.");
    			StatManager.getInstance().reportEvent("GAME_RESERVATION_DEBUG",statParam);
  		  }
	      task.setTaskId(DownloadProviderHelper.insertTask(task));
	      return task;
	    }
	  }

	/**
	 * Post tasks and tasks with an empty URL never count as duplicates. Otherwise a running task
	 * or any stored row with the same URL makes a duplicate, and an exception counts as no
	 * duplicate.
	 */
	private boolean isDuplicateTask(DownloadTask task)
	  {
		boolean isduplicate = true;
	    if (task.isPostTask()) {
	      return false;
	    }
	    
	    String taskUrl = task.getTaskUrl();
	    try{
	    	if(TextUtils.isEmpty(taskUrl)){
	    		return false;
	    	}
	    	if ((DownloadProviderHelper.getRunningTaskByUrl(taskUrl) == null) && (findTaskByUrl(taskUrl) == null)){
	    		isduplicate = false;
	    	}
	    }catch(Exception e){
	    	isduplicate = false;
	    }
	    return isduplicate;
	  }

	/**
	 * Builds an unpersisted task, attaches the caller's observer and this manager, and runs it on
	 * its own thread. showToast is stored in autoStartFlag for the next completion.
	 */
	private DownloadTask createAndStartTask(String url, TaskObserver observer, String targetFolder, String targetFileName, boolean showToast)
	{
	    this.autoStartFlag = showToast;
	    
	    DownloadTask t = new DownloadTask(this.appContext, url, targetFolder);
	    synchronized (t)
	    {
	      t.addObserver(observer);
	      t.addObserver(this);
	    }
	    
	    t.setNeedNotify(false, false);
	    t.setFileName(targetFileName, false);
	    Thread thread = new Thread(t, "download_startTask2");
	    // Priority 1 is Thread.MIN_PRIORITY.
	    thread.setPriority(1);
	    thread.start();
	    
	    return t;
	}

	/**
	 * Task type 1 gives an ExtDownloadTask with a toast, type 0 one without, and any other type a
	 * plain DownloadTask. All start with id -1, and their fields are set without writing.
	 */
	private DownloadTask createTaskObject(DownloadRequest req)
	  {
		if(req == null) {
			return null;
		}
		DownloadTask t;
		if(req.taskType == 1) {
			t = (DownloadTask)new ExtDownloadTask(true, -1, req.url, req.fileName, req.fileFolderPath, 0, req.fileSize, true, req.referer, req.flag, false);
			((ExtDownloadTask)t).setWebUrl(req.webUrl);
			((ExtDownloadTask)t).setExtInfo(req.extInfo);
		}
		else if(req.taskType == 0){
			t = (DownloadTask)new ExtDownloadTask(false, -1, req.url, req.fileName, req.fileFolderPath, 0, req.fileSize, true, req.referer, req.flag, false);
			((ExtDownloadTask)t).setWebUrl(req.webUrl);
			((ExtDownloadTask)t).setExtInfo(req.extInfo);
		}else {
			t = new DownloadTask(MttApplication.sContext, -1, req.url, req.fileName, req.fileFolderPath, 0, req.fileSize, true, req.referer, req.flag, false);
		}
	    t.mPersisted = true;
	    if (!TextUtils.isEmpty(req.packageName)) {
	      t.setPackageName(req.packageName, false);
	    }
	    t.setSupportResume(req.supportResume);
	    t.setAnnotation(req.annotation, false);
	    t.setAnnotationExt(req.annotationExt, false);
	    t.setPostData(req.postData, false);
	    t.setExtend2(req.extendValue, false);
	    t.setSourceType(req.sourceType);
	    if (!TextUtils.isEmpty(req.iconUrl)) {
	    	t.setIconUrl(req.iconUrl);
	    }
	    
	    return t;
	  }

	/**
	 * The tasks with these ids, by id.
	 */
	public ConcurrentHashMap<Integer, DownloadTask> getTasksByIds(ArrayList<Integer> ids)
	{
	  ConcurrentHashMap<Integer, DownloadTask> tasks = new ConcurrentHashMap<Integer, DownloadTask>();
	  for (DownloadTask task : loadAllTasks()) {
	    if (ids.contains(task.getTaskId()))
	      tasks.put(task.getTaskId(), task);
	  }
	  return tasks;
	}

	/**
	 * Looks only at the first row for the URL. It returns a new task carrying that row's name and
	 * folder when the row has status 3, and null otherwise.
	 */
	public DownloadTask getFinishedTaskByUrl(String url)
	{ 
	  DownloadTask newTask = new DownloadTask(this.appContext, url);
	  boolean isfinished = false;
	  Cursor cursor = null;
	  try{
		  cursor = DownloadProviderHelper.queryAllTasksByUrl(url);
		  if ((cursor != null) && (cursor.moveToFirst()))
		  {
		    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		    if (status == 3)
		    {
		      newTask.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("filename")), true);
		      newTask.setFileFolderPath(cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath")), true);
		      isfinished = true;
		    }
		  }
	  }
	  catch(Exception e){
	     
	  }finally{
		  if(cursor != null) {
			  cursor.close();
		  }
	  }
	  if (isfinished){
	    return newTask;
	  }
	  return null;
	}
	
	/**
	 * Adds operation 2 to the running task for this URL and writes the serialized operations.
	 * Without a running task it does nothing.
	 */
	public void saveTaskOperations(DownloadTask task)
	{
	    DownloadTask t = DownloadProviderHelper.getRunningTaskByUrl(task.getTaskUrl());
	    if (t != null)
	    {
	      t.mOperations.add(2, null);
	      ContentValues cv = new ContentValues();
	      cv.put("id", Integer.valueOf(t.getTaskId()));
	      cv.put("download_operations", t.mOperations.serialize());
	      
	      DownloadProviderHelper.updateValuesWithNotify(cv, true);
	    }
	  }

	/**
	 * Returns true when a rename is applied or queued. A running task gets a queued operation 1
	 * with a free name. A stored one is renamed now: its thumbnail moves and its queued operations
	 * are cleared.
	 */
	public boolean renameTaskFile(String taskUrl, String newFileName)
	  {
	    boolean succeeded = false;
	    DownloadTask t = DownloadProviderHelper.getRunningTaskByUrl(taskUrl);
	    if (t != null)
	    {
	      String oldFileName = t.getFileName();
	      if ((oldFileName != null) && (!oldFileName.equalsIgnoreCase(newFileName)) && 
	        (!FileUtils.isSameFileName(oldFileName, newFileName)))
	      {
	        succeeded = true;
	        newFileName = FileUtils.renameFileIfExist(t.getFileFolderPath(), newFileName);
	        t.mOperations.add(1, newFileName);
	        ContentValues cv = new ContentValues();
	        cv.put("id", Integer.valueOf(t.getTaskId()));
	        cv.put("download_operations", t.mOperations.serialize());
	        DownloadProviderHelper.updateValuesWithNotify(cv, true);
	      }
	    }
	    else
	    {
	      t = findTaskByUrl(taskUrl);
	      if (t != null)
	      {
	        String oldFileName = t.getFileName();
	        if ((oldFileName != null) && (!oldFileName.equalsIgnoreCase(newFileName)) && 
	          (!FileUtils.isSameFileName(oldFileName, newFileName)))
	        {
	          String newFullFileName = FileUtils.renameFileIfExist(t.getFileFolderPath(), newFileName);
	          Bitmap bitmap = DownloadSettings.readThumbnail(t.getFileName(), t.getFileFolderPath());
	          succeeded = true;
	          t.updateFileName(newFullFileName);
	          t.mOperations.clear();
	          if (bitmap != null) {
	            DownloadSettings.saveThumbnail(newFullFileName, t.getFileFolderPath(), bitmap);
	          }
	          ContentValues cv = new ContentValues();
	          cv.put("id", Integer.valueOf(t.getTaskId()));
	          cv.put("filename", newFullFileName);
	          cv.put("download_operations", "");
	          DownloadProviderHelper.updateValuesWithNotify(cv, true);
	        }
	      }
	    }
	    return succeeded;
	  }

	/**
	 * Picks a free file name. The name is written to the row only when the task already has an id,
	 * and then the task goes to addTask.
	 */
	public DownloadTask restartTask(DownloadTask task)
	{
	    String newFileName = FileUtils.renameFileIfExist(task.getFileFolderPath(), task.getFileName());
	    if (task.getTaskId() != -1) {
	      task.setFileName(newFileName, true);
	    } else {
	      task.setFileName(newFileName, false);
	    }
	    return addTask(task, false);
	}
	
	/**
	 * False when no row has this id.
	 */
	private boolean isStoredTaskHidden(int taskId) {
		DownloadTask stored = getTaskById(taskId);
		return (stored != null) && stored.isHidden();
	}
	public boolean isTaskRunning(String url) {
		DownloadTask task = findTaskByUrl(url);
		if(task != null) {
			return task.isRunning();
		}
		return false;
	}
	/**
	 * Reacts to a task whose URL may already be stored, with a dialog or toast by stored status,
	 * then inserts the object unless a matching post task was found. It returns true only for a
	 * silent call that finds a finished file on disk.
	 */
	public boolean resumeTask(DownloadTask object, boolean isSilent, boolean isVisible)
	{
	    Cursor cursor = null;
	    
	    boolean found = false;
	    boolean result = false;
	    
	    // Renames first, so the object aims at a free file name even when it is not inserted in
	    // the end.
	    object.setFileName(FileUtils.renameFileIfExist(object.getFileFolderPath(), object.getFileName()), false);
	    
	    String annotation = object.getPostData();
	    
	    String url = object.getTaskUrl();
	    int status;
	    try
	    {
	    	cursor = url == null ? null : DownloadProviderHelper.queryAllTasksByUrl(url);
		    if ((cursor != null) && (cursor.moveToFirst()))
		    {
		      found = true; 
		      int annotation_index = cursor.getColumnIndexOrThrow("extend_4");
		      String ann = cursor.getString(annotation_index);
		      // For a post task with post data, rows are walked until extend_4 matches, ignoring
		      // case. With rows "a=1" and "a=2" and post data "a=2", the second row is used. If
		      // none matches, found becomes false.
		      if ((object.isPostTask()) && (!TextUtils.isEmpty(annotation)))
		      {
		        found = true;
		        while (!annotation.equalsIgnoreCase(ann))
		        {
		          if (!cursor.moveToNext()) {
		            found = false;
		            break;
		          }
		          annotation_index = cursor.getColumnIndexOrThrow("extend_4");
		          ann = cursor.getString(annotation_index);
		        }
		      }
		      if (found)
		      {
		        status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		        int taskId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
		        int externalFlag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
		        // A running copy's status wins over the stored status.
		        DownloadTask t = DownloadProviderHelper.getRunningTask(taskId);
		        if (t != null) {
		          status = t.getStatus();
		        }
		        switch (status)
		        {
		          case 11: 
		        	  this.taskNotifier.showPausedTaskDialog(taskId);
		        	  break;
		          // A finished file that still exists leads to silent success, to unhiding a
		          // hidden task with a completion prompt, or to the task-exists dialog. If the
		          // file is gone, the task is restored.
		          case 3: 
		            if (new File(cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath")), 
		              cursor.getString(cursor.getColumnIndexOrThrow("filename"))).exists())
		            {
		              if (isSilent){
		            	  result = true;
		              }
		              else if ((t != null) ? t.isHidden() : isStoredTaskHidden(taskId))
		              {
		                DownloadTask task = findTaskByUrl(object.getTaskUrl());
		                if (task != null)
		                {
		                  String fileName = task.getFileName();
		                  // A leading dot is dropped to unhide the file. For example, ".clip.mp4"
		                  // becomes "clip.mp4", or a free variant of it.
		                  if ((!TextUtils.isEmpty(fileName)) && (fileName.startsWith(".")))
		                  {
		                    fileName = FileUtils.renameFileIfExist(object.getFileFolderPath(), fileName.substring(1));
		                    task.updateFileName(fileName);
		                    ContentValues cv = new ContentValues();
		                    cv.put("id", Integer.valueOf(task.getTaskId()));
		                    cv.put("filename", task.mFileName);
		                    DownloadProviderHelper.updateValues(cv);
		                  }
		                  task.setHidden(false, true);
		                  this.taskNotifier.showCompletedPrompt(task);
		                }
		              }
		              else
		              {
		                this.taskNotifier.showTaskExistsDialog(taskId, externalFlag, cursor.getString(cursor.getColumnIndexOrThrow("filename")));
		              }
		            }
		            else
		            {
		              object.setTaskId(taskId);
		              restoreTask(taskId);
		              this.taskNotifier.showTaskStartedToast(object);
		            }
		            break;
		          case 0: 
		          case 1: 
		          case 2: 
		        	  this.taskNotifier.showTaskRunningToast(taskId);
		              break;
		          // Statuses 4, 5 and 6 show the resume dialog. When nothing is running, the task
		          // is first rebuilt from the row.
		          case 4: 
		          case 5: 
		          case 6: 
		            if (t == null)
		            {
		              int size_index = cursor.getColumnIndexOrThrow("downloadedsize");
		              int etag_index = cursor.getColumnIndexOrThrow("etag");
		              int threadnum_index = cursor.getColumnIndexOrThrow("threadnum");
		              int annotation_index1 = cursor.getColumnIndexOrThrow("annotation");
		              int annotationext_index = cursor.getColumnIndexOrThrow("annotationext");
		              int extend1_index = cursor.getColumnIndexOrThrow("extend_1");
		              int extend2_index = cursor.getColumnIndexOrThrow("extend_2");
		              int extend3_index = cursor.getColumnIndexOrThrow("extend_3");
		              int extend7_index = cursor.getColumnIndexOrThrow("flag");
		              int extend4_index = cursor.getColumnIndexOrThrow("extend_4");
		              int versionname_index = cursor.getColumnIndexOrThrow("versionname");
		              int extend7Index =  cursor.getColumnIndexOrThrow("extend_7");
					  int extend_8 =  cursor.getColumnIndexOrThrow("extend_8");
		              if(DownloadTask.isExtTaskWithToast(cursor.getInt(extend7_index))) {
		            	  t = new ExtDownloadTask(true,-1, cursor.getString(cursor.getColumnIndexOrThrow("url")), 
				            		  cursor.getString(cursor.getColumnIndexOrThrow("filename")), 
				            		  cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath")), 
				            		  cursor.getLong(cursor.getColumnIndexOrThrow("downloadsize")), 
				            		  cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")), 
				            		  (cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1), 
				            		  cursor.getString(cursor.getColumnIndexOrThrow("referer")), 
				            		  cursor.getInt(cursor.getColumnIndexOrThrow("flag")), true);
		              }
		              else if(DownloadTask.isExtTaskWithoutToast(cursor.getInt(extend7_index))) {
		            	  t = new ExtDownloadTask(false,-1, cursor.getString(cursor.getColumnIndexOrThrow("url")), 
				            		  cursor.getString(cursor.getColumnIndexOrThrow("filename")), 
				            		  cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath")), 
				            		  cursor.getLong(cursor.getColumnIndexOrThrow("downloadsize")), 
				            		  cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")), 
				            		  (cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1), 
				            		  cursor.getString(cursor.getColumnIndexOrThrow("referer")), 
				            		  cursor.getInt(cursor.getColumnIndexOrThrow("flag")), true);
		              }
		              else {
		              t = new DownloadTask(this.appContext, -1, cursor.getString(cursor.getColumnIndexOrThrow("url")), 
		            		  cursor.getString(cursor.getColumnIndexOrThrow("filename")), 
		            		  cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath")), 
		            		  cursor.getLong(cursor.getColumnIndexOrThrow("downloadsize")), 
		            		  cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")), 
		            		  (cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1), 
		            		  cursor.getString(cursor.getColumnIndexOrThrow("referer")), 
		            		  cursor.getInt(cursor.getColumnIndexOrThrow("flag")), true);
		              }
		              t.setDownloadedSize(cursor.getLong(size_index), false);
		              t.setETag(cursor.getString(etag_index), false);
		              t.setThreadNum(cursor.getInt(threadnum_index), false);
		              t.setAnnotation(cursor.getString(annotation_index1), false);
		              t.setAnnotationExt(cursor.getString(annotationext_index), false);
		              t.setPackageName(cursor.getString(extend1_index), false);
		              t.setExtend2(cursor.getLong(extend2_index), false);
		              t.setOriginalUrl(cursor.getString(extend3_index), false);
		              t.setPostData(cursor.getString(extend4_index), false);
		              t.setVersionName(cursor.getString(versionname_index), false);
		              t.mExtend7 = cursor.getString(extend7Index);
		              t.setExtend8(cursor.getString(extend_8));
		            }
		            this.taskNotifier.showResumeDialog(t);
		            break;
		          default:
		        	  break;
		        }
		      }
		    }
	    }catch(Exception e){
	    	
	    }
	    finally
	    {
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	cursor = null;
	    }
	    // The started toast appears only when no row was found, the call counts as visible, and
	    // the object is not hidden.
	    if(!found && isVisible && !object.isHidden())
	    {
	    	this.taskNotifier.showTaskStartedToast(object);
	    }
	    // Non-post objects always go to addTask, whose duplicate check stops a second row for a
	    // stored URL. Post tasks are inserted only when no row matched.
	    if((!object.isPostTask()) || (object.isPostTask() && (!found))){
	    	addTask(object, false);
	    }
	    return result;
	}
	
	/**
	 * Shows the download dialog unless a dialog is already up. Without an SD card, only videos may
	 * go ahead, and others get the no-SD-card dialog.
	 */
	void startDownload(DownloadRequest request, TaskIdListener listener)
	{
	    if (!this.taskNotifier.isDialogShowing())
	    {
	      if ((FileTypeUtils.isVideoFile(request.fileName, request.mimeType)) || (!SdcardUtils.isSdcardUnavailable()))
	      {
	        DownloadTask taskExist = queryTaskByUrl(request.url);
	        boolean isTaskExist = false;
	        if (!request.skipAutoStart) {
				// Waiting for Wi-Fi is asked for only when the request does not skip auto start,
				// Wi-Fi is on now, and no row exists for the URL.
				if ((Apn.isWifiMode()) && (taskExist == null))
	        	  isTaskExist = true;
	        }
	        
	        if (taskExist != null)
	        {
	          // A missing name or size is filled in from the stored task.
	          if (TextUtils.isEmpty(request.fileName)) {
	            request.fileName = taskExist.getFileName();
	          }
	          if (request.fileSize <= 0L) {
	            request.fileSize = taskExist.getTotalSize();
	          }
	        }
	        request.autoStartOnWifi = isTaskExist;
	        this.taskNotifier.showDownloadDialog(request);
	      }
	      else
	      {
	    	  this.taskNotifier.showNoSdcardDialog();
	      }
	    }
	}
	
	  /**
	   * Task types 0 and 1 go through addRequest, with the default folder when none is given, and
	   * return null. Other types build a hidden-notification task and resume it with no toast.
	   */
	  public DownloadTask createTaskFromRequest(DownloadRequest request)
	  { 
	    DownloadTask result = null;
	    if ((request.taskType == 0) || (request.taskType == 1))
	    {
	      if (TextUtils.isEmpty(request.fileFolderPath)) {
	        request.fileFolderPath = AppUtils.getDefaultDownloadDir();
	      }
	      addRequest(request);
	      return result;
	    }
	    result = new DownloadTask(MttApplication.sContext, request.url, request.fileName, request.fileFolderPath, request.fileSize, request.referer);
	    if (!TextUtils.isEmpty(request.forceAnnotation)) {
	    	result.setAnnotation(request.forceAnnotation, false);
	    }
	    result.setShowStartToast(request.showStartToast);
	    result.setAutoOpen(request.autoOpen);
	    result.setDownloadSource(request.downloadSource);
	    result.setPostData(request.postData, false);
	    result.setOriginalUrl(request.urlBeforeRedirect, false);
	    result.setNotificationHidden(true, false);
	    result.setSourceType(request.sourceType);
	    // The request's flags are added to the task's own flags and written.
	    result.setFlag(result.getFlag() | request.flag, true);
	    // Bit 0x20000 is the bit handleDownloadIntent sets for POST requests, and it marks the
	    // task as a post task here.
	    if ((request.flag & 0x20000) > 0) {
	      result.setPost(true, true);
	    }
	    resumeTask(result, false, false);
	    
	    return result;
	  }

	  /**
	   * Builds one MTT_UPLOAD_DOWNLOAD report from the task and the arguments. Callers run it on
	   * worker threads. The size and time arguments are used only when both sizes differ from -1.
	   */
	  public void recordTaskStat(DownloadTask task, final int ret, final boolean networkAvailable, final boolean noSpace, final boolean fileExist, final int downloadSize, final int totalSize, final long useTime, final long fileSize)
	  {
	    final DownloadTask copy = task;
	    // Internal tasks are never reported.
	    if (task.isInternalTask()) {
	        return;
	    }
	    synchronized (this.statLock)
	    {
	      final String connectedFlag = networkAvailable ? "1" : "0";
	      final String corpBackupVer = copy.getThreadCount() > 1 ? "1" : "0";
	      
	      final HashMap<String, String> map = new HashMap<String, String>();
	      // B11 is "0" for ret 102, "1" for a task at status 3, and "2" otherwise.
	      if (ret == 102) 
	        map.put("B11", "0");
	      else if(copy.getStatus() == 3) {
	        map.put("B11", "1");
	      }else {
	        map.put("B11", "2");
	      }
	      
	      // B10 is "2" when there is no space or the file exists, "1" at status 3, and "0"
	      // otherwise.
	      if ((noSpace) || (fileExist))
	        map.put("B10", "2");
	      else if (copy.getStatus() == 3) {
	        map.put("B10", "1");
	      } else {
	        map.put("B10", "0");
	      }
	      
	      map.put("B14", Integer.toString(Apn.getUploadApn()));
	      // B22 carries ret only when it is at least 0 and neither storage case applies.
	      if ((!noSpace) && (!fileExist) && (ret > -1)) {
	        map.put("B22", Integer.toString(ret));
	      } else {
	        map.put("B22", "");
	      }
	      
	      // B6 takes the HTTP status for ret 12 and the verifier's last error code for ret 13.
	      // Otherwise it is empty.
	      if ((!noSpace) && (!fileExist) && ((ret == 12) || (ret == 13))) {
	        if (ret == 12) {
	          map.put("B6", Integer.toString(copy.getHttpStatusCode()));
	        } else if (ret == 13) {
	          map.put("B6", Integer.toString(UpdateApkVerifier.getInstance().getLastErrorCode()));
	        } 
	      } else {
	        map.put("B6", "");
	      }
	      
	      // B7 is "1" for no space, "0" for an existing file, and "2" otherwise.
	      if (noSpace) {
	        map.put("B7", "1");
	      } else if (fileExist) {
	    	  map.put("B7", "0");
	      }
	      else {
	    	  map.put("B7", "2");
	      }

	      int errorCode = copy.getErrorCode();
	      	if (errorCode == -1){
	      		map.put("B3", "-1");
	      	}else{
	      		map.put("B3", Integer.toString(errorCode));
	      	}
	      	map.put("B23", copy.getReferer());
	  		map.put("B24", BrowserEngine.getInstance().getStatInfo().getQua());
	      
	  	  	final String url = copy.getTaskUrl();
	  		if(!TextUtils.isEmpty(url)){
	  			map.put("B1",url);
	  			map.put("B2",UrlUtils.getDomainIp(url));
	  		}
	  		map.put("A46", this.networkChanged ? "0" : "1");
	  		map.put("B15", Integer.toString(getWifiSignalLevel()));
	  		// B8 is "2" for a storage case or a finished task, and otherwise shows whether the
	  		// network was reachable.
	  		map.put("B8", (noSpace || fileExist || copy.getStatus() == 3) ? "2" : connectedFlag);
	  		// B5 is "0" for a single-thread task. Otherwise it is "1" when more than one thread
	  		// was used.
	  		map.put("B5", copy.isSingleThread()?"0":corpBackupVer);
	  		map.put("A48", copy.getStatInfo());
	  		if(!TextUtils.isEmpty(copy.getFileName())) {
	  	    	String ext = FileUtils.getFileExt(copy.getFileName());
	  	    	if(!TextUtils.isEmpty(ext)) {
	  	    		map.put("B25", ext);
	  	    	}
	  	    	else {
	  	    		map.put("B25", "");
	          }
	  	    }
	  		else {
	  			map.put("B25", "");
	        }
	  		
	      if(copy.isMarketTask()){
	      	map.put("B26", "1");
	      }else{
	      	map.put("B26", "0");
	      }
	      // Whole seconds between start and end. For example, 125,400 ms gives 125.
	      final long useTimeSecends = (copy.getEndTime() - copy.getStartTime())/1000;
	      map.put("B27", Long.toString(useTimeSecends));
	      map.put("B28", Long.toString(copy.getAverageSpeed()));
	      if(copy.getCostTime() != 0){
	    	  
	      }
	      if(copy.isRetried()){
	      	map.put("B29", "1");
	      }else{
	      	map.put("B29", "0");
	      }
	      final String b30ServerUrl = copy.getServerUrl();
	      if(!TextUtils.isEmpty(b30ServerUrl)){
	      	map.put("B30", b30ServerUrl);
	      	map.put("B31",UrlUtils.getDomainIp(b30ServerUrl));
	      }else if(!TextUtils.isEmpty(url)){
	      	map.put("B31",UrlUtils.getDomainIp(url));
	      }
	      // Every caller here passes -1 for both sizes, so B32 to B35 are left out.
	      if(downloadSize != -1 && totalSize != -1){
	      	map.put("B32", ""+useTime);
	      	map.put("B33", ""+fileSize);
	      	map.put("B34", ""+downloadSize);
	      	map.put("B35", ""+totalSize);
	      }
	      map.put("B36",copy.getStatDetail(false));
	      map.put("B37", String.valueOf(copy.getRetryCount()));
	      map.put("B38", String.valueOf(copy.getNetworkSwitchCount()));
	      map.put("B39", copy.mStatTag);
	      map.put("B40", copy.getPackageName());
	      StatManager.getInstance().reportDownload("MTT_UPLOAD_DOWNLOAD", true, copy.getCostTime(), copy.getTotalSize(), map, true);
	    }
	  }
	  /**
	   * Returns 1 to 5 on a connected Wi-Fi network with a known BSSID, and -1 otherwise or on any
	   * failure.
	   */
	  private int getWifiSignalLevel() {
		  int retLevel = -1;
		  try{
			  ConnectivityManager manager = (ConnectivityManager) BrowserEngine.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			  NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			  if(networkInfo != null && 
				 networkInfo.getState() == NetworkInfo.State.CONNECTED && 
		         networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				 	WifiManager wifiManager = (WifiManager) BrowserEngine.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
		            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		            if(wifiInfo != null && wifiInfo.getBSSID() != null){
		            	// The signal is scaled into five levels and shifted up by one. For
		            	// example, level 3 from calculateSignalLevel is reported as 4.
		            	retLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5) + 1;
		            }
			  }
		  }catch(NoSuchMethodError e){
			  
		  }catch(Exception e){
			  
		  }
		  return retLevel;
	  }
	  /**
	   * Keeps the rows where bit 0x20 of the flag column is set when requiredFlag is true, or
	   * clear when it is false.
	   */
	  public List<DownloadTask> loadTasksByExtFlag(boolean requiredFlag)
	  { 
		ArrayList<DownloadTask> result = new ArrayList<DownloadTask>();
	  	Cursor cursor = null;
	  	try{
	  		cursor = DownloadProviderHelper.queryAllTasks();
	  		if(cursor != null){
	  			while(cursor.moveToNext()) {
	  				if(((cursor.getInt(cursor.getColumnIndexOrThrow("flag")) & 0x20) == 32) == requiredFlag) {
	  					DownloadTask task = DownloadDbUtils.fromCursor(this.appContext, cursor);
	  					if(task != null) {
	  						result.add(task);
	  					}
	  				}
	  			}
	  		}
	  	}catch(Exception ex){
	  	}
	  	finally{
	  		if(cursor != null) {
	  			cursor.close();
	  		}
	  	}
	    return result;
	  }

	  /**
	   * The caller must close the returned cursor.
	   */
	  public Cursor openTaskCursor()
	    throws Exception
	  {
	    return DownloadProviderHelper.queryDoneTasks();
	  }

	  /**
	   * Reads the finished rows whose 0x20 bit matches requiredFlag and returns those with status
	   * 3 and a URL. Temporary ones are deleted with their files as they are met.
	   */
	  public ArrayList<DownloadTask> loadPendingTasks(boolean requiredFlag)
	  {
	    ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
	    Cursor cursor = null;
	    try
	    { 
	      cursor = openTaskCursor();
	      if ((cursor != null)){
		      DownloadTask t = null;
		      int index_id = cursor.getColumnIndexOrThrow("id");
		      int index_status = cursor.getColumnIndexOrThrow("status");
		      int index_url = cursor.getColumnIndexOrThrow("url");
		      int index_filename = cursor.getColumnIndexOrThrow("filename");
		      int index_filefolderpath = cursor.getColumnIndexOrThrow("filefolderpath");
		      int index_downloadedsize = cursor.getColumnIndexOrThrow("downloadedsize");
		      int index_totalsize = cursor.getColumnIndexOrThrow("totalsize");
		      int index_supportresume = cursor.getColumnIndexOrThrow("supportresume");
		      int index_referer = cursor.getColumnIndexOrThrow("referer");
		      int index_flag = cursor.getColumnIndexOrThrow("flag");
		      int index_costtime = cursor.getColumnIndexOrThrow("costtime");
		      int index_etag = cursor.getColumnIndexOrThrow("etag");
		      int index_threadnum = cursor.getColumnIndexOrThrow("threadnum");
		      int index_annotation = cursor.getColumnIndexOrThrow("annotation");
		      int index_annotationext = cursor.getColumnIndexOrThrow("annotationext");
		      int index_extend1 = cursor.getColumnIndexOrThrow("extend_1");
		      int index_extend2 = cursor.getColumnIndexOrThrow("extend_2");
		      int index_extend3 = cursor.getColumnIndexOrThrow("extend_3");
		      int index_extend4 = cursor.getColumnIndexOrThrow("extend_4");
		      cursor.getColumnIndexOrThrow("extend_5");
		      cursor.getColumnIndexOrThrow("extend_6");
		      int index_versionname = cursor.getColumnIndexOrThrow("versionname");
		      int index_extend7 = cursor.getColumnIndexOrThrow("extend_7");
		      int index_extend8 = cursor.getColumnIndexOrThrow("extend_8");
		      while (cursor.moveToNext())
		      {
		      	int iFlag = cursor.getInt(index_flag);
		      	// For example, flag 0x21 has bit 0x20 set, so it is kept only when requiredFlag is
		      	// true.
		      	if(((iFlag & 0x20) == 32) == requiredFlag) {
		      		int id = cursor.getInt(index_id);
		      		if(DownloadTask.isExtTaskWithToast(cursor.getInt(index_flag))) {
		      			t = new ExtDownloadTask(true,id, (byte)cursor.getInt(index_status), cursor.getString(index_url), 
				              cursor.getString(index_filename), cursor.getString(index_filefolderpath), 
				              cursor.getLong(index_downloadedsize), cursor.getLong(index_totalsize), 
				              cursor.getInt(index_supportresume) == 1, cursor.getString(index_referer), 
				              iFlag, true,cursor.getLong(index_costtime),cursor.getString(index_extend1));
		      		}
		      		else if(DownloadTask.isExtTaskWithoutToast(cursor.getInt(index_flag))) {
		      			t = new ExtDownloadTask(false,id, (byte)cursor.getInt(index_status), cursor.getString(index_url), 
				              cursor.getString(index_filename), cursor.getString(index_filefolderpath), 
				              cursor.getLong(index_downloadedsize), cursor.getLong(index_totalsize), 
				              cursor.getInt(index_supportresume) == 1, cursor.getString(index_referer), 
				              iFlag, true,cursor.getLong(index_costtime),cursor.getString(index_extend1));
		      		}
		      		else {
			              t = new DownloadTask(MttApplication.sContext, id, (byte)cursor.getInt(index_status), cursor.getString(index_url), 
			              cursor.getString(index_filename), cursor.getString(index_filefolderpath), 
			              cursor.getLong(index_downloadedsize), cursor.getLong(index_totalsize), 
			              cursor.getInt(index_supportresume) == 1, cursor.getString(index_referer), 
			              iFlag, true,cursor.getLong(index_costtime),cursor.getString(index_extend1));
		      		}
		      
		          t.mPersisted = true;
		          t.setETag(cursor.getString(index_etag), false);
		          t.setThreadNum(cursor.getInt(index_threadnum), false);
		          t.setAnnotation(cursor.getString(index_annotation), false);
		          t.setAnnotationExt(cursor.getString(index_annotationext), false);
		          t.setPackageName(cursor.getString(index_extend1), false);
		          t.setExtend2(cursor.getLong(index_extend2), false);
		          t.setOriginalUrl(cursor.getString(index_extend3), false);
		          t.setPostData(cursor.getString(index_extend4), false);
		          // The version name is the only field written back to the row during this load.
		          t.setVersionName(cursor.getString(index_versionname), true);
		          t.mExtend7 = cursor.getString(index_extend7);
		          t.setExtend8(cursor.getString(index_extend8));
		          if ((!TextUtils.isEmpty(t.getTaskUrl())) && (t.mStatus == 3))
		          {
		              if (t.isTemporary())
		              {
		                deleteTask(t.getTaskId(), true);
		              }
		              else
		              {
		                list.add(t);
		              }
		          }
		      	}
		      }
	      }
	    }catch(Exception e){
	    	
	    }
	    finally{
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    }
	    return list;
	  }

	/**
	 * Stops the service, turns off DialogHelper, cancels all notifications and removes the
	 * broadcast listener. serviceStarted is left as it is.
	 */
	@Override
	public void shutdown()
	{
	    Intent intent = new Intent(appContext,QBDownloadService.class);
	    appContext.stopService(intent);
	    
	    DialogHelper.setEnabled(false);
	    
	    this.taskNotifier.cancelAll();
	    
	    BrowserEngine.getInstance().getBroadcastManager().removeBroadcastListener(this);
	}
	
	  /**
	   * Moves every stored task with status 0, 1 or 2 to status 6. Visible tasks get bit 2 and a
	   * resetTask call, and hidden ones are written and their notification updated.
	   */
	  public void pauseAllTasks()
	  {
	    List<DownloadTask> list = loadAllTasks();
	    if (list != null)
	    {
	      for (DownloadTask task : list)
	      {
	        if ((task != null) && 
	          ((task.getStatus() == 0) || (task.getStatus() == 1) || (task.getStatus() == 2)))
	        {
	          task.setStatus((byte) 6);
	          // Tasks with bit 0x100000 also tell UpdateDownloadManager that they were paused.
	          if ((task.getFlag() & 0x100000) == 1048576) {
	        	  UpdateDownloadManager.getInstance().onTmsTaskPaused();
	          }
	          if (!task.isHidden())
	          {
	            // Bit 2 is set without being written. onTaskCreated skips progress updates for
	            // tasks that carry it.
	            task.setFlag(task.getFlag() | 0x2, false);
	            resetTask(task.getTaskId());
	            this.taskNotifier.updateProgress(task);
	          }
	          else
	          {
	            DownloadProviderHelper.updateTask(task);
	            this.taskNotifier.updateNotification(task);
	          }
	        }
	      }
	    }
	  }

	  /**
	   * Gives every task with status 0, 1 or 2 status 6 through setStatusQuietly, then writes the
	   * row and updates the notification.
	   */
	  public void resumeAllTasks()
	  {
	    List<DownloadTask> list = loadAllTasks();
	    if (list != null)
	    {
	      for (DownloadTask task : list)
	      {
	        if ((task != null) && 
	          ((task.getStatus() == 0) || (task.getStatus() == 1) || (task.getStatus() == 2)))
	        {
	          task.setStatusQuietly((byte) 6);
	          DownloadProviderHelper.updateTask(task);
	          this.taskNotifier.updateNotification(task);
	        }
	      }
	    }
	  }

	  /**
	   * Exact, case-sensitive URL match, unlike the case-insensitive match in addTaskFromDialog.
	   */
	  public boolean hasTaskForUrl(String url)
	  {
	    if (TextUtils.isEmpty(url)) {
	      return false;
	    }
	    List<DownloadTask> list = loadAllTasks();
	    if (list != null) {
	      for (DownloadTask task : list) {
	        if ((task != null) && (url.equals(task.getTaskUrl()))) {
	          return true;
	        }
	      }
	    }
	    return false;
	  }

	  /**
	   * Returns the first match in the order queryAllTasks gives.
	   */
	  public DownloadTask findLatestTaskByUrl(String url)
	  {
	    if (TextUtils.isEmpty(url)) {
	      return null;
	    }
	    List<DownloadTask> list = loadAllTasks();
	    if (list != null) {
	      for (DownloadTask task : list) {
	        if ((task != null) && (url.equals(task.getTaskUrl()))) {
	          return task;
	        }
	      }
	    }
	    return null;
	  }

	  /**
	   * Counts tasks whose hidden flag equals loaded and that are visible, not temporary, and
	   * share a bit with flag. For example, flag 0x20 counts a task flagged 0x21.
	   */
	  public int countTasksWithFlag(boolean loaded, int flag)
	  {
	    int count = 0;
	    List<DownloadTask> taskList = loadTasksByFlag(loaded);
	    if (taskList != null)
	    {
	      for (DownloadTask t : taskList)
	      {
	        if ((t != null) && (!t.isHidden()) && (!t.isTemporary()) && ((t.getFlag() & flag) > 0)) {
	          count++;
	        }
	      }
	    }
	    return count;
	  }

	  /**
	   * Exact file-name match in any folder. The first match is returned.
	   */
	  public DownloadTask findTaskByFileName(String fileName)
	  {
	    if (TextUtils.isEmpty(fileName)) {
	      return null;
	    }
	    List<DownloadTask> all = loadAllTasks();
	    if (all != null) {
	      for (DownloadTask task : all) {
	        if ((task != null) && (fileName.equals(task.getFileName()))) {
	          return task;
	        }
	      }
	    }
	    return null;
	  }

	  public boolean hasTaskInDb(String url)
	  {
		boolean exist = false;
		if(!TextUtils.isEmpty(url)) {
			Cursor cursor = null;
			try {
				cursor = DownloadProviderHelper.queryAllTasksByUrl(url);
				if(cursor != null) {
					if(cursor.moveToFirst()) {
						exist = true;
					}
				}
			} catch(Exception e) {
				
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
	    return exist;
	  }
	  
	  /**
	   * Returns the first row for the URL, while findTaskByUrl asks the provider for the latest
	   * one.
	   */
	  public DownloadTask queryTaskByUrl(String url)
	  { 
		DownloadTask t = null;
		if(!TextUtils.isEmpty(url)) 
		{
			Cursor cursor = null;
			try {
		    	cursor = DownloadProviderHelper.queryAllTasksByUrl(url);
		    	if(cursor != null && cursor.moveToNext()) {
		    		t = DownloadDbUtils.fromCursor(this.appContext, cursor);
					return t;
				}
				
			} catch(Exception e) {
				
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return t;
	  }
	  
	  /**
	   * Null when the provider returns no cursor. An exception returns the tasks read so far.
	   */
	  public ConcurrentHashMap<Integer, DownloadTask> loadTasksByIds(ArrayList<Integer> taskIds)
	  {
		ConcurrentHashMap<Integer, DownloadTask> taskMap = new ConcurrentHashMap<Integer, DownloadTask>();
		Cursor cursor = null;
		try {
			cursor = DownloadProviderHelper.queryTasksByIds(taskIds);
			if(cursor == null) {
				return null;
			}
			while(cursor.moveToNext()) {
				DownloadTask task = DownloadDbUtils.fromCursor(this.appContext, cursor);
				if (task != null) {
					taskMap.put(task.getTaskId(), task);
				}
			}
		} catch(Exception e) {
			
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
	    return taskMap;
	  }

	  public DownloadTask getTaskById(int taskId)
	  {
		DownloadTask task = null;
		Cursor cursor = null;
		try {
			cursor = DownloadProviderHelper.queryTaskById(taskId);
			if(cursor != null && cursor.moveToNext()) {
				task = DownloadDbUtils.fromCursor(this.appContext, cursor);
			}
		} catch(Exception e) {
			
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return task;
	  }

	  /**
	   * Only finished tasks are searched, and both arguments must be non-empty.
	   */
	  public DownloadTask findTaskByPathAndName(String filefolderpath, String filename)
	  {
		DownloadTask task = null;
		if(!TextUtils.isEmpty(filefolderpath) && 
			!TextUtils.isEmpty(filename)) {
			Cursor cursor = null;
			try {
				cursor = DownloadProviderHelper.queryFinishedTaskByPathAndName(filefolderpath, filename);
				if(cursor != null && cursor.moveToNext()) {
					task = DownloadDbUtils.fromCursor(this.appContext, cursor);
				}
			} catch(Exception e) {
				
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return task;
	  }

	  /**
	   * Uses queryLatestTaskByUrl. Callers rely on this when choosing which old task to delete or
	   * reuse.
	   */
	  public DownloadTask findTaskByUrl(String url)
	  { 
		DownloadTask t = null;
		if(!TextUtils.isEmpty(url)) {
			Cursor cursor = null;
			try {
		    	cursor = DownloadProviderHelper.queryLatestTaskByUrl(url);
		    	if(cursor != null && cursor.moveToNext()) {
		    		t = DownloadDbUtils.fromCursor(this.appContext, cursor);
				}
				
			} catch(Exception e) {
				
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return t;
	  }
	  
	  /**
	   * Searched through queryTaskByRealUrl. Any exception gives false.
	   */
	  public boolean hasTaskFile(String url)
	  {
	    if (!TextUtils.isEmpty(url))
	    {
	      Cursor cursor = null;
	      try{
		      cursor = DownloadProviderHelper.queryTaskByRealUrl(url);
		      if ((cursor != null) && (cursor.moveToNext())) {
		        return true;
		      }     
	      }catch(Exception e){
	    	  return false;
	      }finally{
	    	  if(cursor != null){
	    		  cursor.close();
	    	  }
	      }
	    }
	    return false;
	  }
	
	  /**
	   * A running task with status 1, 2, 4, 5 or 6 is restarted and returned, and one with status
	   * 11 is resumed and null returned. Otherwise the latest stored task is deleted with its file
	   * and a new hidden direct task is inserted.
	   */
	  private DownloadTask createDirectTask(DownloadRequest req)
	  {
	    DownloadTask result = null;
	    if (req == null) {
	      return null;
	    }
	    DownloadTask exist = DownloadProviderHelper.getRunningTaskByUrl(req.url);
	    if (exist != null)
	    { 
	    	byte status = exist.mStatus;
	    	if ((status == 1) || (status == 2) || ((status == 6) || (status == 5)) || (status == 4))
	    	{
		    	int taskId = exist.getTaskId();
		    	resetTask(taskId);
		    	return exist;
	        } 
	    	if(status == 11)
	    	{
	    		exist.resumeFromUser();
	    		return null;
	    	}
	    }
	    
	    DownloadTask t = findTaskByUrl(req.url);
	    if (t != null) {
	      deleteTask(t.getTaskId(), true);
	    }
	    t = new DownloadTask(MttApplication.sContext, req.url, req.fileName, req.fileFolderPath);
	    t.setNeedNotify(req.needNotify, false);
	    t.setDirect(true);
	    if (!TextUtils.isEmpty(req.annotation)) {
	    	t.setAnnotation(req.annotation, false);
	    }
	    String annotation = req.forceAnnotation;
	    if (!TextUtils.isEmpty(annotation)) {
	    	t.setAnnotation(annotation, false);
	    }
	    t.setFlag(req.flag,false);
	    t.setHidden(true, false);
	    result = addTask(t, false);
	    return result;
	  }
	  /**
	   * Shows at most one network dialog at a time. Button 100 resumes the waiting tasks, 101 only
	   * closes, and either clears the field.
	   */
	  void showNetworkDialog()
	  {
		  if ((dialog == null) || (!dialog.isShowing()))
		    {	
			  final DialogBuilder dialogBuilder = new DialogBuilder();
			  dialogBuilder.setPositiveButton(SkinStrings.getString(R.string.download_network_continue), 1);
	    	  dialogBuilder.setNegativeButton(SkinStrings.getString(R.string.cancel));
	    	  final ButtonDialog networkDialog = dialogBuilder.create();
	    	  networkDialog.setMessage(SkinStrings.getString(R.string.download_network_dialog_text));
	    	  networkDialog.setButtonListener(new View.OnClickListener()
	          {
	            @Override
	            public void onClick(View v)
	            {
	              switch (v.getId())
	              {
	              case 101: 
	            	  networkDialog.dismiss();
	            	  break;
	              case 100: 
	            	  DownloadTaskManager.this.resumeNetworkTasks();
	            	  networkDialog.dismiss();
	            	  break;
	              }
	              DownloadTaskManager.this.dialog = null;
	            }
	          });
	    	  networkDialog.show();
	    	  this.dialog = networkDialog;
		    }
	  }

	  /**
	   * Restarts the tasks that wait for a network and are visible, wait for Wi-Fi, or are silent.
	   * It clears their waiting flag and calls resetTask.
	   */
	  void resumeNetworkTasks()
	  {
	    List<DownloadTask> list = loadAllTasks();
	    if (list != null)
	    {
	      for (DownloadTask t : list)
	      {
	        if ((t != null) && ((!t.isHidden()) || (t.isWaitingWifi()) || (t.isSilent())))
	        {
	          if (t.isWaitingNetwork())
	          {
	            t.setWaitingNetwork(false, true);
	            resetTask(t.getTaskId());
	          }
	        }
	      }
	    }
	  }

	  /**
	   * Marks as waiting for a network, and pauses, every task that is neither at status 5 or 6
	   * nor flagged 0x20, plus every task waiting for Wi-Fi. It returns true when the first group
	   * is not empty, which decides whether a toast or dialog follows.
	   */
	  boolean restartWaitingTasks()
	  {
	    boolean succeed = false;
	    List<DownloadTask> tasksToRestart = new ArrayList<DownloadTask>();
	    List<DownloadTask> list = loadAllTasks();
	    
	    if (list != null)
	    {
	      for (DownloadTask t : list)
	      {
	    	  if ((t != null) && (t.getStatus() != 6) && (t.getStatus() != 5) && ((t.getFlag() & 0x20) != 32))
	    	    {
	    	      succeed = true;
	    	      tasksToRestart.add(t);
	    	    }
	    		else if((t != null) && (t.isWaitingWifi())) {
	    			tasksToRestart.add(t);
	    		}
	        }
	    }

	    // Tasks are collected first and changed afterwards, so the pausing does not affect the
	    // scan.
	    for (final DownloadTask task : tasksToRestart)
	    {
	      task.setWaitingNetwork(true, true);
	      markTaskPaused(task.getTaskId());
	    }
	    return succeed;
	  }

	  /**
	   * A request without bits 0x400000, 0x20000 and 0x4000000 that the reader can open is opened
	   * directly, with no download. Everything else goes to startDownload.
	   */
	  private void dispatchTask(final DownloadRequest req, final TaskIdListener listener)
	  {
	    boolean showNotify = (req.flag & 0x400000) > 0;
	    boolean normalTask = (req.flag & 0x20000) > 0;
	    boolean isApkRequest = (req.flag & 0x4000000) > 0;
	    if ((!normalTask) && (!showNotify) && (!isApkRequest))
	    {
	      boolean canOpen = ReaderSupport.canOpen(req.fileName, req.url, req.mimeType);
	      if (canOpen)
	      {
	        this.taskNotifier.openDirectly(req.url, req.referer, req.fileName, req.fileSize, req.extra);
	        return;
	      }
	    }
	    startDownload(req, listener);
	  }

	  /**
	   * Asks PackageManager.getInstallerPackageName by reflection for the package in the intent.
	   * It returns null when the answer is empty or the call fails.
	   */
	  public static String getInstallerPackageName(Intent intent)
	  {
	    PackageManager pm = BrowserEngine.getInstance().getContext().getPackageManager();
	    String pkgName = getPackageNameFromIntent(intent);
	    
	    String installerPkgName = "";
	    try
	    {
	      Object obj = ReflectionUtils.invokeMethod(pm, "getInstallerPackageName", new Class[] { String.class }, new Object[] { pkgName });
	      if (obj != null) {
	        installerPkgName = (String)obj;
	      }
	    }
	    catch (Exception e) {}
	    if (TextUtils.isEmpty(installerPkgName)) {
	      installerPkgName = null;
	    }
	    return installerPkgName;
	  }

	  /**
	   * Drops the first eight characters of the data string. For example,
	   * "package:com.example.app" gives "com.example.app". Null data or a shorter string gives
	   * null.
	   */
	  public static String getPackageNameFromIntent(Intent intent)
	  {
	    String pkgName = null;
	    try
	    {
	      pkgName = intent.getDataString().substring(8);
	    }
	    catch (Exception e) {}
	    return pkgName;
	  }

	  /**
	   * Marks every task whose extend column matches the package as installed and fires an
	   * extension event for each.
	   */
	  private void notifyTasksForPackage(Intent intent)
	  {
	    String installerPkgName = getPackageNameFromIntent(intent);
	    if (!TextUtils.isEmpty(installerPkgName))
	    {
	      Cursor cursor = null;
	      try{
		      cursor = DownloadProviderHelper.queryTasksByExtend(installerPkgName);
		      if (cursor != null){
			      while (cursor.moveToNext())
			      {
			    	  DownloadTask t = DownloadDbUtils.fromCursor(this.appContext, cursor);
			          if (t != null)
			          {
			        	  t.setInstalled(true, true);
			              t.fireExtEvent();
			          }
			        }
		      }
	      }catch(Exception e){
	    	  
	      }
	      finally{
	    	  if(cursor != null){
	    		  cursor.close();
	    	  }
	      }
	   }
	  }

	  @Override
	  public void onBroadcastReceiver(Intent intent)
	  {
	    if (intent == null) {
	      return;
	    }
	    if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()))
	    {
	      String installerPkgName = getInstallerPackageName(intent);
	      String pkgName = getPackageNameFromIntent(intent);
	      if (this.browserObserver != null) {
	        if ((!TextUtils.isEmpty(pkgName)) && (pkgName.equalsIgnoreCase(RecommendAppListener.getRecommendPackageName()))){
	          RecommendAppListener.onRecommendAppInstalled(this.browserObserver);
	          
	          StatManager.getInstance().userBehaviorStatistics("ARNX18_" + pkgName);
	        }
	      }
	      if (!TextUtils.isEmpty(installerPkgName))
	      {
	        int taskId = -1;
	        try
	        {
	          // An installer name that parses as a positive number is used as a task id. For
	          // example, "42" marks task 42 as installed. Any other name falls back to the search
	          // by package.
	          taskId = Integer.valueOf(installerPkgName).intValue();
	        }
	        catch (NumberFormatException e) {}
	        if (taskId > 0){
	          DownloadTask t = getTaskById(taskId);
	          if (t != null)
	          {
	        	  t.setInstalled(true, true);
		          t.fireExtEvent();
	          }
	        }else{
	        	notifyTasksForPackage(intent);
	        }
	      }
	      else
	      {
	    	  notifyTasksForPackage(intent);
	      }
	    }
	    else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction()))
	    {
	      // On removal only the first matching task is marked as not installed.
	      String installerPkgName = getPackageNameFromIntent(intent);
	      if (!TextUtils.isEmpty(installerPkgName))
	      {
	    	  Cursor cursor = null;
	    	  try{
		    	  cursor = DownloadProviderHelper.queryTasksByExtend(installerPkgName);
			        if ((cursor != null) && (cursor.moveToNext())){ 
				        DownloadTask t = DownloadDbUtils.fromCursor(this.appContext, cursor);
				        if (t != null) {
				        	t.setInstalled(false, true);
				        	t.fireExtEvent();
				        }
			        }
	    	  }catch(Exception e){
	    		  
	    	  }finally{
	    		  if(cursor != null){
	    			  cursor.close();
	    		  }
	    	  }
	      }
	    }
	    else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
	    {
	      // Set before the worker starts, so reports made during the change already see it.
	      this.networkChanged = true;
	      if (intent != null)
	      {
	        try
	        {
	          // The table work and the DNS cache clearing run on a new thread, under networkLock.
	          new Thread()
	          {
	            @Override
	            public void run()
	            {
	              synchronized (DownloadTaskManager.this.networkLock)
	              {
	                // On mobile data or with no network, visible silent tasks are set to status
	                // 11.
	                if ((Apn.is3GOr2GMode()) || (!Apn.isNetworkAvailable()))
	                {
	                  List<DownloadTask> list = DownloadTaskManager.this.loadTasksByFlag(false);
	                  if (list != null){
	                    for (DownloadTask t : list) {
	                      if ((t != null) && (t.isSilent())) {
	                        t.setStatus((byte) 11);
	                      }
	                    }
	                  }
	                }
	                if (!Apn.isNetworkAvailable())
	                {
	                  if (DownloadTaskManager.this.restartWaitingTasks()) {
	                      Toast2.showText(SkinStrings.getString(R.string.download_network_lost), 0);
	                  }
	                }
	                else if (Apn.is3GOr2GMode()) {
	                	// Clears the JVM's cached DNS answers, through a static method or else by
	                	// emptying the addressCache map, so names are looked up again on the new
	                	// network. Every failure is ignored.
	                	try
			              {
			                ReflectionUtils.invokeStaticMethod("java.net.InetAddress", "clearDnsCache");
			              }
			              catch (Throwable e)
			              {
			                try
			                {
				              Object addressCache = ReflectionUtils.getStaticField("java.net.InetAddress", "addressCache");
				              if(addressCache != null) {
				                  Object map = ReflectionUtils.access(addressCache, "map");
				                  if(map != null) {
				                	  ReflectionUtils.access(map, "clear");
				                  }
				              }
			                }
			                catch (Throwable err) {}
			              }
	                  if (DownloadTaskManager.this.restartWaitingTasks()) {
	                    // In the foreground the network dialog is shown on the main thread. In the
	                    // background DialogHelper shows a tip instead.
	                    if (!PackageUtils.isInBackground())
	                    {
	                      new Handler(Looper.getMainLooper()).post(new Runnable()
	                      {
	                        @Override
	                        public void run()
	                        {
	                        	DownloadTaskManager.this.showNetworkDialog();
	                        }
	                      });
	                    }
	                    else
	                    {
	                      DialogHelper.showMobileNetworkTip();
	                    }
	                  }
	                }
	                else if (Apn.isWifiMode())
	                {
	                	
		              	try
		                {
		                  ReflectionUtils.invokeStaticMethod("java.net.InetAddress", "clearDnsCache");
		                }
		                catch (Throwable e)
		                {
		                  try
		                  {
		                    Object addressCache = ReflectionUtils.getStaticField("java.net.InetAddress", "addressCache");
		                    if (addressCache != null)
		                    {
		                       Object map = ReflectionUtils.access(addressCache, "map");
		                       if (map != null)
		                       	ReflectionUtils.access(map, "clear");
		                    }
		                  }
		                  catch (Throwable err) {}
		                }
	                  // On Wi-Fi, waiting tasks resume and a network dialog still showing is
	                  // closed.
	                  DownloadTaskManager.this.resumeNetworkTasks();
	                  new Handler(Looper.getMainLooper()).post(new Runnable()
	                  {
	                    @Override
	                    public void run()
	                    {
	                      if ((DownloadTaskManager.this.dialog != null) && (DownloadTaskManager.this.dialog.isShowing())) {
	                        DownloadTaskManager.this.dialog.dismiss();
	                      }
	                    }
	                  });
	                }
	              }
	            }
	          }.start();
	        }
	        catch (OutOfMemoryError e) {}
	      }
	    }
	  }
	  
	  /**
	   * Sets status 12 on the stored copy of the task. It needs a real id and a started service.
	   */
	  public void markTaskPending(final int taskId)
	  {
	    if ((taskId != -1) && (this.serviceStarted))
	    {
	      final DownloadTask task = getTaskById(taskId);
	      if (task != null)
	      {
	        task.setStatus((byte) 12);
	      }
	    }
	  }
	  
	  /**
	   * Queues a resume, message 2, on the worker thread. Nothing is queued before the handler
	   * exists or when the task is null.
	   */
	  public void postTaskMessage(DownloadTask task) {
		  if(messageHandler != null && task != null) {
			  Message msg = messageHandler.obtainMessage();
			  msg.what = 2;
			  msg.obj = task;
			  messageHandler.sendMessage(msg);
		  }
	  }
	  /**
	   * Joins the key, the "downloadYYB" number and "channel_version" with underscores. For
	   * example, "abc" with 1 and "x" gives "abc_1_x", and with the defaults gives "abc_0_".
	   */
	  public static String buildTaskKey(String key)
	  {
	      return key + "_" + BrowserEngine.getInstance().getSettingPreferences().getPreferences().getInt("downloadYYB", 0) + "_" + BrowserEngine.getInstance().getSettingPreferences().getPreferences().getString("channel_version", "");
	  }
	  /**
	   * Needs a "method" extra. External-scheme URLs are opened instead of downloaded. Other URLs
	   * become a request from source 4, with bit 0x20000 and the post data when the method is
	   * POST.
	   */
	  public static void handleDownloadIntent(Intent intent){
			String method = intent.getStringExtra("method");
			if(!TextUtils.isEmpty(method))
			{
				String url = intent.getData().toString();
				if(UrlCheckUtils.isExternalSchemeUrl(url)) {
					FileTypeUtils.openUrl(url,3);
					return;
				}
				byte[] postData = intent.getByteArrayExtra("postData");
				intent.getStringExtra("userAgent");
				String contentDisposition = intent.getStringExtra("contentDisposition");
				String mimetype = intent.getStringExtra("mimetype");
				long contentLength = intent.getLongExtra("contentLength", 0);
				String referer = intent.getStringExtra("referer");
				String preUrl = intent.getStringExtra("urlBeforeRedirect");
				String realName = UrlUtils.guessFileName(url, contentDisposition, mimetype);
				DownloadRequest request = new DownloadRequest();
				request.url = url;
				request.fileName = realName;
				request.fileSize = contentLength;
				request.referer = referer;
				request.mimeType = mimetype;
				request.fromWhere = 4;
				request.webUrl = url;
				request.urlBeforeRedirect = preUrl;
				if((!TextUtils.isEmpty(method)) && (method.equalsIgnoreCase("post"))){
					request.flag |= 0x20000;
					if((postData != null) &&(postData.length > 0)){
						// The bytes are turned into text with the platform's default charset.
						request.postData = new String(postData);
					}
				} 
				BrowserEngine.getInstance().getDownloadTaskManager().addRequest(request);
			}
		}
	  /**
	   * Returns 0 after handing the URL, or else the folder and file path, to the plugin when it
	   * is ready. Otherwise it shows the plugin dialog 200 ms later and returns -1.
	   */
	  public int checkPluginAndPrompt(String url, String folder, String fileName)
	  {
	    if (FileTypeUtils.isThunderPluginReady(url,BrowserEngine.getInstance().getContext()))
	    {
	      if (!TextUtils.isEmpty(url))
	      {
	        FileTypeUtils.openWithThunder(url);
	        return 0;
	      }
	      if ((!TextUtils.isEmpty(folder)) && (!TextUtils.isEmpty(fileName)))
	      {
	        String path = folder +  "/" + fileName;
	        FileTypeUtils.openWithThunder(path);
	        return 0;
	      }
	    }
	    final String downloadDir = PluginDirs.getPluginDir(getContext()) + File.separator + "com.xunlei.downloadplatforms.qqbrower" + File.separator;
	    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				String content = "";
		        if (TextUtils.isEmpty(downloadDir))
		        {
		            content = SkinStrings.getString(R.string.download_thunder_plugin_missing);
		        }
		        else if (new File(downloadDir).exists())
		        {
		            content = SkinStrings.getString(R.string.download_thunder_plugin_present);
		        }
		        else
		        {
		            content = SkinStrings.getString(R.string.download_thunder_plugin_missing);
		        }
		        DialogBuilder builder = new DialogBuilder();
		        builder.setPositiveButton(SkinStrings.getString(R.string.navi_card_limit_ok), 1);
		        builder.setMessage(content);
		        final ButtonDialog promptDialog = builder.create();
		        promptDialog.setButtonListener(new View.OnClickListener()
		        {
		            @Override
					public void onClick(View v)
		            {
		                switch (v.getId())
		                {
		                    case 100: 
		                    	promptDialog.dismiss();
		                        break;
		                }
		            }
		        });
		        promptDialog.show();
			}	        	
	    },200);
	    return -1;
	   }
	  /**
	   * Posts the same plugin dialog to the main thread at once and returns false.
	   */
	  public boolean showXunleiDialog(final String url){
		  final String downloadDir = PluginDirs.getPluginDir(getContext()) + File.separator + "com.xunlei.downloadplatforms.qqbrower" + File.separator;
		    	new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						String content = "";
				        if (TextUtils.isEmpty(downloadDir))
				        {
				            content = SkinStrings.getString(R.string.download_thunder_plugin_missing);
				        }
				        else if (new File(downloadDir).exists())
				        {
				            content = SkinStrings.getString(R.string.download_thunder_plugin_present);
				        }
				        else
				        {
				            content = SkinStrings.getString(R.string.download_thunder_plugin_missing);
				        }
				        DialogBuilder builder = new DialogBuilder();
				        builder.setPositiveButton(SkinStrings.getString(R.string.navi_card_limit_ok), 1);
				        builder.setMessage(content);
				        final ButtonDialog promptDialog = builder.create();
				        promptDialog.setButtonListener(new View.OnClickListener()
				        {
				            @Override
							public void onClick(View v)
				            {
				                switch (v.getId())
				                {
				                    case 100: 
				                    	promptDialog.dismiss();
				                        break;
				                }
				            }
				        });
				        promptDialog.show();
					}	        	
		        });			
		  return false;
		    	
		}
	@Override
	public void onTaskCreated(Task task) {
		DownloadTask t = (DownloadTask)task;
		if((!t.isHidden()) && ((t.getFlag() & 2) == 0)) {
    		this.taskNotifier.updateProgress(t);
    	}
		if(!apkDownloaded){
			if((!t.isHidden()) && (!TextUtils.isEmpty(t.getFileName()))){
				if(AppUtils.isApkFile(t.getFileName())){
					BrowserEngine.getInstance().getSettingPreferences().getPreferences().edit().putBoolean("key_apk_has_downloaded", true).commit();
					apkDownloaded = true;
				}
			}
		}
		TaskObserverHub.getInstance().getDispatcher().onTaskCreated(task);
	}
	@Override
	public void onTaskStarted(Task task) {
		TaskObserverHub.getInstance().getDispatcher().onTaskStarted(task);
	}
	@Override
	public void onTaskProgress(Task task) {
		int cachedStatus = DownloadProviderHelper.getRunningTaskStatus(((DownloadTask)task).getTaskId());
		if((cachedStatus == 2) || (cachedStatus == 1)){
			DownloadTask t = (DownloadTask)task;
			if((!t.isHidden()) && ((t.mStatus == 1) || (t.mStatus == 2))) {
				this.taskNotifier.updateProgress(t);
			}
			TaskObserverHub.getInstance().getDispatcher().onTaskProgress(task);
		}
		
	}
	@Override
	public void onTaskCompleted(Task task) {
		DownloadTask t = (DownloadTask)task;
		if(task instanceof DownloadTask) 
		{
			DownloadTask dt = (DownloadTask)task;
			
			if(dt.isPatchTask()&&(!dt.mPostProcessing))
			{
				IncrementalReporter.getInstance().report( Apn.getApnName(Apn.getApnTypeS()), dt.mAppId, String.valueOf(dt.mAppVersion), 1 );
				dt.mPostProcessing = true;
				handleMarketTask(dt);
				return;
			}
			else {
				if (((dt.getFlag() & 0x800) == 2048) && (!dt.mPostProcessing)) {
					dt.mPostProcessing = true;
					handleUpdateTask(dt);
					return;
				}
			}
		}
		loadApkInfo(t);
		final DownloadTask a = t;
		// Runs on the worker thread. It may queue one extra request when the task needs it and no
		// row exists yet for that URL.
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				if(a.needsSecurityApp() && (queryTaskByUrl("http://appstore.example/s?aid=index&g_f=494") == null)) {
			    	DownloadRequest request = new DownloadRequest();
			    	request.url = "http://appstore.example/s?aid=index&g_f=494";
			    	request.fileName = "手机管家.apk";
			    	request.showDialog = false;
			    	addRequest(request);
			    }
			}
			
		});
	    if (AppUtils.isApkFile(a.getFileName())){
			ArrayList<String> values = new ArrayList<String>();
			try
		       {
		         String packageName = null;
		         String url = null;
		         String path = a.getFileFolderPath() + "/" + a.getFileName();
		         if (!TextUtils.isEmpty(path))
		         {
		           PackageInfo pinfo = BrowserEngine.getInstance().getContext().getPackageManager().getPackageArchiveInfo(path, 1);
		           if (pinfo != null)
		           {
		             packageName = TextUtils.isEmpty(pinfo.packageName) ? "nullPkgName" : pinfo.packageName;
		             url = TextUtils.isEmpty(a.getTaskUrl()) ? "nullUrl" : a.getTaskUrl();
		               
		             values.add(packageName);
		             values.add(url);
		             StatManager.getInstance().reportValues("ZZH1", values);
		           }
		         }
		       }
			catch(Exception e) {
	
			}
	    }
	    // Visible tasks update their notification and may show the completion prompt, consuming
	    // autoStartFlag. Temporary tasks never show the prompt.
	    boolean b = true;
	    if (!a.isHidden())
	    {
	      this.taskNotifier.updateNotification(a);
	      b = this.autoStartFlag;
	      this.autoStartFlag = true;
	      if ((!a.isTemporary()) && (b) && (a.shouldPromptOnComplete())) {
	        this.taskNotifier.showCompletedPrompt(a);
	      }
	    }else if(a.getFileName().toLowerCase().endsWith(".qbs") && (X86State.getState()== -1)){
	      BrowserEngine.getInstance().getSkinManager().installSkin(a.getFileFolderPath(), a.getFileName(), a.getAnnotation(), false);
	    }
	    // Asks the media scanner to index the finished file.
	    Uri imageUri = Uri.parse("file://" + a.getFileFolderPath() + "/" + a.getFileName());
	    BrowserEngine.getInstance().getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri));
	    
	    notifyCompleted(a);
	    // Tasks with bit 1 hand the file to the video cache manager.
	    if ((a.getFlag() & 1) == 1) {
	      File file = new File(a.getFileFolderPath(), a.getFileName());
	      BrowserEngine.getInstance().getVideoCacheManager().onFileDownloaded(file);
	    }
	    String annotation = a.getReferer();
	    if((annotation != null) && annotation.contains("http://video.example/d/downapp.html?ptag=87&islogo=1")) {
	    	TaskNotifier.openTaskFile(a);
	    }
	    // With ThunderConfig.sEnabled, a finished ".torrent" file from a task that is neither
	    // temporary nor a thunder task is opened.
	    if(ThunderConfig.sEnabled) {
		    String file_name = a.getFileName();
		    if(!a.isTemporary()) {
		    	if(!a.isThunderTask()) {
		    		if(!TextUtils.isEmpty(file_name) && file_name.endsWith(".torrent") ) {
		    			TaskNotifier.openTaskFile(a);
		    		}
		    	}
		    }
	    }
		TaskObserverHub.getInstance().getDispatcher().onTaskCompleted(task);
	}
	/**
	 * Sends an extension event, then checks the downloaded file with UpdateApkVerifier. Success
	 * completes the task, and failure fails it with reason 13 and status 5.
	 */
	void handleUpdateTask(final DownloadTask a) {
		onTaskExtEvent((Task)a);
		UpdateApkVerifier.getInstance().setTaskId(a.mTaskId);
		String annotation = a.getAnnotation();
		if(!TextUtils.isEmpty(annotation)) {
			UpdateApkVerifier.getInstance().setAnnotation(annotation);
		}
		UpdateApkVerifier.getInstance().verify(a.getFileFolderPath() + File.separator + a.getFileName(), new UpdateApkVerifier.VerifyCallback() {

			@Override
			public void onVerified(boolean success) {
				// mPostProcessing is still true during this call, so onTaskCompleted goes straight
				// to the normal work. It is cleared afterwards.
				if(success){
					a.mStatus = 3;
					a.onPatchApplied();
					onTaskCompleted(a);
				}
				else {
					a.mFailedReason = 13;
					a.mStatus = 5;
					onTaskFailed(a);
				}
				UpdateApkVerifier.getInstance().release();
				a.mPostProcessing = false;
			}

			@Override
			public void onError() {
				a.mFailedReason = 13;
				a.mStatus = 5;
				onTaskFailed(a);
				UpdateApkVerifier.getInstance().release();
				a.mPostProcessing = false;
			}

			@Override
			public void onCancelled() {

			}
			
		});
	}
	/**
	 * Works on a copy, on a new thread. It reports the completion, the market result and several
	 * source-based events.
	 */
	private void notifyCompleted(DownloadTask task){
		final DownloadTask copy = new DownloadTask(task);
		new Thread(){
			@Override
			public void run() {
				boolean installSuccess = false;
				if(copy.isApk()){
					// A true result from isApkBroken is reported with ret 102, which makes B11
					// "0", and market code 4.
					installSuccess = PackageUtils.isApkBroken(BrowserEngine.getInstance().getContext(),copy.getFileFolderPath() + "/" + copy.getFileName());
				}
				if(installSuccess){
					recordTaskStat(copy, 102,  true, false, false, -1,-1,-1,-1);
				}else{
					recordTaskStat(copy, 0,  true, false, false, -1,-1,-1,-1);
				}
				if(copy.isMarketTask()){
					try{
		    			if(installSuccess){
		    				QQMarketManager.getInstance().getMarketInterface().reportDownloadInfoSuccessOrApkBroken(
		  		    				copy,	    				
		  		    				1,
		  		    				4);
		    			}else{
		    				StatManager.getInstance().userBehaviorStatistics("market_download_succes");
		    				QQMarketManager.getInstance().getMarketInterface().reportDownloadInfoSuccessOrApkBroken(
		    						copy,
		    						0,
		    						-1);
		    			}	
		    			
		    		}catch(Throwable e){
						
					}
				}
				if( copy.isSilent() && copy.isHidden() &&
					TextUtils.equals(copy.mSourceUrl, AppManagerConstants.PUSH_SOURCE_URL)){
					StatManager.getInstance().userBehaviorStatistics("ATNX17");
				}
				if(TextUtils.equals(copy.mSourceUrl, "http://appstore.example/s?aid=index&g_f=470")){
					int nInstallResult = StringUtils.parseInt(copy.getInstallResult(), -2);
					if(nInstallResult >= 0){
						StatManager.getInstance().userBehaviorStatistics("AWNA106");
					}
					if(nInstallResult != -2){
						StatManager.getInstance().userBehaviorStatistics("AWNA104");
					}
	
					if(!copy.isHidden()){
						StatManager.getInstance().userBehaviorStatistics("AWNA107");
					}
				}
	            if(SecurityTaskChecker.matchSource(copy, (byte)1))
	            {
	            	StatManager.getInstance().userBehaviorStatistics("ALNLJ3");
	            } else if(SecurityTaskChecker.matchSource(copy, (byte)2))
	            {
	            	StatManager.getInstance().userBehaviorStatistics("ALNJS3");
	            }
			}
		}.start();
	}
	@Override
	public void onTaskFailed(Task task) {
		if(task.mStatus == 5) {
			DownloadTask t = (DownloadTask)task;
			if(!t.isHidden()) {
				this.taskNotifier.updateNotification(t);
				if(!t.isTemporary() && this.autoStartFlag) {
					notifyPendingTasks(t);
				}
			}	
			StatManager statManager = StatManager.getInstance();
			reportFailure(new DownloadTask(t));
			statManager.reportFlow(t.getFlow(), t.getApn(), t.getTaskUrl());
			if(t.isInternalTask() || t.isThunderTask()){
				statManager.userBehaviorStatistics("H66");
			}
			TaskObserverHub.getInstance().getDispatcher().onTaskFailed(task);
		}
	}
	/**
	 * On a new thread, sends a probe request with a 30-second read timeout. The network counts as
	 * reachable only on HTTP 200. No report is made when no requester is available.
	 */
	private void reportFailure(final DownloadTask task){
		try{
			new Thread(){
				@Override
				public void run() {
					boolean connected = false;
					Requester httpRequester = RequesterFactory.getRequester(1,0);
					if (httpRequester != null){
						httpRequester.setReadTimeout(30000);
						MttRequest httpRequest = new MttRequest();
						httpRequest.setUrl("http://info.example");
						httpRequest.setMethod((byte)3);
						try{
							int statusCode = httpRequester.execute(httpRequest).getStatusCode();
							if(statusCode == 200){
								connected = true;
							}
						}catch(Exception exception){
							
						}
						catch(Error error){
							
						}finally {
							if(httpRequester != null) {
								httpRequester.close();
							}
						}						
						recordTaskStat(task, task.getFailedCode(), connected,  false, false, -1, -1,-1,-1);
					}
				}
			}.start();
		}catch(OutOfMemoryError error){
			
		}
	}
	@Override
	public void onTaskExtEvent(Task task) {
		TaskObserverHub.getInstance().getDispatcher().onTaskExtEvent(task);
	}
	@Override
	public DownloadTask cloneTask(DownloadTask task) {
		DownloadTask taskClone = null;
		taskClone = new ExtDownloadTask(task.hasFlag(512),
				task.getTaskId(),task.getStatus(),
				task.getTaskUrl(),task.getFileName(),
				task.getFileFolderPath(),task.getDownloadedSize(),
				task.getTotalSize(),task.isSupportResume(),task.getReferer(),task.getFlag(), false,task.getCostTime(),task.getPackageName());
		return taskClone;
	}
	/**
	 * Checks a patch task before it is applied. A missing market interface gives error 10, an
	 * unknown package 11, a package that is not installed 1, and too little space 9. Otherwise it
	 * goes on to installFromMarket.
	 */
	void handleMarketTask(DownloadTask task){
		if(!task.hasPatchInfo()) return;
		String installPath = task.getFileFolderPath();
		String realPkgName = "";
		IQQMarketInterface qqMarket = QQMarketManager.getInstance().getMarketInterface();
		if(qqMarket == null){
			markTaskFailed(task, 10);
			return;
		}
		try{
			realPkgName = qqMarket.getPkgNameFromTask(task);
		}catch(NoClassDefFoundError e){
					
		}
	  catch (NoSuchMethodError e)
	  {
	  }
	  if (TextUtils.isEmpty(realPkgName))
	  {
	    markTaskFailed(task, 11);
	    return;
	  }
	  BrowserEngine engine = BrowserEngine.getInstance();
	  
	  PackageInfo oldPackInfo = PackageUtils.getPackageInfo(realPkgName, engine.getContext());
	  if (oldPackInfo == null)
	  {
	    markTaskFailed(task, 1);
	    return;
	  }
	  String oldApk = oldPackInfo.applicationInfo.sourceDir;
	  ManifestHelper helper = ManifestHelper.getInstance(engine.getContext());
	  SparseArray<String> values = qqMarket.getInfoFromTaskAnnotation(task);
	  int minSpaceRequired = Integer.parseInt(values.get(13, ""));
	  long availableSpace = AppUtils.getAvailableSpace(task.getFileFolderPath());
	  // For example, 50,000,000 bytes free, 45,000,000 unfinished and 8,000,000 required leave
	  // 5,000,000, which fails with error 9.
	  if ((availableSpace > 0L) && (availableSpace - BrowserEngine.getInstance().getDownloadTaskManager().getTotalUnfinishedSize() <= minSpaceRequired))
	  {
	    markTaskFailed(task, 9);
	    return;
	  }
	  String manifestMd5 = values.get(14, "");
	  String md5 = values.get(15, "");
	  installFromMarket(task, installPath, realPkgName, oldApk, helper, manifestMd5, md5);	
	}
	/**
	 * Checks the patch file's MD5 (error 8), then the manifest data (2), its MD5 (4 when missing,
	 * 6 when different). Then it builds the new APK into a hidden ".name.temp" file.
	 */
	private void installFromMarket(DownloadTask task, String installPath, String realPkgName, String oldApkPath, ManifestHelper helper, String correctManifestMd5, String md5)
	{
	  String installApkName;
	  installApkName = task.getFileName();
	  File apkFile = new File(installPath, installApkName);
	  
	  // 校验
	  if (!TextUtils.isEmpty(md5))
	  {
	    String apkMd5 = Md5Utils.getMD5(apkFile);
	    if ((apkMd5 == null) || !apkMd5.equalsIgnoreCase(md5))
	    {
	      markTaskFailed(task, 8);
	      return;
	    }
	  }
	  ManifestHelper.ManifestInfo info = null;
	  
	  if (info == null)
	  {
	    info = helper.getManifestInfo(realPkgName, false);
	  }
	  if (info == null)
	  {
	    markTaskFailed(task, 2);
	    return;
	  }
	  if (TextUtils.isEmpty(info.manifestMd5))
	  {
		IQQMarketInterface qqMarket = QQMarketManager.getInstance().getMarketInterface();
		if (qqMarket != null){
		      try
		      {
		        info.manifestMd5 = qqMarket.getManifestMd5(realPkgName, BrowserEngine.getInstance().getContext());
		      }
		      catch (NoClassDefFoundError e)
		      {
		      }
		      catch (NoSuchMethodError e)
		      {
		      }
	    }
	    if (TextUtils.isEmpty(info.manifestMd5))
	    {
	      markTaskFailed(task, 4);
	      return;
	    }
	  }
	  if (!info.manifestMd5.equalsIgnoreCase(correctManifestMd5))
	  {
	    markTaskFailed(task, 6);
	    return;
	  }
	  String targetFileName;
	  targetFileName = "." + task.getFileName() + ".temp";
	  File targetFile = new File(installPath, targetFileName);
	  
	  if (targetFile.exists()) {
	  	targetFile.delete();
	  }
	  // -9999 stays the result when the market interface is missing or the call throws one of the
	  // caught errors, so those cases go to onGenApkFailed.
	  int ret = -9999;
	  IQQMarketInterface qqMarket = QQMarketManager.getInstance().getMarketInterface();
	  if (qqMarket != null)
	  {
	    try
	    {
	      int tmp = qqMarket.genNewApk(oldApkPath, apkFile.getAbsolutePath(), targetFile.getAbsolutePath());
	      ret = tmp;
	    }
	    catch (NoClassDefFoundError e)
	    {
	    }
	    catch (NoSuchMethodError e)
	    {
	    }
	   }
	  if (ret < 0)
	  {
	    onGenApkFailed(task, targetFile, apkFile, ret);
	    return;
	  }
	    finishGenApk(task, targetFile, apkFile);
	    return;
	}
	/**
	 * Marks the task failed with the generator's code unless it was cancelled or deleted. It
	 * always removes the temporary file, and removes the patch file when the task was deleted.
	 */
	void onGenApkFailed(DownloadTask task, File targetFile, File apkFile, int errorCode)
	{
	  if (!task.isCanceled()){
	    if (!task.mDeleted){
	    	markTaskFailed(task, errorCode);
	    }
	  }
	  targetFile.delete();
	  if (task.mDeleted) {
	    apkFile.delete();
	  }
	  task.mPostProcessing = false;
	}
	/**
	 * On success the patch file is replaced by the built APK and the task completes with status 3.
	 * A cancelled or deleted task only loses the temporary file.
	 */
	void finishGenApk(DownloadTask task, File targetFile, File apkFile){
	  if ((!task.isCanceled()) && (!task.mDeleted))
	  {
	    apkFile.delete();
	    FileUtils.renameTo(targetFile, apkFile);
	    
	    task.onPatchApplied();
	    task.mStatus = 3;
	    onTaskCompleted(task);
	  }
	  else
	  {
	    targetFile.delete();
	  }
	  if (task.mDeleted) {
	    apkFile.delete();
	  }
	  task.mPostProcessing = false;
	}
	/**
	 * Only patch tasks are changed. For example, flag 0x8100 loses bits 0x100 and 0x8000 and gains
	 * 0x400, giving 0x400. Then status 5 and reason 12 are set before onTaskFailed.
	 */
	private void markTaskFailed(DownloadTask task, int errorCode)
	{
	  if (!task.isPatchTask()) {
	    return;
	  }
	  task.mPatchErrorCode = errorCode;
	  
	  task.mFlag &= 0xFFFFFEFF;
	  task.mFlag &= 0xFFFF7FFF;
	  
	  task.mFlag |= 0x400;
	  task.setStatus((byte) 5);
	  task.mFailedReason = 12;
	  onTaskFailed(task);
	}
	/**
	 * On a new thread, reads the APK's package data, sets version and install state, and saves an
	 * icon thumbnail unless bit 0x10 is set. It then reports the MD5 of the file's tail.
	 */
	public void loadApkInfo(final DownloadTask task)
	  {
	    new Thread()
	    {
	      @Override
	      public void run()
	      {
	    	Drawable d;
	        Bitmap bitmap = null;
	        Context context = BrowserEngine.getInstance().getContext();
	        if (context == null) {
	          return;
	        }
	        PackageInfo info = null;
	        String localPath = task.getFileFolderPath() + "/" + task.getFileName();
	        try {
		        info = context.getPackageManager().getPackageArchiveInfo(localPath, 1);
	        }catch(Error e){
	        	info = null;
	        }
	        if (info != null) {
	          task.setVersionName(info.versionName, false);
	        }
	        DownloadTaskManager.this.updateApkInfo(info, context, task);
	        if (((task.getFlag() & 0x10) != 16) && (info != null)) {
	          try
	          {
	            d = context.getPackageManager().getApplicationIcon(info.packageName);
	            if ((d instanceof BitmapDrawable)) {
	              bitmap = ((BitmapDrawable)d).getBitmap();
	            }
	          }
	          catch (Exception e) {}
	          catch (Error e) {}
	        
	          if (bitmap == null)
	          {
	            d = PackageUtils.getApkIcon(context, localPath);
	            if ((d instanceof BitmapDrawable)) {
	              bitmap = ((BitmapDrawable)d).getBitmap();
	            }
	          }
	          if (bitmap != null) {
	            DownloadSettings.saveThumbnail(task.getFileName(), task.getFileFolderPath(), bitmap);
	          }
	        }
	        if(info != null) {
	        	File file = new File(localPath);
	        	if (file.exists()) {
		        	int headerSize = ApkReportConfig.getInstance().tailLength;
	        		// Reads the last tailLength bytes. For example, a 1,000,000-byte file with
	        		// tailLength 4096 is read from offset 995,904.
	        		byte[] data = FileUtils.read(localPath, file.length() - headerSize, headerSize);
	        		int signature = headerSize;
	        		String str2 = ByteUtils.byteToHexString(Md5Utils.getMD5(data));
	        		DistReqHeader header = new DistReqHeader();
					header.guid = ActivityUtils.getGuid();
					ApkInfoReportReq req = new ApkInfoReportReq();
					req.header = header;
					req.packageName = info.packageName;
					req.versionCode = info.versionCode;
					req.checkLength = signature;
					req.md5 = str2;
					WUPRequest wupRequest = new WUPRequest("appdistribution", "reportApkInfo");
					wupRequest.setEncodeName("UTF-8");
					wupRequest.put("req", req);
					wupRequest.setNeedEncrypt(true);
					if (WUPTaskProxy.send(wupRequest)){
					}
	        	}
	        }
	      }
	    }.start();
	  }
	/**
	 * Counts the APK as installed when its package is present, its version code is 0 or less or
	 * equals the installed one, and compareSignature returns a non-zero value.
	 */
	void updateApkInfo(PackageInfo info, Context context, DownloadTask task) {
	    if (info != null)
	    {
	      task.setPackageName(info.packageName, false);
	      int verCodeFromApk = info.versionCode;
	      PackageManager pm = context.getPackageManager();
	      boolean installed = false;
	      PackageInfo infoOfInstalledPkg = null;
	      try
	      {
	        infoOfInstalledPkg = pm.getPackageInfo(info.packageName, 0);
	        installed = true;
	      }
	      catch (Exception ex) {}
	      
	      if (installed && (verCodeFromApk > 0) && (verCodeFromApk != infoOfInstalledPkg.versionCode)) {
	        installed = false;
	      }
	      task.setInstalled(installed && (SignatureUtils.compareSignature(info, context) != 0), true);
	    }
	  }

	  @Override
	public void notifyLength(String url, long currLen, long totalLen) {
		  notifyTaskLength(DownloadProviderHelper.getRunningTaskByUrl(url),currLen,totalLen);
	  }
	@Override
	public void showToast(final String msg, final int length) {
		new Handler(Looper.getMainLooper()).post(new Runnable(){

			@Override
			public void run() {
				Toast2.showText(msg, length);
			}
			
		});
		
	}

	/**
	 * True when a finished (status 3) row has this URL.
	 */
	public boolean isCompletedTask(String url) {
		Cursor cursor = null;
		try {
			cursor = DownloadProviderHelper.queryFinishedTasksByUrl(url);
			// An empty result gives false through moveToFirst.
			return cursor != null && cursor.moveToFirst();
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The player takes over a download of this URL: its row is deleted, the file kept. False when
	 * there is no such download.
	 */
	public boolean cancelTaskByWonderPlayer(String url) {
		DownloadTask task = findTaskByUrl(url);
		if (task == null) {
			return false;
		}
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(task.getTaskId());
		// Goes through deleteTasks with deleteFile false, so the video sync and the delete
		// listeners still run while the file stays.
		deleteTasks(ids, false, null, null, null);
		return true;
	}
}
