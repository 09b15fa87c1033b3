package com.tencent.mtt.base.functionwindow;

import com.tencent.mtt.browser.fragment.BrowserFragment;

import java.util.ArrayList;

/**
 * The main activity's fragments in the order they were added; the last one is on top.
 */
public class FunctionWindowStack
{
    private static FunctionWindowStack sInstance = null;

    ArrayList<BrowserFragment> fragments = new ArrayList<BrowserFragment>();

    public static synchronized FunctionWindowStack getInstance()
    {
        if (sInstance == null)
            sInstance = new FunctionWindowStack();
        return sInstance;
    }

    public BrowserFragment getTopFragment()
    {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
