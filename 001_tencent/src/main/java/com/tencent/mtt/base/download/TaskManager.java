/*
 * Keeps one shared TaskManager that sends each task to a thread pool by kind. Background tasks go
 * to a one-thread pool that exists only after startBackgroundPool; until then they wait in
 * pendingTasks. DownloadTask instances go to a six-thread pool, boot tasks to a one-thread pool
 * and all others to a five-thread pool. Group tasks sent to the normal pool are tracked in
 * runningGroupTasks until finishTask removes them. All public task methods are synchronized on the
 * instance.
 */
package com.tencent.mtt.base.download;

import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.x86.WorkerHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
	private static TaskManager instance = null;
	private static Object lock = new Object();
	/**
	 * Once set, initialized lets getInstance return without taking the lock.
	 */
	private static boolean initialized = false;
	private ThreadPoolExecutor backgroundPool;
	private ThreadPoolExecutor bootPool;
	private ThreadPoolExecutor downloadPool;
	private ThreadPoolExecutor normalPool;
	private ArrayList<Task> pendingTasks;
	Map<Integer, GroupTask> runningGroupTasks = new HashMap();
	
	/**
	 * Reposts itself every 10 s on the worker handler and walks runningGroupTasks under the
	 * manager's lock.
	 */
	private Runnable monitorTask = new Runnable() {
		public void run() {
			synchronized (TaskManager.this) {
				Iterator iterator = TaskManager.this.runningGroupTasks.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<Integer, GroupTask> entry = (Entry) iterator.next();
					if (entry != null) {
						GroupTask task = entry.getValue();
						if (task != null && task.mRunningState == (byte) 1) {
							
						}
					}
				}
			}
			WorkerHandler.getInstance().postDelayed(this, 10000);
		}
	};

	public TaskManager() {
		// Core size equals maximum size and the queue is unbounded, so five tasks run at once and
		// the rest wait. On SDK 9 and later, idle threads end after 10 s.
		this.normalPool = new ThreadPoolExecutor(5, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
		if (ActivityUtils.getSdkVersion() >= 9) {
			this.normalPool.allowCoreThreadTimeOut(true);
		}
		this.downloadPool = new ThreadPoolExecutor(6, 6, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
		if (ActivityUtils.getSdkVersion() >= 9) {
			this.downloadPool.allowCoreThreadTimeOut(true);
		}
		this.pendingTasks = new ArrayList();
		this.bootPool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
		if (ActivityUtils.getSdkVersion() >= 9) {
			this.bootPool.allowCoreThreadTimeOut(true);
		}
		// The monitor starts when the first instance is created.
		WorkerHandler.getInstance().postDelayed(this.monitorTask, 10000);
	}

	public static TaskManager getInstance() {
		if (!initialized) {
			synchronized (lock) {
				if (instance == null) {
					instance = new TaskManager();
					initialized = true;
				}
			}
		}
		return instance;
	}

	public synchronized void addTask(Task task) {
		if (task != null) {
			if (!task.shouldRun()) {
			}
			// The background check comes first, so a background DownloadTask goes to the
			// background pool, not the download pool.
			if (task.getIsBackGroudTask()) {
				if (this.backgroundPool == null) {
					this.pendingTasks.add(task);
				} else {
					try {
						this.backgroundPool.execute(task);
					} catch (OutOfMemoryError e) {
						if (task instanceof GroupTask) {
							task.fireObserverEvent(5);
						}
					}
				}
			} else if (task instanceof DownloadTask) {
				this.downloadPool.execute(task);
			} else {
				if (task.isBootTask()) {
					this.bootPool.execute(task);
				} else {
					try {
						if (task instanceof GroupTask) {
							// The group task is registered before it is submitted to the pool.
							this.runningGroupTasks.put(Integer.valueOf(task.mTaskId), (GroupTask) task);
						}
						this.normalPool.execute(task);
					} catch (OutOfMemoryError e2) {
						task.mErrorCode = -1004;
						if (task instanceof GroupTask) {
							task.fireObserverEvent(5);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates the pool only once and submits the pending tasks in list order; after that, addTask
	 * submits background tasks directly.
	 */
	public synchronized void startBackgroundPool() {
		if (this.backgroundPool == null) {
			this.backgroundPool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
			Iterator iterator = this.pendingTasks.iterator();
			while (iterator.hasNext()) {
				this.backgroundPool.execute((Task) iterator.next());
			}
		}
	}

	/**
	 * Calls onTaskOver and removes a group task from runningGroupTasks; DefaultTaskObserver calls
	 * this when a task fails.
	 */
	public synchronized void finishTask(Task task) {
		if (task != null) {
			task.onTaskOver();
			if ((task instanceof GroupTask) && this.runningGroupTasks.containsKey(Integer.valueOf(task.mTaskId))) {
				this.runningGroupTasks.remove(Integer.valueOf(task.mTaskId));
			}
		}
	}

	public synchronized void cancelTask(Task task) {
		if (task != null) {
			// Tasks with status 3 or 5 are left alone. Others are removed from the queue chosen by
			// the same rules as addTask and then cancelled. ThreadPoolExecutor.remove only affects
			// tasks still waiting, so a task already running depends on its own cancel.
			if (!(task.mStatus == (byte) 3 || task.mStatus == (byte) 5)) {
				if (task.getIsBackGroudTask()) {
					if (this.backgroundPool != null) {
						this.backgroundPool.remove(task);
					} else {
						this.pendingTasks.remove(task);
					}
				} else if (task instanceof DownloadTask) {
					this.downloadPool.remove(task);
				} else if (task.isBootTask()) {
					this.bootPool.remove(task);
				} else {
					this.normalPool.remove(task);
				}
				task.cancel();
			}
		}
	}

	/**
	 * Behaves the same as cancelTask, but accepts only a DownloadTask.
	 */
	public synchronized void cancelDownload(DownloadTask task) {
		cancelTask(task);
	}
}
