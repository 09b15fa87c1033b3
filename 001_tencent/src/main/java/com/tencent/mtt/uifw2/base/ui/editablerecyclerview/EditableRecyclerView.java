package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.content.Context;

/** An editable list; see EditableRecyclerViewBase. */
public class EditableRecyclerView extends EditableRecyclerViewBase {

    public EditableRecyclerView(Context context) {
        this(context, false, false);
    }

    /** editEnabled: whether edit mode can be entered; dragEnabled: whether rows can be dragged in it. */
    public EditableRecyclerView(Context context, boolean editEnabled, boolean dragEnabled) {
        super(context, editEnabled);
        setDragEnabled(dragEnabled);
    }

    /** columns: the rows are a grid of that many items each. */
    public EditableRecyclerView(Context context, boolean editEnabled, boolean dragEnabled, int columns) {
        super(context, editEnabled);
        setDragEnabled(dragEnabled);
        this.columnCount = columns;
    }
}
