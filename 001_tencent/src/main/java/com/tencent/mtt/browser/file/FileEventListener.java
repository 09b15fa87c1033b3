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

    /** The page was made and attached to its view. */
    default void onCreate() {
    }

    /** The page's view is shown for the first time. */
    default void onLoad() {
    }

    /** The controller hands itself to the page's presenter once the page is made. */
    default void setController(com.tencent.mtt.base.functionwindow.EditModeController controller) {
    }

    default void onDestroy() {
    }

    /** Reloads the page's data; mode tells why (0 back on top, 2 first load, 4 files changed). */
    default void refresh(byte mode) {
    }

    /** true once the page's data can be shown. */
    default boolean isReady() {
        return true;
    }

    default boolean isSupported() {
        return true;
    }

    default boolean hasFiles() {
        return false;
    }

    /** 1 no rows, 2 rows not all selected, 3 all selected. */
    default byte getSelectState() {
        return 0;
    }

    default void selectAll(boolean select) {
    }

    /** Removes the selected rows; deleteFiles also deletes their files. */
    default void removeSelected(boolean deleteFiles) {
    }

    default boolean isCenterActionEnabled() {
        return false;
    }

    default boolean isMenuActionEnabled() {
        return false;
    }
}
