package com.tencent.mtt.uifw2.base.ui.widget;

/**
 * Which attribute of a view a skin resource id is applied to.
 */
public class SkinAttr {
    public static final int BACKGROUND_COLOR = 1;
}
