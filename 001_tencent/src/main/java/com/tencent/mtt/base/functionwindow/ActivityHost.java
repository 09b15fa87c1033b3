package com.tencent.mtt.base.functionwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * One open function window: its id, its WindowHost over the main activity, its page stack and
 * the controller made for it. A window opened for a result hands the result to the window below
 * when it closes.
 */
public class ActivityHost
{
    private int id;
    private Activity activity;
    WindowHost host;
    PageStack stack;
    PageCallback callback;
    int requestCode = -1;
    private int resultCode = 0;
    private Intent resultData;
    private boolean ready = false;
    private boolean finished = false;

    ActivityHost(Activity activity, int id, Bundle args, int requestCode)
    {
        this.activity = activity;
        this.id = id;
        this.requestCode = requestCode;
        host = new WindowHost(activity);
        host.rootController = this;
        stack = new PageStack(host, activity, this);
        stack.setSavedState(args);
    }

    /**
     * The controller is made after the host is in the layer, so its views are attached.
     */
    void create(ViewGroup layer)
    {
        layer.addView(host, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callback = FunctionWindowFactory.getInstance().createController(id, activity, stack);
        host.animateIn(true, 0);
        if (callback != null) {
            callback.onStart(true);
            if (ready)
                callback.onShown();
        }
    }

    /**
     * The first state given to the root page makes the window ready.
     */
    void onStackReady()
    {
        ready = true;
        if (callback != null)
            callback.onShown();
    }

    public int getId()
    {
        return id;
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * Back goes to the controller first; unless it uses the key, the window goes back a page,
     * and from its root page it closes.
     */
    public boolean handleBack(int keyType)
    {
        if (finished || !host.isCancelable())
            return true;
        if (callback != null && (callback.onBackPressed(keyType) || callback.shouldInterceptBack()))
            return true;
        host.navigateBack();
        return true;
    }

    void receiveArguments(Bundle args)
    {
        stack.setSavedState(args);
        if (callback != null)
            callback.onReceiveArguments(args);
    }

    public void setResult(int code, Intent data)
    {
        resultCode = code;
        resultData = data;
    }

    public void start(int windowId, Context context, Bundle args)
    {
        FunctionWindowManager.getInstance().openWindow(windowId, args);
    }

    public void finish()
    {
        if (finished)
            return;
        finished = true;
        if (callback != null) {
            callback.onStop(false);
            callback.onDestroy();
        }
        if (host.getParent() != null)
            ((ViewGroup) host.getParent()).removeView(host);
        FunctionWindowManager.getInstance().onWindowClosed(this, resultCode, resultData);
    }
}

