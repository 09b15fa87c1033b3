/*
 * Keeps a reading window's screen awake in one of two ways. If writing the system
 * SCREEN_OFF_TIMEOUT setting works, that setting is used; otherwise FLAG_KEEP_SCREEN_ON is toggled
 * through messages on a main-thread Handler, where message 1 adds the flag and a delayed message 2
 * clears it. The constructor records the current system timeout, which restoreScreenTimeout writes
 * back and release restores.
 */
package com.tencent.mtt.external.novel.inhost;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.browser.engine.BrowserEngine;

public class ScreenTimeoutController implements Handler.Callback
{
	public Window window = null;
	public Handler handler;
	boolean released = false;
	/**
	 * -2 means no system timeout was read; timeoutChanged records that writing the setting
	 * succeeded.
	 */
	private int savedTimeout = -2;
	private boolean timeoutChanged = false;

	public ScreenTimeoutController(Window w)
	{
		window = w;
		handler = new Handler(Looper.getMainLooper(), this);
		
		captureScreenTimeout();
	}
	
	public void captureScreenTimeout()
	{
		try
		{
	        // If the setting cannot be read, savedTimeout stays -2. Writing back the value just
	        // read tests write access without changing anything, and timeoutChanged becomes true
	        // only if that write succeeds.
	        savedTimeout = android.provider.Settings.System.getInt(window.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
	        
	        if (savedTimeout != -2)
	        {
	        	Settings.System.putInt(window.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);
	        	timeoutChanged = true;
	        }
		}
		catch (Exception e)
		{}
	}

	public void applyScreenTimeout()
	{
		try
		{
			if (savedTimeout != -2)
			{
				if (timeoutChanged)
					Settings.System.putInt(window.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, getTimeoutMillis());
			}
		}
		catch (Exception e)
		{
			// After a failed write, timeoutChanged is cleared, so later keepScreenOn calls fall
			// back to the window flag.
			timeoutChanged = false;
		}
	}
	
	public void restoreScreenTimeout()
	{
		try
		{
			if (savedTimeout != -2)
			{
				if (timeoutChanged)
					Settings.System.putInt(window.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);
			}
		}
		catch (Exception e)
		{
			timeoutChanged = false;
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		boolean result = false;
		
		if (!released)
		{
			result = true;
			int what = msg.what;
			
    		switch (what)
    		{
    		case 1:
    			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			break;
    			
    		case 2:
    			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			break;
    		}
		}
		
		return result;
	}
	
	public void keepScreenOn(boolean permanent)
	{
		if (!released)
		{
    		// Removing a pending clear restarts the countdown. The permanent delay is 60,000,000
    		// ms, about 16.7 hours.
    		if (savedTimeout == -2 || !timeoutChanged)
    		{
        		handler.removeMessages(2);
        		
        		handler.sendEmptyMessage(1);
        		
        		if (permanent)
        			handler.sendEmptyMessageDelayed(2, 1000 * 60000);
        		else
        			handler.sendEmptyMessageDelayed(2, getTimeoutMillis());
    		}
		}
	}
	
	public int getTimeoutMillis()
	{
		int value = 120000;
		
        // Modes 3, 4 and 5 give 5 minutes, 10 minutes and 60,000,000 ms; any other mode gives 2
        // minutes.
        switch (BrowserEngine.getInstance().getPublicSettings().getScreenTimeoutMode())
        {
        case 3:
        	value = 300000;
        	break;
        	
        case 4:
        	value = 600000;
        	break;
        	
        case 5:
        	value = 1000 * 60000;
        	break;
        }
        
        return value;
	}
	
	public void release()
	{
		restoreScreenTimeout();
		// After this, handleMessage ignores queued messages and keepScreenOn does nothing.
		released = true;
		handler.removeMessages(1);
		handler.removeMessages(2);
	}
}
