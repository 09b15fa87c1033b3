package com.tencent.mtt.uifw2.base.ui.widget;

import android.view.ViewGroup;

/**
 * The background setters and skin switch that QBFrameLayout, QBLinearLayout and
 * QBRelativeLayout share: each holds its QBViewResourceManager, and these go through it.
 */
interface SkinLayout extends SkinSwitchable {
    QBViewResourceManager getQBViewResourceManager();

    /** Background for the normal state: a drawable id, or else a colour id. */
    default void setBackgroundNormalIds(int drawableId, int colorId) {
        getQBViewResourceManager().setBackgroundIds(drawableId, colorId, QBViewResourceManager.NONE, QBViewResourceManager.NONE);
    }

    /** The same as setBackgroundNormalIds. */
    default void setBackgroundIds(int drawableId, int colorId) {
        setBackgroundNormalIds(drawableId, colorId);
    }

    default void setBackgroundIds(int normalId, int normalColorId, int pressedId, int pressedColorId) {
        getQBViewResourceManager().setBackgroundIds(normalId, normalColorId, pressedId, pressedColorId);
    }

    /** Re-reads this view's resources and its children's after a skin change. */
    default void switchSkin() {
        getQBViewResourceManager().switchSkin();
        SkinSwitchable.Children.switchSkin((ViewGroup) this);
    }
}
