/*
 * Sets up a single-line, vertically centred label whose text colour can also be given as a skin
 * colour id.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.Gravity;

import com.tencent.mtt.base.drawablecache.SkinStrings;

/**
 * A one-line label row, such as a list's section title.
 */
public class TipView extends QBTextView {
    private boolean useMaskForNightMode;

    public TipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
    }

    /**
     * The id is turned into a colour value once, at the time of this call.
     */
    public void setTextColorRes(int colorId) {
        setTextColor(SkinStrings.getColor(colorId));
    }

    public void setUseMaskForNightMode(boolean use) {
        this.useMaskForNightMode = use;
    }
}
