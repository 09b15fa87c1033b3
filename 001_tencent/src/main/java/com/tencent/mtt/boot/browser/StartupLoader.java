/*
 * Runs a list of StartupTask objects in insertion order and calls the listener after each load; a
 * separate list of AppResources is preloaded on its own thread.
 */
package com.tencent.mtt.boot.browser;

import com.tencent.mtt.browser.AppResources;

import java.util.ArrayList;
import java.util.List;

public class StartupLoader implements Runnable
{
	public interface LoadCallback
	{
		void onTaskLoaded(StartupTask task);
	}

	private List<StartupTask> tasks = new ArrayList<StartupTask>();
	private LoadCallback listener;
	List<AppResources> backgroundTasks = new ArrayList<AppResources>();
	
	public void setListener(LoadCallback cb){
		listener =cb;
	}
	
	public void addTask(StartupTask task){
		// Skips null and any task already present by equals, so a task added twice loads once.
		if(task != null && !tasks.contains(task)){
			tasks.add(task);
		}
	}

	public void run() {
		for(StartupTask task : tasks){
			// Checked before each task, so a suspension stops the tasks not yet started but
			// doesn't interrupt a load already running.
			if(BrowserLauncher.getInstance().isSuspended())
				break;
			task.load();
			if(listener != null){
				listener.onTaskLoaded(task);
			}
		}
	}
	
	public void addBackgroundTask(AppResources backgroundTask) {
		if(!backgroundTasks.contains(backgroundTask)){
			backgroundTasks.add(backgroundTask);
		}
	}

	public void startBackgroundTasks() {
		try {
			Thread bgThread = new Thread(new Runnable()
			{
				public void run() {
					for(AppResources res : backgroundTasks){
						if(res != null)
							res.preload();
					}
				}
			});
			// Priority 1 is Thread.MIN_PRIORITY. An OutOfMemoryError while creating or starting
			// the thread is caught, and then no preload runs.
			bgThread.setPriority(1);
			bgThread.start();
		} catch (OutOfMemoryError e) {
		}
	}

}
