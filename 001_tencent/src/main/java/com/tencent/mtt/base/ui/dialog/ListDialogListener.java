package com.tencent.mtt.base.ui.dialog;

/**
 * Told which row of a ListDialog was tapped (0 for the first row).
 */
public interface ListDialogListener {
    void onItemClick(int which);
}
