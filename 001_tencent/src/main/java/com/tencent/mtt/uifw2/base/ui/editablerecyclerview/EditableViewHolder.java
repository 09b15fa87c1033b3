package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.view.View;
import android.widget.CheckBox;

/**
 * One row of an editable list: the adapter's contentView, and in edit mode a check box left of
 * it, inset by contentLeftPadding. A row with canEdit false never shows a check box.
 */
public class EditableViewHolder {
    public View contentView;
    /** The row's own view, when the adapter keeps it apart from contentView. */
    public View itemView;
    /** The row holding contentView with its action view, when it has one; the list shows it. */
    View rowView;
    public int contentLeftPadding;
    public boolean canEdit = true;
    boolean selectable = true;
    boolean deletable = true;
    boolean draggable = true;
    CheckBox checkBox;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether a swipe across the row deletes it. */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /** Whether the row can be dragged to another place in edit mode. */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** false: the row never shows a check box. */
    public void setEditEnabled(boolean enabled) {
        this.canEdit = enabled;
    }

    /** Whether the row's content takes clicks. */
    public void setItemEnabled(boolean enabled) {
        if (contentView != null) {
            contentView.setEnabled(enabled);
        }
    }

    /** An event the list sends to all its rows (EditableRecyclerViewBase.notifyEvent). */
    public void handleAction(int action, int param) {
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }
}
