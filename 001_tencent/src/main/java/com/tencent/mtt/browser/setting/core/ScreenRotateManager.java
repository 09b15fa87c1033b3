/*
 * Decides which screen orientation each activity requests, combining per-activity orientation
 * requests with the user's rotate setting, and fans out rotation events. Each activity has a
 * RotateRecord with a primary and a secondary OrientationState; requestOrientation and
 * releaseOrientation push and pop these two slots, and updateOrientation maps the primary slot, or
 * the boot rotate setting when the slot is 0 or 6, to a platform orientation constant.
 * setOrientationSafely posts the result to a lazily started background HandlerThread rather than
 * applying it directly, and drops it while rotation is locked. notifyScreenChange adjusts system
 * bars, window flags and the menu for the current activity, then calls every ScreenChangeListener.
 */
package com.tencent.mtt.browser.setting.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Window;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.extension.PageStateManager;
import com.tencent.mtt.browser.menu.BrowserMenu;

import java.util.ArrayList;

/**
 * 管理屏幕旋转
 */
public class ScreenRotateManager
{
	public class OrientationState
	{
		/**
		 * 0 means the slot holds no request; requestOrientation, releaseOrientation and
		 * updateOrientation all test for it.
		 */
		public int orientation = 0;
		/**
		 * Only the value 2 is treated specially: a primary held at priority 2 cannot be displaced,
		 * and a second priority-2 request is refused.
		 */
		public int priority = 0;
		
		public void set(int orientation, int priority)
		{
			this.orientation = orientation;
			this.priority = priority;
		}
		
		public void copyFrom(OrientationState another)
		{
			orientation = another.orientation;
			priority = another.priority;
		}
		
		public void reset()
		{
			orientation = 0;
			priority = 0;
		}
	}
	
	public class RotateRecord
	{
		public Activity activity;
		
		/**
		 * primaryState is the request in effect; secondaryState keeps one other request to fall
		 * back to when the primary is released.
		 */
		public OrientationState primaryState;
		public OrientationState secondaryState;
		
		public RotateRecord(Activity activity)
		{
			this.activity = activity;
			primaryState = new OrientationState();
			secondaryState = new OrientationState();
		}
	}
	
	private static ScreenRotateManager instance = null;
	private static String TAG = "RotateScreenManager";
	
	private boolean rotationLocked = false;
	private Handler handler;
	/**
	 * Records are added only by requestOrientation and removed only by releaseActivity.
	 */
	private ArrayList<RotateRecord> records = new ArrayList<RotateRecord>();
	/**
	 * Held strongly and without duplicates, so listeners stay registered until
	 * removeScreenChangeListener is called.
	 */
	private ArrayList<ScreenChangeListener> listeners = new ArrayList<ScreenChangeListener>();
	
	public static interface ScreenChangeListener
	{
		public void onScreenChange(Activity activity, int orientation);
	}
	
	
	private ScreenRotateManager()
	{
		
	}
	
