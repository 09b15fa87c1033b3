package com.tencent.mtt.base.functionwindow;

import com.tencent.mtt.browser.fragment.BrowserFragment;
import com.tencent.mtt.browser.window.HomeFragment;

import java.util.ArrayList;

/**
 * Adds the main activity's fragments to the FunctionWindowStack and hands out the home fragment.
 */
public class FunctionWindowHelper
{
    private static FunctionWindowHelper sInstance = null;

    public static synchronized FunctionWindowHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new FunctionWindowHelper();
        return sInstance;
    }

    public void add(BrowserFragment fragment)
    {
        FunctionWindowStack.getInstance().fragments.add(fragment);
    }

    /**
     * The home fragment on top of the stack (the one the activity attached with), or a new one
     * added on top.
     */
    public HomeFragment createFragment()
    {
        BrowserFragment top = FunctionWindowStack.getInstance().getTopFragment();
        if (top instanceof HomeFragment)
            return (HomeFragment) top;
        HomeFragment fragment = new HomeFragment();
        add(fragment);
        return fragment;
    }

    /**
     * Back to the first fragment: those added after it are dropped.
     */
    public void reset()
    {
        ArrayList<BrowserFragment> fragments = FunctionWindowStack.getInstance().fragments;
        while (fragments.size() > 1)
            fragments.remove(fragments.size() - 1);
    }
}
