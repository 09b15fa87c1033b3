package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose background follows the skin. */
public class QBRelativeLayout extends RelativeLayout implements SkinLayout {
    private QBViewResourceManager resourceManager;

    public QBRelativeLayout(Context context) {
        super(context);
    }

    public QBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBViewResourceManager getQBViewResourceManager() {
        if (resourceManager == null) {
            resourceManager = new QBViewResourceManager(this);
        }
        return resourceManager;
    }

    private boolean useMaskForNightMode;

    /** With the mask on, the layout and its children are drawn darker while the night skin is on. */
    public void setUseMaskForNightMode(boolean use) {
        useMaskForNightMode = use;
        invalidate();
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (useMaskForNightMode && !com.tencent.mtt.uifw2.QBUIAppEngine.sIsDayMode) {
            canvas.drawColor(0x80000000);
        }
    }
}
