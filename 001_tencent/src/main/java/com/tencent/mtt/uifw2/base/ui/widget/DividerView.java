package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.base.drawablecache.SkinStrings;

/**
 * A divider line between list rows, in a skin colour (re-read on skin switch).
 */
public class DividerView extends View implements SkinSwitchable {
    private int colorId;

    public DividerView(Context context) {
        super(context);
    }

    /** Colours the given attribute (SkinAttr.BACKGROUND_COLOR) with the colour resource. */
    public void setColor(int attr, int colorId) {
        this.colorId = colorId;
        setBackgroundColor(SkinStrings.getColor(colorId));
    }

    public void switchSkin() {
        if (colorId != 0)
            setBackgroundColor(SkinStrings.getColor(colorId));
    }
}
