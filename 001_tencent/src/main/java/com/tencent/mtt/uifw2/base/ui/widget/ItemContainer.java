package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/**
 * A vertical column of list rows (a settings-style group). The mode picks the group style; rows
 * are added as children.
 */
public class ItemContainer extends QBLinearLayout {
    private byte mode;

    public ItemContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }
}
