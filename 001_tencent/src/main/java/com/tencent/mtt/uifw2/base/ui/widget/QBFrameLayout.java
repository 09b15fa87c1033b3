/*
 * A FrameLayout that holds a skin resource manager, created on demand.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose background follows the skin. */
public class QBFrameLayout extends FrameLayout implements SkinLayout {
    private QBViewResourceManager resourceManager;

    public QBFrameLayout(Context context) {
        super(context);
    }

    public QBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built on the first call and then kept, so all callers share one manager bound to this view;
     * a layout that never asks for one never builds one.
     */
    public QBViewResourceManager getQBViewResourceManager() {
        if (resourceManager == null) {
            resourceManager = new QBViewResourceManager(this);
        }
        return resourceManager;
    }
}
