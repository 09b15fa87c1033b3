/*
 * Wraps a QBViewPager that fills this frame and forwards each page, scroll and indicator call to
 * it, so the pager draws the indicators over its own pages; anything else is reached through the
 * public viewPager field.
 */
package com.tencent.mtt.uifw2.base.ui.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A pager with a row of page indicators, filling this frame; the pager itself is viewPager. */
public class QBIndicatorViewPager extends FrameLayout {
    public QBViewPager viewPager;

    public QBIndicatorViewPager(Context context) {
        this(context, null);
    }

    public QBIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is made here, so viewPager is never null after construction.
        viewPager = new QBViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addPage(View page) {
        viewPager.addPage(page);
    }

    public int getCurrentPage() {
        return viewPager.getCurrentPage();
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentPage(page);
    }

    public void setEdgeCallback(PagerEdgeCallback callback) {
        viewPager.setEdgeCallback(callback);
    }

    public void setScrollCallback(PagerScrollCallback callback) {
        viewPager.setScrollCallback(callback);
    }

    public void setIndicatorEnabled(boolean enabled) {
        viewPager.setIndicatorVisible(enabled);
    }

    public void setSelectedIndicator(Drawable drawable) {
        viewPager.setIndicatorSelectedDrawable(drawable);
    }

    public void setNormalIndicator(Drawable drawable) {
        viewPager.setIndicatorNormalDrawable(drawable);
    }

    public void setIndicatorSpacing(int spacing) {
        viewPager.setIndicatorSpacing(spacing);
    }

    /**
     * Cycle is the pager's loop: swiping past the last page wraps to the first, and swiping back
     * past the first goes to the last.
     */
    public void setCycleEnabled(boolean enabled) {
        viewPager.setLoopEnabled(enabled);
    }

    /** With auto-scroll on, the pager moves to the next page every few seconds. */
    public void setAutoScrollEnabled(boolean enabled) {
        // The pager moves every 3000 ms, the first move one full delay after this call, and it
        // skips a turn while the user drags or a page settles.
        viewPager.setAutoScrollEnabled(enabled);
    }
}
