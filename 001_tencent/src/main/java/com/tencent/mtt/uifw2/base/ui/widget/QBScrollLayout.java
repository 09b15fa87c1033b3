/*
 * Wraps one vertical LinearLayout in a ScrollView, which holds a single child. Every addView
 * overload is sent on to that column, so callers add rows as they would to a LinearLayout. The
 * scroll bar and over-scroll switches map onto the ScrollView settings.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** A vertical scrolling column: the views added to it stack top to bottom and scroll together. */
public class QBScrollLayout extends ScrollView {
    private final LinearLayout column;

    public QBScrollLayout(Context context) {
        this(context, null);
    }

    public QBScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Calls super.addView directly, because the overridden addView would try to add the column
        // to itself.
        super.addView(column, -1, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child) {
        column.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        column.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        column.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        column.addView(child, index, params);
    }

    public void setScrollbarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    public void setOverScrollEnabled(boolean enabled) {
        // OVER_SCROLL_NEVER turns off the over-scroll effect at the edges.
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }
}