	private void initHandler()
	{
		HandlerThread thread = new HandlerThread("RotateScreenManagerHandler");
		thread.start();
		handler = new Handler(thread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				int orientation = msg.arg1;
				Activity activity = (Activity) msg.obj;
				
				try
				{
					// Runs on the background thread; the call is skipped when the activity already
					// asks for this orientation, and any error is swallowed.
					if(activity.getRequestedOrientation() != orientation)
					{
						activity.setRequestedOrientation(orientation);
					}
				} catch (Throwable e)
				{
				}
			}
		};
	}
	
	/**
	 * 锁住/解锁屏幕的旋转
	 * @param locked 是否锁住
	 */
	public void setRotationLocked(boolean locked)
	{
		this.rotationLocked = locked;
	}
	
	public RotateRecord getRecord(Activity activity)
	{
		if (activity == null)
		{
			// A null argument means the current activity; when there is none, callers get null and
			// do nothing.
			activity = FunctionWindowManager.getInstance().getCurrentActivity();
			if (activity == null)
			{
				return null;
			}
		}

		for (RotateRecord record : records)
		{
			if (record.activity == activity)
			{
				return record;
			}
		}
		// An unknown activity gets a fresh record that is not added to records; only
		// requestOrientation stores it, so other callers act on a throwaway record.
		return new RotateRecord(activity);
	}

	public static ScreenRotateManager getInstance()
	{
		if (instance == null)
		{
			instance = new ScreenRotateManager();
		}
		return instance;
	}

	public void releaseActivity(Activity activity)
	{
		if (activity == null)
		{
			return;
		}
		// Iterates over a copy so that records.remove does not disturb the loop.
		ArrayList<RotateRecord> copy = new ArrayList<RotateRecord>(records);
		for (RotateRecord record : copy)
		{
			if (record.activity == activity)
			{
				record.activity = null;
				records.remove(record);
			}
		}
	}

	/**
	 * 请求某种方向的优先级
	 * @param activity 需要请求方向的activity
	 * @param orientation 需要请求的方向
	 * @param priority 请求方向的优先级
	 * @return 是否请求成功
	 */
	public boolean requestOrientation(Activity activity, int orientation, int priority)
	{		
		boolean result = false;
		
		RotateRecord record = getRecord(activity);
		if (record != null)
		{
			result = true;
			if (!records.contains(record))
			{
				records.add(record);
			}
			OrientationState primary = record.primaryState;
			OrientationState secondary = record.secondaryState;
			
			// Slot rules by example: an empty primary takes (3,1); a later (4,1) moves (3,1) to
			// secondary and becomes primary, overwriting any older secondary; if the primary has
			// priority 2, a (4,1) goes only to secondary and a (4,2) is refused.
			if (primary.orientation == 0)
			{
				primary.set(orientation, priority);
			}
			else if (primary.priority == 2)
			{
				if (priority == 2)
				{
					result = false;
				}
				else
				{
					secondary.set(orientation, priority);
				}
			}
			else
			{
				secondary.copyFrom(primary);
				primary.set(orientation, priority);
			}

			if (result)
			{
				// Passes the caller's argument, so a null activity is resolved again to the
				// current activity inside updateOrientation.
				updateOrientation(activity);
			}
		}
		
		return result;
	}
	
	/**
	 * 释放某种方向的优先级
	 * @param activity 需要释放方向的activity
	 * @param orientation 需要释放的方向
	 * @param priority 释放方向的优先级
	 */
	public void releaseOrientation(Activity activity, int orientation, int priority)
	{
		RotateRecord record = getRecord(activity);
		if (record != null)
		{
			OrientationState primary = record.primaryState;
			OrientationState secondary = record.secondaryState;
			
			if (primary.orientation != 0)
			{
				// A release needs the matching orientation and a priority at least equal to the
				// slot's: releasing the primary promotes the secondary, releasing the secondary
				// only clears it; a mismatch changes nothing but the orientation is still
				// reapplied.
				if (primary.orientation == orientation && priority >= primary.priority)
				{
					primary.copyFrom(secondary);
					secondary.reset();
				}
				else if (secondary.orientation == orientation && priority >= secondary.priority)
				{
					secondary.reset();
				}
				updateOrientation(activity);
			}
		}
	}
	
	public void applyDefaultOrientation(Activity activity)
	{
		if(null == activity)
			return;

		// Rotate setting 2 maps to portrait, 3 to landscape and anything else to unspecified;
		// unlike applyUserOrientation this sets the activity directly, bypassing the lock and the
		// background handler.
		int orientation = BootSettings.getInstance().getRotate();
		if (orientation == 2) {
			activity.setRequestedOrientation(mapForSdk(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		} else if (orientation == 3) {
			activity.setRequestedOrientation(mapForSdk(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	private void applyUserOrientation(Activity activity)
	{		
		int orientation = BootSettings.getInstance().getRotate();
		if (orientation == 2) {
			setOrientationSafely(activity, mapForSdk(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		} else if (orientation == 3) {
			setOrientationSafely(activity, mapForSdk(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));

			if (activity == FunctionWindowManager.getInstance().getCurrentActivity())
			{				
				// Only the activity in front gets its system bar set to visibility 8, the
				// View.GONE value, when landscape is forced.
				BrowserEngine.getInstance().getSystemBarController().setVisibility(8);
			}
		} else {
			setOrientationSafely(activity, mapForSdk(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		}
	}
	
	public void refreshOrientations() {
		// For each activity, a recorded request other than 0 or 6 is left in place; otherwise, or
		// when the activity has no record, the user's rotate setting is reapplied.
		int size = FunctionWindowManager.getInstance().getActivityCount();
		for (int i = 0; i < size; i++) {
			Activity activity = FunctionWindowManager.getInstance().getActivity(i);
			if (activity != null) {
				boolean recorded = false;

				for (RotateRecord record : records) {
					if (record.activity == activity) {
						OrientationState primary = record.primaryState;
						if (primary.orientation == 0 || primary.orientation == 6) {
							applyUserOrientation(record.activity);
						}
						recorded = true;
						break;
					}
				}
				if (!recorded) {
					applyUserOrientation(activity);
				}
			}
		}
	}

	private void updateOrientation(Activity activity)
	{
		RotateRecord record = getRecord(activity);
		if (record != null)
		{
			OrientationState primary = record.primaryState;
			// Primary values 3, 4, 7, 9, 10 and the reverse-landscape and no-sensor constants each
			// map to one orientation; any other non-empty value requests nothing.
			if (primary.orientation != 0 && primary.orientation != 6)
			{
				if (primary.orientation == 3)
				{ // 竖屏
					setOrientationSafely(record.activity,
							mapForSdk(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
				}
				else if (primary.orientation == 4)
				{ // 横屏
					setOrientationSafely(record.activity,
							mapForSdk(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
				}
				else if (primary.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				{
					setOrientationSafely(record.activity,
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if (primary.orientation == 7)
				{
					setOrientationSafely(record.activity,
							ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else if (primary.orientation == 9)
				{
					setOrientationSafely(record.activity,
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else if (primary.orientation == 10)
				{
					setOrientationSafely(record.activity,
							ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				else if (primary.orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR)
				{
					// For the no-sensor value the present orientation is kept, requested as the
					// matching sensor-based landscape or portrait.
					if(ActivityUtils.isLandscape())
						setOrientationSafely(record.activity,mapForSdk(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
					else
						setOrientationSafely(record.activity, mapForSdk(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
				}
			}
			else
			{
				int orientation = BootSettings.getInstance().getRotate();
				if (orientation == 2)
				{
					setOrientationSafely(record.activity,
							mapForSdk(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
				}
				else if (orientation == 3)
				{
					setOrientationSafely(record.activity,
							mapForSdk(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
				}
				else
				{
					setOrientationSafely(record.activity,
							mapForSdk(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
				}
			}
		}
	}
	
	private int mapForSdk(int originalOrientationVnd) {
		int posedOrientation = originalOrientationVnd;
		// From API level 9, plain portrait and landscape become their sensor variants, e.g.
		// SCREEN_ORIENTATION_PORTRAIT becomes SCREEN_ORIENTATION_SENSOR_PORTRAIT; other values
		// pass through unchanged.
		if (ActivityUtils.getSdkVersion() >= 9) {
			if (originalOrientationVnd == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				posedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			else if (originalOrientationVnd == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				posedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		return posedOrientation;
	}
	
	
	private void setOrientationSafely(Activity activity, int orientation)
	{
		// While locked, each change is dropped rather than deferred; unlocking does not reapply
		// anything.
		if (this.rotationLocked)
		{
			// 屏幕旋转锁住
			return;
		}
		
		if (activity == null)
		{
			activity = FunctionWindowManager.getInstance().getCurrentActivity();
		}
		
		// Finishing activities are skipped, and the handler thread is started on the first change
		// that reaches this point.
		if (activity != null && !activity.isFinishing())
		{
			Message msg = new Message();
			msg.arg1 = orientation;
			msg.obj = activity;
			if(handler == null)
			{
				initHandler();
			}
			handler.sendMessage(msg);
		}
	}

	public int getCurrentState()
	{
		// Reports the current activity's primary orientation, or 0 when there is no current
		// activity or no request.
		RotateRecord record = getRecord(null);
		if (record == null)
		{
			return 0;
		}
		return record.primaryState.orientation;
	}
	
	public void addScreenChangeListener(ScreenChangeListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	public void removeScreenChangeListener(ScreenChangeListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * 通知屏幕旋转事件
	 * @param orientation 旋转后的方向，竖屏还是横屏
	 */
	public void notifyScreenChange(Activity activity, int orientation)
	{
		// getRecord returns null only when both the argument and the current activity are null, so
		// this guards just that case.
		if (this.getRecord(activity) == null)
		{
			return;
		}

		try {
			if (activity == FunctionWindowManager.getInstance().getCurrentActivity()) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (ActivityUtils.getDensityDpi() > 320) {
						BrowserEngine.getInstance().getSystemBarController().setVisibility(8);
					}
					PageStateManager.getInstance().addStateFlag(128);
					BrowserEngine.getInstance().getWindowFlagsManager().addFlag(activity.getWindow(), 4096);
				} else {
					BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getCurrentPage().onRotateToPortrait();

					boolean showStatusBar = false;

					// Any of bits 0x1, 0x2, 0x10, 0x20 or 0x800 marks a status bar, and bit 0x80
					// then turns showing off; e.g. flags 0x2 show it, flags 0x82 do not.
					int mScreenFlag = BrowserEngine.getInstance().getWindowFlagsManager().getFlags((Window) null);

					boolean bHasStatusBar = false;
					if ((mScreenFlag & 2) != 0
							|| (mScreenFlag & 0x800) != 0
							|| (mScreenFlag & 1) != 0
							|| (mScreenFlag & 0x10) != 0
							|| (mScreenFlag & 0x20) != 0) {
						bHasStatusBar = true;
					} else {
						bHasStatusBar = false;
					}

					if (!bHasStatusBar) {
						showStatusBar = false;
					} else {
						if ((mScreenFlag & 0x80) != 0) {
							showStatusBar = false;
						} else {
							showStatusBar = true;
						}
					}

					if (!showStatusBar) {
						boolean recovery = ActivityUtils.isFullScreen();
						BrowserEngine.getInstance().getSystemBarController().setVisibility(
								recovery ? 8 : 0);
						BrowserEngine.getInstance().getWindowManager().getCurrentWindow().updateLayoutWithoutStatusBar();
					} else {
						BrowserEngine.getInstance().getSystemBarController()
								.setVisibility(8);

						// Here 0x80 is already clear, so the layout is rebuilt with the status bar
						// only if none of bits 0x1, 0x20 or 0x100 is set either.
						showStatusBar = true;
						if ((mScreenFlag & 1) != 0
								|| (mScreenFlag & 0x20) != 0
								|| (mScreenFlag & 0x80) != 0
								|| (mScreenFlag & 0x100) != 0)
							showStatusBar = false;
							
						if (showStatusBar) {
							BrowserEngine.getInstance().getWindowManager().getCurrentWindow().updateLayoutWithStatusBar();
						}
					}
					PageStateManager.getInstance().removeStateFlag(128);
					BrowserEngine.getInstance().getWindowFlagsManager().removeFlag(activity.getWindow(), 4096);
				}

				if (BrowserMenu.hasInstance()) {
					BrowserMenu.getInstance().hide(false);
					BrowserMenu.getInstance().screenRotated();
				}
			}

			StatManager.getInstance().userBehaviorStatistics("N50");

			// Listeners are called on a clone so one can add or remove itself during the callback;
			// any throw, from here or above, ends the method silently.
			ArrayList<ScreenChangeListener> tmpListeners = (ArrayList<ScreenChangeListener>) listeners.clone();

			for (ScreenChangeListener listener : tmpListeners)
			{
				listener.onScreenChange(activity, orientation);
			}
		} catch (Throwable e) {
		}
	}
}
