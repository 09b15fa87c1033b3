package com.tencent.mtt.base.functionwindow;

import android.os.Bundle;

/**
 * A window controller written against the window's events in their older form: it is created
 * (onCreate) when its window is first shown, hears back (onBackPressed) and the bar's menu
 * buttons (onButtonClick), and takes new arguments as a restored state (onRestoreState).
 */
public abstract class PageWindow implements PageCallback
{
    private boolean created = false;

    public abstract void onCreate();

    public abstract boolean onBackPressed();

    public abstract boolean onButtonClick(int buttonId);

    public abstract void onStatusChange(int type);

    public abstract void onRestoreState(Bundle options);

    public void onShown()
    {
        if (!created) {
            created = true;
            onCreate();
        }
    }

    public boolean onBackPressed(int keyType)
    {
        return onBackPressed();
    }

    public void onMenuClick(int menuId)
    {
        onButtonClick(menuId);
    }

    public void onReceiveArguments(Bundle data)
    {
        onRestoreState(data);
    }
}
