/*
 * Keeps the browser's font-size mode, a value from 0 to 3, in the public settings and tells
 * registered listeners when it changes. Menu commands go through handleMenuCommand to
 * scheduleModeChange, which saves the new size at once and posts message 20 to the engine handler
 * after 30 ms. setModeAndNotify writes both the new and the previous size, then calls each live
 * listener. Listeners are held by weak reference, so a collected listener simply drops out, and
 * each pass over the list prunes cleared entries.
 */
package com.tencent.mtt.browser.setting.core;

import android.os.Message;
import android.widget.Toast;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 显示模式管理类：负责大中小字模式等
 * 管理监听器
 */
public class DisplayModeManager
{
	private static DisplayModeManager instance = null;
	/**
	 * Fetched once, when the singleton is built, so BrowserEngine must already return its public
	 * settings before the first getInstance call.
	 */
	private PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
	private ArrayList<WeakReference<DisplayModeListener>> listeners = new ArrayList<WeakReference<DisplayModeListener>>();
	
	/**
	 * 屏幕显示模式监听器接口
	 */
	public static interface DisplayModeListener
	{
		/**
		 * 模式改变回调接口
		 * @param isMobileChanged 是否为移动模式改变
		 * @param from 从哪个模式
		 * @param to 改为那个模式
		 */
		public void onModeChanged(boolean isMobileChanged, int from, int to);
	}
		
	private DisplayModeManager()
	{
		
	}
	
	public static DisplayModeManager getInstance()
	{
		if (instance == null)
		{
			instance = new DisplayModeManager();
		}
		return instance;
	}
	
	public void addListener(DisplayModeListener listener)
	{
		listeners.add(new WeakReference<DisplayModeListener>(listener));
	}
	
	public void removeListener(DisplayModeListener listener)
	{
		Iterator<WeakReference<DisplayModeListener>> iterator = listeners.iterator();
		while (iterator.hasNext())
		{
			WeakReference<DisplayModeListener> next = iterator.next();
			// Also removes entries whose referent was collected, so one call prunes the whole
			// list; a listener added twice is removed in both places because identity is compared.
			if (next.get() == null || next.get() == listener)
			{
				iterator.remove();
			}
		}
	}

	public int getMode()
	{
		// A stored -1 and any value outside 0..3 both fall back to 1; e.g. a stored 5 gives 1,
		// while a stored 2 gives 2.
		int curSize = settings.getFontSize();
		if(curSize == -1)
		{
			curSize = 1;
		}
		else
		{
			curSize = settings.getFontSize();
		}
		if (curSize > 3 || curSize < 0) {
			curSize = 1;
		}
		return curSize;
	}
	
	public void setModeAndNotify(boolean isMobileChanged, int from, int to)
	{ 
		// Both sizes are written before any listener runs, so a listener that reads the settings
		// sees the new size and the saved previous one.
		settings.setFontSize(to);
		settings.setLastFontSize(from);	
		Iterator<WeakReference<DisplayModeListener>> iterator = listeners.iterator();
		while (iterator.hasNext())
		{
			WeakReference<DisplayModeListener> next = iterator.next();
			DisplayModeListener listener = next.get();
			if (listener == null)
			{
				iterator.remove();
			}
			else
			{
				listener.onModeChanged(isMobileChanged, from, to);
			}
		}
	}
	
	/**
	 * 通知继续改变字体模式
	 * @param isMobileChanged 是否为移动模式改变而触发
	 * @param to 改为那个模式
	 */
	public void scheduleModeChange(int from, int to, boolean isMobileChanged)
	{
		// Dropping any pending message 20 first means rapid changes leave only one delayed
		// message, carrying the latest from/to pair.
		BrowserEngine.getInstance().getHandler().removeMessages(20);
		settings.setFontSize(to);
		Message msg = BrowserEngine.getInstance().getHandler().obtainMessage(20);
		msg.obj = new Boolean(isMobileChanged);
		msg.arg1 = from;
		msg.arg2 = to;
		BrowserEngine.getInstance().getHandler().sendMessageDelayed(msg, 30);
	}
	
	/**
	 * 菜单切换字体模式的命令
	 */
	public void handleMenuCommand(int cmd)
	{
		switch (cmd)
		{
			case 2000:
				// The from value is the raw stored size, not the clamped value getMode would
				// return.
				scheduleModeChange(settings.getFontSize(), 0, false);
				break;
			case 2001:
				scheduleModeChange(settings.getFontSize(), 1, false);
				break;
			case 3002:
				scheduleModeChange(settings.getFontSize(), 2, false);
				break;
			case 3003:
				// The hint toast appears only the first time size 3 is picked, because the flag is
				// cleared before scheduling.
				if(BrowserEngine.getInstance().getPublicSettings().isFirstSuperLargeFontSize())
				{
					BrowserEngine.getInstance().getPublicSettings().setFirstSuperLargeFontSize(false);
					Toast2.show(R.string.font_super_large_first_tip, Toast.LENGTH_SHORT);
				}
				scheduleModeChange(settings.getFontSize(), 3, false);
				break;
		}
	}
	
}
