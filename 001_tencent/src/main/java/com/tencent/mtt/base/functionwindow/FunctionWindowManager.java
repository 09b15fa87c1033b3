package com.tencent.mtt.base.functionwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;

/**
 * Keeps the app's activities: the current one, and whether the app's window is in the
 * foreground or the background, which it tells its window state listeners. Those that take
 * activity states also hear each activity resume, pause and be destroyed.
 */
public class FunctionWindowManager
{
	public enum WindowState
	{
		foreground, background
	}

	public enum ActivityState
	{
		onHasFoucs, onPause, onDestroy
	}

	public interface WindowStateListener
	{
		void onWindowStateChanged(WindowState state);
	}

	public interface ActivityStateListener
	{
		void onActivityState(Activity activity, ActivityState state);
	}

	/** Hears the results of activities started for a result by an activity of its own. */
	public interface ActivityResultListener
	{
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private static FunctionWindowManager sInstance = null;
	private final ArrayList<ActivityResultListener> mResultListeners = new ArrayList<ActivityResultListener>();

	private Activity mCurrentActivity = null;
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();
	private int mStartedCount = 0;
	private Application mApplication = null;
	private final ArrayList<WindowStateListener> mWindowStateListeners = new ArrayList<WindowStateListener>();

	public static synchronized FunctionWindowManager getInstance()
	{
		if (sInstance == null)
			sInstance = new FunctionWindowManager();
		return sInstance;
	}

	/**
	 * The main activity attaches itself on creation; from then on every activity of the app that
	 * starts or stops is followed, and the window moves to the background when none is started.
	 */
	public void attachActivity(Activity activity)
	{
		mCurrentActivity = activity;
		if (!mActivities.contains(activity))
			mActivities.add(activity);
		if (mApplication != activity.getApplication())
		{
			mApplication = activity.getApplication();
			mStartedCount = 0;
			mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
			{
				public void onActivityCreated(Activity a, Bundle savedInstanceState)
				{
					if (!mActivities.contains(a))
						mActivities.add(a);
				}

				public void onActivityStarted(Activity a)
				{
					mStartedCount++;
					if (mStartedCount == 1)
						dispatchWindowState(WindowState.foreground);
				}

				public void onActivityResumed(Activity a)
				{
					mCurrentActivity = a;
					dispatchActivityState(a, ActivityState.onHasFoucs);
				}

				public void onActivityPaused(Activity a)
				{
					dispatchActivityState(a, ActivityState.onPause);
				}

				public void onActivityStopped(Activity a)
				{
					mStartedCount--;
					if (mStartedCount == 0)
						dispatchWindowState(WindowState.background);
				}

				public void onActivitySaveInstanceState(Activity a, Bundle outState)
				{
				}

				public void onActivityDestroyed(Activity a)
				{
					mActivities.remove(a);
					if (mCurrentActivity == a)
						mCurrentActivity = null;
					dispatchActivityState(a, ActivityState.onDestroy);
				}
			});
		}
	}

	/** The activity on top (typed as the caller needs it), or null when none is attached. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T getCurrentActivity()
	{
		return (T) mCurrentActivity;
	}

	/** The number of the app's living activities, in the order they were created. */
	public int getActivityCount()
	{
		return mActivities.size();
	}

	public Activity getActivity(int index)
	{
		return index >= 0 && index < mActivities.size() ? mActivities.get(index) : null;
	}

	/** The current activity, or the application when there is none. */
	public Context getContext()
	{
		return mCurrentActivity != null ? mCurrentActivity : BrowserEngine.getInstance().getContext();
	}

	public synchronized void addWindowStateListener(WindowStateListener listener)
	{
		if (!mWindowStateListeners.contains(listener))
			mWindowStateListeners.add(listener);
	}

	void dispatchWindowState(WindowState state)
	{
		ArrayList<WindowStateListener> listeners;
		synchronized (this)
		{
			listeners = new ArrayList<WindowStateListener>(mWindowStateListeners);
		}
		for (WindowStateListener listener : listeners)
			listener.onWindowStateChanged(state);
	}

