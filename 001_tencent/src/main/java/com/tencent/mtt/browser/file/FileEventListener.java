package com.tencent.mtt.browser.file;

import android.content.Intent;

/**
 * A file manager page's presenter, as the controller drives it.
 */
public interface FileEventListener {
    boolean handleBack();

    void onReset();

    void onTabChanged(byte tabIndex);

    void setFilter(FileSelectListener filter);

    void syncPageMedia(boolean async);

    boolean confirmSelection();

    boolean hasSelection();

    void performSelectionAction();

    boolean isSelectMode();

    byte getPageType();

    void onSelectAllChanged(boolean done);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
