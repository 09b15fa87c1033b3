package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.content.Context;

/**
 * The editable list under the QB widget name that the file pages use.
 */
public class QBEditableRecyclerView extends EditableRecyclerView {

    public QBEditableRecyclerView(Context context) {
        super(context);
    }

    public QBEditableRecyclerView(Context context, boolean editEnabled, boolean dragEnabled) {
        super(context, editEnabled, dragEnabled);
    }
}
