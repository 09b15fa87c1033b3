package com.tencent.mtt.browser.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.menu.BrowserMenu;

/**
 * A screen of the main activity: its content view, plus the activity's input and lifecycle
 * hooks. A hook that returns false leaves the event to the activity.
 */
public class BrowserFragment
{
	private View contentView = null;

	public void setContentView(View view)
	{
		contentView = view;
	}

	public View getContentView()
	{
		return contentView;
	}

	public void handleIntentExtras(Bundle extras)
	{
	}

	public boolean handleTouchEvent(MotionEvent event)
	{
		return false;
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		// The Menu key opens the browser menu, and closes it when it shows.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (BrowserMenu.isShowing())
				BrowserEngine.getInstance().dismissMenu(true);
			else
			{
				BrowserMenu.getInstance().setHardMenuKeyState(true);
				BrowserEngine.getInstance().showMenu(true);
			}
			return true;
		}
		return false;
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean handleKeyEvent(KeyEvent event)
	{
		return false;
	}

	public boolean handleSearchRequest()
	{
		return false;
	}

	public void handleWindowFocusChanged(boolean hasFocus)
	{
	}

	public void handleRestart()
	{
	}

	public boolean shouldTintSystemBarColor()
	{
		return true;
	}
}
