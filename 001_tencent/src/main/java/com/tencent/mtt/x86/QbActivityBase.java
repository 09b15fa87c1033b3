package com.tencent.mtt.x86;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.browser.fragment.BrowserFragment;

/**
 * Base of the app's activities. The content is a root layer that shows the current fragment's
 * view; the status bar tint is set up once for the content view when the activity wants it.
 */
public class QbActivityBase extends Activity
{
    public enum UIType
    {
        MAIN, FUNCTION
    }

    public enum TintType
    {
        MAIN
    }

    private FrameLayout fragmentLayer = null;
    private BrowserFragment curFragment = null;
    private SystemBarTintHelper systemBarTintHelper = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public UIType getUIType()
    {
        return UIType.FUNCTION;
    }

    public BrowserFragment getCurFragment()
    {
        return curFragment;
    }

    /**
     * An activity created while the browser is still busy (starting, running or shutting down in
     * this process) does not take part: it finishes at once. Returns whether it did.
     */
    public boolean checkShuttingStatus(boolean shutting)
    {
        if (shutting)
            finish();
        return shutting;
    }

    /**
     * The fragment's view replaces the one shown. The first fragment sets up the root layer.
     */
    public void addFragment(BrowserFragment fragment, boolean animated)
    {
        curFragment = fragment;
        if (fragmentLayer == null)
        {
            fragmentLayer = new FrameLayout(this);
            setContentView(fragmentLayer);
        }
        fragmentLayer.removeAllViews();
        View view = fragment.getContentView();
        if (view != null)
        {
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            fragmentLayer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected boolean shouldTintSystemBarColor()
    {
        return true;
    }

    /**
     * Sets up the status bar tint for the content view, once per activity.
     */
    public void initSystemBarColorManagerIfNeed(View contentView)
    {
        if (systemBarTintHelper == null && shouldTintSystemBarColor() && SystemBarTintHelper.isTintSupported()
                && contentView instanceof ViewGroup)
        {
            systemBarTintHelper = new SystemBarTintHelper(this, (ViewGroup) contentView);
        }
    }

    /**
     * Tints the system bars for the skin (see initSystemBarColorManagerIfNeed).
     */
    public void tintDefaultSkin(TintType type)
    {
        if (systemBarTintHelper != null)
            systemBarTintHelper.applyTheme(UIType.valueOf(type.name()));
    }
}
