package com.tencent.mtt.uifw2.base.ui.widget;

/** Sizes the kit's widgets share. */
public class QBWidgetConstants {
    /** The text size of menu and list items, in sp. */
    public static final int DEFAULT_TEXT_SIZE = 16;
}
