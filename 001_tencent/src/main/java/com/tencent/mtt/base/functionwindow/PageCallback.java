package com.tencent.mtt.base.functionwindow;

import android.content.Intent;
import android.os.Bundle;

/**
 * The controller of a function window, created by FunctionWindowFactory with (Context,
 * PageStack). The window calls it as it is shown, covered, sent Back and closed.
 */
public interface PageCallback
{
    public void onStart(boolean statusBarShown);

    public void onStop(boolean statusBarShown);

    public void onDestroy();

    /**
     * true: Back goes to onBackPressed and never pops a page.
     */
    public boolean shouldInterceptBack();

    /**
     * true when the controller used the key; otherwise the window goes back a page.
     */
    public boolean onBackPressed(int keyType);

    public void onMenuClick(int menuId);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onShown();

    /**
     * The window was opened again while open, with these arguments.
     */
    public void onReceiveArguments(Bundle data);
}
