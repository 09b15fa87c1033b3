/*
 * Keeps the current activity's window from dimming while any registered holder object is present.
 * Each new holder sets FLAG_KEEP_SCREEN_ON, and removing the last holder clears it. Holders are
 * kept in a list compared with equals. The flag goes to whichever activity the function window
 * manager reports as current at the moment of each call.
 */
package com.tencent.mtt.browser.x5;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;

public class ScreenKeepAwakeManager {
    private static ScreenKeepAwakeManager instance;
    ArrayList<Object> keepOnHolders = new ArrayList<Object>();
    ArrayList<Object> pendingHolders = new ArrayList<Object>();
    PowerManager.WakeLock wakeLock = null;

    /**
     * The engine must already have a context when the first getInstance runs, because
     * getSystemService is called on it here.
     */
    private ScreenKeepAwakeManager() {
        PowerManager powerManager = (PowerManager) BrowserEngine.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "QQBrowserBackGround");
    }

    public static ScreenKeepAwakeManager getInstance() {
        if (null == instance) {
            instance = new ScreenKeepAwakeManager();
        }
        return instance;
    }

    /**
     * Keeps the screen on while at least one holder is registered.
     *
     * @param holder
     */
    public void addHolder(Object holder) {
        // Null and duplicate holders are ignored, so adding the same object twice still needs only
        // one removal.
        if (holder != null && !keepOnHolders.contains(holder)) {
            keepOnHolders.add(holder);
            applyKeepScreenOn();
        }
    }

    /**
     * Releases the screen once the last holder is removed.
     */
    public void removeHolder(Object holder) {
        // Removing an unknown or null holder does nothing.
        if (holder != null && keepOnHolders.contains(holder)) {
            keepOnHolders.remove(holder);
            // With holders A and B registered, removing A leaves the flag set and removing B then
            // clears it.
            if (keepOnHolders.size() == 0) {
                clearKeepScreenOn();
            }
        }
    }

    private Activity getActivity() {
        return FunctionWindowManager.getInstance().getCurrentActivity();
    }


    private void applyKeepScreenOn() {
        // If there is no current activity, the flag is not applied, but the holder stays
        // registered and nothing retries later.
        Activity activity = getActivity();
        if (activity != null)
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        Activity activity = getActivity();
        if (activity != null)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
