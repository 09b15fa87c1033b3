package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/** A text view on a skinned background drawable. */
public class BackgroundTextView extends QBTextView {
    public BackgroundTextView(Context context) {
        super(context);
    }

    /** A background drawable with a pressed drawable and a pressed colour id (0 for none). */
    public void setBackgroundDrawableIds(int normalId, int pressedId, int pressedColorId) {
        getQBViewResourceManager().setBackgroundIds(normalId, QBViewResourceManager.NONE, pressedId, pressedColorId);
    }
}
