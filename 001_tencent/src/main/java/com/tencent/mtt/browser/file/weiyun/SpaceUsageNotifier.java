/*
 * Counts the current account's Weiyun tasks and offline tasks and pushes that total to the
 * registered UsageListener objects. getTaskCount works the figure out again on each call: 0 when
 * no account is logged in, otherwise the two managers' counts added together. Listeners hear about
 * it on each account switch, through switchListener, and whenever notifyListenersOnMainThread is
 * called.
 */
package com.tencent.mtt.browser.file.weiyun;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.base.account.AccountListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskManager;

import java.util.HashSet;

public class SpaceUsageNotifier
{
	/**
	 * Creating this at class load runs the constructor, so switchListener is registered with the
	 * account service from the start.
	 */
	public static final SpaceUsageNotifier instance = new SpaceUsageNotifier();
	HashSet<UsageListener> listeners = new HashSet<UsageListener>();
	/**
	 * Runs whether or not the new user is logged in; a logged-out switch makes getTaskCount report
	 * 0 to every listener.
	 */
	AccountListener switchListener = new AccountListener() {
		
		@Override
		public void onUserSwitch(String fromUser, String toUser) {
			for(UsageListener l : listeners)
				l.onUsageChanged(getTaskCount());
		}
	};
	
	SpaceUsageNotifier()
	{
		BrowserEngine.getInstance().getAccountService().addAccountListener(switchListener);
	}
	
	public void addListener(UsageListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(UsageListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Example: logged in with 3 Weiyun tasks and 2 offline tasks gives 5; logged out gives 0
	 * without asking either manager.
	 */
	public int getTaskCount() {
		int usage = 0;
		if (BrowserEngine.getInstance().getAccountService().isLogined()) {
			usage += WeiyunDataManager.getInstance().getTaskCount();
			usage += OfflineTaskManager.instance.getCount(null);
		}
		return usage;
	}
	
	class NotifyTask implements Runnable
	{
		String text;
		int count;
		
		public NotifyTask(String text, int count)
		{
			this.text = text;
			this.count = count;
		}
		
		@Override
		public void run() {
			if (BrowserEngine.getInstance().getAccountService().isLogined()) {
				for(UsageListener l : listeners)
					l.onUsageChanged(getTaskCount());
			}
		}
		
	}
	
	public void notifyListenersOnMainThread(final String text, final int count)
	{
		// A call from a worker thread is posted to the main looper and returns at once; a call on
		// the main thread notifies the listeners before returning.
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
	        new Handler(Looper.getMainLooper()).post(new NotifyTask(text, count));
	    } else {
	    	new NotifyTask(text, count).run();
	    }
	}
	
	
	public static interface UsageListener{
		void onUsageChanged(int usage);
	}

}
