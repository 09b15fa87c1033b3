package com.tencent.mtt.browser.file;

/**
 * Hears each file a page selects or deselects (the file manager controller).
 */
public interface FileSelectListener {
    void onFileSelected(FSFileInfo info);

    void onFileUnselected(FSFileInfo info);
}
