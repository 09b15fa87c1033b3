/*
 * Hosts the browser's main screen: lifecycle callbacks are forwarded to the BrowserLauncher
 * singleton, while key, touch, search, focus and restart events go to the current BrowserFragment.
 * Input gets through only as far as the launcher state allows: touches need the splash showing or
 * the launcher running, key events need startup done, and key down and up also need no splash. The
 * current fragment is the base class's, or the top of FunctionWindowStack when the base returns
 * none. Every content view overload also sets up the system bar color manager.
 */
package com.tencent.mtt.x86;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.utils.ThreadUtils;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.functionwindow.FunctionWindowStack;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.BrowserLauncher;
import com.tencent.mtt.boot.browser.splash.SplashController;
import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.fragment.BrowserFragment;

public class MainActivity extends QbActivityBase
{
    public static final String TAG = "MainActivity";

    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so anything the base class starts already sees the
        // main-process flag.
        ThreadUtils.setIsMainProcess(true);
        super.onCreate(savedInstanceState);
        // The launcher counts as shutting whenever it is not idle; the activity is attached to the
        // window manager and the launcher only when checkShuttingStatus returns false.
        boolean shutting = !BrowserLauncher.getInstance().isIdle();
        if (!checkShuttingStatus(shutting))
        {
            FunctionWindowManager.getInstance().attachActivity(this);
            BrowserLauncher.getInstance().onAttach(this);
        }
    };

    public UIType getUIType()
    {
        return UIType.MAIN;
    };

    protected void onResume()
    {
        super.onResume();
        BrowserLauncher.getInstance().onActivityStart(this);
    };

    public BrowserFragment getCurFragment()
    {
        BrowserFragment fragment = super.getCurFragment();
        if (fragment == null)
            fragment = FunctionWindowStack.getInstance().getTopFragment();
        return fragment;
    };

    protected void onNewIntent(Intent intent)
    {
        // Boot handling sees the intent first, then the base class, then the fragment's extras,
        // and the launcher last.
        BootFunctionUtils.handleIntent(intent);
        super.onNewIntent(intent);
        getCurFragment().handleIntentExtras(intent.getExtras());
        BrowserLauncher.getInstance().onNewIntent(intent);
    };

    protected void onPause()
    {
        super.onPause();
        BrowserLauncher.getInstance().onActivityStop(this);
    };

    protected void onStop()
    {
        super.onStop();
        BrowserLauncher.getInstance().onActivityDestroy(this);
    };

    protected void onDestroy()
    {
        super.onDestroy();
        BrowserLauncher.getInstance().onFirstResume(this);
    };

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Touches are swallowed until the splash or the browser is up, or when the fragment consumes them
        if(((BrowserLauncher.getInstance().isSplashShowing())|| (BrowserLauncher.getInstance().isRunning())) && !getCurFragment().handleTouchEvent(event))
            return super.dispatchTouchEvent(event);
        else
            return true;
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // While the launcher is not running the base class never sees the result: it goes to the
        // splash manager only when that is attached and the splash type is 4, and is dropped
        // otherwise. Example: request code 0x10005 reaches the splash manager as 5.
        if (!BrowserLauncher.getInstance().isRunning())
        {
            // Only the lower 16 bits of the request code are passed on
            if ((SplashController.getInstance().getSplashManager().isAttached()) && (SplashController.getInstance().getSplashType() == 4))
                SplashController.getInstance().getSplashManager().onActivityResult(requestCode & 0xFFFF, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    };

    public boolean onSearchRequested()
    {
        return getCurFragment().handleSearchRequest();
    };

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The window style is applied again on every focus change, before the fragment and the
        // launcher are told.
        ActivityUtils.applyWindowStyle(getWindow());
        getCurFragment().handleWindowFocusChanged(hasFocus);
        BrowserLauncher.getInstance().onWindowFocus(hasFocus);
    };

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the screen is held in
        // portrait while the launcher is not running and a splash type other than 0 is set.
        if(!BrowserLauncher.getInstance().isRunning() && SplashController.getInstance().getSplashType() != 0)
            setRequestedOrientation(1);
        // The rotation reaches the bars, the menu and the rotation listeners.
        com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getScreenRotateManager().notifyScreenChange(this, newConfig.orientation);
    };

    protected void onRestart()
    {
        super.onRestart();
        getCurFragment().handleRestart();
    };

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true marks the key as consumed, so before startup is done or while the splash
        // shows, the key never reaches default handling; otherwise the fragment gets it first.
        if((BrowserLauncher.getInstance().isStartupDone()) && (!BrowserLauncher.getInstance().isSplashShowing()) && (!getCurFragment().handleKeyDown(keyCode, event)))
            return super.onKeyDown(keyCode, event);
        else
            return true;
    };

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if((BrowserLauncher.getInstance().isStartupDone()) && (!BrowserLauncher.getInstance().isSplashShowing()) && (!getCurFragment().handleKeyUp(keyCode, event)))
            return super.onKeyUp(keyCode, event);
        else
            return true;
    };

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Unlike onKeyDown and onKeyUp this ignores the splash and gates only on startup being
        // done, before the fragment and then the base class see the event.
        if((BrowserLauncher.getInstance().isStartupDone()) && (!getCurFragment().handleKeyEvent(event)))
            return super.dispatchKeyEvent(event);
        else
            return true;
    };

    protected boolean shouldTintSystemBarColor()
    {
        // The tint choice is left to whichever fragment is current.
        return getCurFragment().shouldTintSystemBarColor();
    };

    public void setContentView(int layoutResId)
    {
        // Inflating with a null parent drops the root's layout params; routing through the View
        // overload makes layout ids also set up the system bar color manager.
        setContentView(LayoutInflater.from(this).inflate(layoutResId, null));
    };

    public void setContentView(View view)
    {
        super.setContentView(view);
        initSystemBarColorManagerIfNeed(view);
    };

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        initSystemBarColorManagerIfNeed(view);
    };
}
