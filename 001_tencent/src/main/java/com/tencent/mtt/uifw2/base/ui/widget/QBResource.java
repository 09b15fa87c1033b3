package com.tencent.mtt.uifw2.base.ui.widget;

/** Resource id constants for the widgets' setters. */
public class QBResource {
    /** No colour: the drawable alone is used. */
    public static final int COLOR_DEFAULT = QBViewResourceManager.NONE;
}
