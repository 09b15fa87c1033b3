package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout whose background follows the skin. */
public class QBLinearLayout extends LinearLayout implements SkinLayout {
    private QBViewResourceManager resourceManager;

    public QBLinearLayout(Context context) {
        super(context);
    }

    public QBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBViewResourceManager getQBViewResourceManager() {
        if (resourceManager == null) {
            resourceManager = new QBViewResourceManager(this);
        }
        return resourceManager;
    }

    /** The same as the four-id form; the disabled id is unused and pressedAlpha is the pressed colour's alpha. */
    public void setBackgroundIds(int normalId, int normalColorId, int pressedId, int disabledId, int pressedColorId, int pressedAlpha) {
        setBackgroundIds(normalId, normalColorId, pressedId, pressedColorId);
    }

    /** A background drawable with a pressed drawable and a pressed colour id (0 for none). */
    public void setBackgroundRes(int normalId, int pressedId, int pressedColorId) {
        getQBViewResourceManager().setBackgroundIds(normalId, QBViewResourceManager.NONE, pressedId, pressedColorId);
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
