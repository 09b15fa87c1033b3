package com.tencent.mtt.base.ui.dialog;

/**
 * Hears how a dialog or a hand-over the user answers ended.
 */
public interface DialogCallback {
    void onResult(int result);
}