	void dispatchActivityState(Activity activity, ActivityState state)
	{
		ArrayList<WindowStateListener> listeners;
		synchronized (this)
		{
			listeners = new ArrayList<WindowStateListener>(mWindowStateListeners);
		}
		for (WindowStateListener listener : listeners)
		{
			if (listener instanceof ActivityStateListener)
				((ActivityStateListener) listener).onActivityState(activity, state);
		}
	}

	private final ArrayList<ActivityHost> mWindows = new ArrayList<ActivityHost>();

	public void openWindow(int windowId)
	{
		openWindow(windowId, null, -1);
	}

	public void openWindow(int windowId, Bundle args)
	{
		openWindow(windowId, args, -1);
	}

	/**
	 * Function windows (bookmarks 101, downloads 102, history 103, settings 104, files 105, ...)
	 * open over the current activity in the window layer; the last one opened is on top. An open
	 * window with this id comes to the top and gets the arguments. With requestCode 0 or more, the
	 * window's result goes to the window below when it closes. As an activity hears onStop and
	 * onStart, a window hears onStop when another covers it and onStart when it is back on top.
	 */
	public void openWindow(int windowId, Bundle args, int requestCode)
	{
		if (mCurrentActivity == null)
			return;
		ActivityHost opened = findWindow(windowId);
		ActivityHost top = mWindows.isEmpty() ? null : mWindows.get(mWindows.size() - 1);
		if (top != null && top != opened && top.callback != null)
			top.callback.onStop(false);
		if (opened != null)
		{
			mWindows.remove(opened);
			mWindows.add(opened);
			opened.host.bringToFront();
			opened.host.requestFocus();
			opened.receiveArguments(args);
			if (opened != top && opened.callback != null)
				opened.callback.onStart(false);
			return;
		}
		ActivityHost window = new ActivityHost(mCurrentActivity, windowId, args, requestCode);
		mWindows.add(window);
		window.create(BrowserEngine.getInstance().getWindowLayer());
	}

	public synchronized void removeActivityResultListener(ActivityResultListener listener)
	{
		mResultListeners.remove(listener);
	}

	/** An activity's result to the listeners. */
	public void dispatchResult(int requestCode, int resultCode, Intent data)
	{
		ArrayList<ActivityResultListener> listeners;
		synchronized (this)
		{
			listeners = new ArrayList<ActivityResultListener>(mResultListeners);
		}
		for (ActivityResultListener listener : listeners)
			listener.onActivityResult(requestCode, resultCode, data);
	}

	/** An activity's result to the controller of the top function window (opened over it). */
	public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (!mWindows.isEmpty())
		{
			ActivityHost top = mWindows.get(mWindows.size() - 1);
			if (top.getActivity() == activity && top.callback != null)
				top.callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The open window with this id, or null. */
	public ActivityHost getWindow(int windowId)
	{
		return findWindow(windowId);
	}

	public boolean isWindowOpened(int windowId)
	{
		return findWindow(windowId) != null;
	}

	private ActivityHost findWindow(int windowId)
	{
		for (ActivityHost window : mWindows)
		{
			if (window.getId() == windowId)
				return window;
		}
		return null;
	}

	public void closeAll()
	{
		for (ActivityHost window : new ArrayList<ActivityHost>(mWindows))
			window.finish();
	}

	void onWindowClosed(ActivityHost window, int resultCode, Intent data)
	{
		int index = mWindows.indexOf(window);
		mWindows.remove(window);
		if (index > 0 && index == mWindows.size())
		{
			ActivityHost below = mWindows.get(index - 1);
			below.host.requestFocus();
			if (window.requestCode >= 0 && below.callback != null)
				below.callback.onActivityResult(window.requestCode, resultCode, data);
			if (below.callback != null)
				below.callback.onStart(false);
		}
	}
}
