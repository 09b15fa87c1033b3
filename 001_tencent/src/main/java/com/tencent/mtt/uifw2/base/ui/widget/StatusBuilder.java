package com.tencent.mtt.uifw2.base.ui.widget;

/**
 * Ids for the per-state colour setters of the kit's widgets.
 */
public class StatusBuilder {
    /** No resource for that state: the widget's default look is used. */
    public static final int DEFAULT_ID = QBViewResourceManager.NONE;
}
