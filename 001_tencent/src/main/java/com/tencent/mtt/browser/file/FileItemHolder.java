package com.tencent.mtt.browser.file;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter;

/**
 * The holder of one row of the file lists. displayMode is how the row shows its file: 1 a list
 * row, 2 a thumbnail (grid) item.
 */
public class FileItemHolder extends EditableRecyclerAdapter.ItemHolder {
    public final int displayMode;
    /** The row's own check box, where the row draws one (else null: the list adds its own). */
    public android.view.View checkBoxView;
    /** false: no line is drawn under the row. */
    public boolean showDivider = true;

    public FileItemHolder(int displayMode) {
        this.displayMode = displayMode;
    }
}
