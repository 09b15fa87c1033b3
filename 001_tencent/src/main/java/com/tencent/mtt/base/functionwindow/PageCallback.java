package com.tencent.mtt.base.functionwindow;

import android.content.Intent;
import android.os.Bundle;

/**
 * The controller of a function window, created by FunctionWindowFactory with (Context,
 * PageStack). The window calls it as it is shown, covered, sent Back and closed; a controller
 * overrides only the calls it acts on (the others do nothing and leave Back to the window).
 */
public interface PageCallback
{
    public default void onStart(boolean statusBarShown)
    {
    }

    public default void onStop(boolean statusBarShown)
    {
    }

    public default void onDestroy()
    {
    }

    /**
     * true: Back goes to onBackPressed and never pops a page.
     */
    public default boolean shouldInterceptBack()
    {
        return false;
    }

    /**
     * true when the controller used the key; otherwise the window goes back a page.
     */
    public default boolean onBackPressed(int keyType)
    {
        return false;
    }

    public default void onMenuClick(int menuId)
    {
    }

    public default void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public default void onShown()
    {
    }

    /**
     * The window was opened again while open, with these arguments.
     */
    public default void onReceiveArguments(Bundle data)
    {
    }
}
