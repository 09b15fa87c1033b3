/*
 * Holds non-null Shutdownable objects and, when run, calls shutdown on each in the order they were
 * added.
 */
package com.tencent.mtt.boot.browser;

import java.util.ArrayList;
import java.util.List;

public class ShutdownRunner implements Runnable
{
	
	private List<Shutdownable> tasks = new ArrayList<Shutdownable>(); 
	
	public void addTask(Shutdownable task){
		if(task != null)
			tasks.add(task);
	}

	public void run() {
		for(Shutdownable task : tasks){
			if(task != null){
				task.shutdown();
			}
		}
	}

}
