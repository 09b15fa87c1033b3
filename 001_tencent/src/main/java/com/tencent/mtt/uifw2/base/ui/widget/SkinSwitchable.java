package com.tencent.mtt.uifw2.base.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/** A kit widget that re-reads its resources on a skin change; groups pass the change on. */
interface SkinSwitchable {
    void switchSkin();

    class Children {
        static void switchSkin(ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof SkinSwitchable) {
                    ((SkinSwitchable) child).switchSkin();
                } else if (child instanceof ViewGroup) {
                    switchSkin((ViewGroup) child);
                }
            }
        }
    }
}
