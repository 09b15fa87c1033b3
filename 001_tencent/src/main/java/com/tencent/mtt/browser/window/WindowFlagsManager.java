package com.tencent.mtt.browser.window;

import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main window's display flags: 1 video full screen, 16 bottom bar hidden, 64 splash showing.
 * Flags 1 and 64 make the window full screen. Listeners hear every change.
 */
public class WindowFlagsManager
{
	public interface OnWindowChangedListener
	{
		void onChanged(Window window, int flags);
	}

	/** A window that also hears the input method show, hide and resize. */
	public interface Listener extends OnWindowChangedListener
	{
		void onShowInputMethod();

		void onHiddenInputMethod();

		void onInputMethodViewSizeChange(int keyBoardWidth, int keyBoardHeight, int x, int y);
	}

	private static WindowFlagsManager sInstance = null;

	private int flags = 0;
	private final List<OnWindowChangedListener> listeners = new ArrayList<OnWindowChangedListener>();

	public static synchronized WindowFlagsManager getInstance()
	{
		if (sInstance == null)
			sInstance = new WindowFlagsManager();
		return sInstance;
	}

	public void addFlag(Window window, int flag)
	{
		update(window, flags | flag);
	}

	public void removeFlag(Window window, int flag)
	{
		update(window, flags & ~flag);
	}

	private void update(Window window, int newFlags)
	{
		if (newFlags == flags)
			return;
		flags = newFlags;
		// A null window is the main window: the current activity's.
		android.app.Activity activity = com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().getCurrentActivity();
		if (window == null && activity != null)
			window = activity.getWindow();
		if (window != null)
		{
			if ((flags & (1 | 64)) != 0)
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		for (OnWindowChangedListener l : new ArrayList<OnWindowChangedListener>(listeners))
			l.onChanged(window, flags);
	}

	/**
	 * Whether the window (null: the main window by its flags) shows full screen.
	 */
	public static boolean isFullScreen(Window window)
	{
		if (window != null)
			return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		return (getInstance().flags & (1 | 64)) != 0;
	}

	public int getFlags(Window window)
	{
		return flags;
	}

	public void addListener(OnWindowChangedListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(OnWindowChangedListener listener)
	{
		listeners.remove(listener);
	}
}
