package com.tencent.mtt.browser.file;

import android.content.Intent;

/**
 * A file manager page's presenter, as the controller drives it. Every call does nothing (false,
 * 0) until a page overrides it, as NoOpFileListener spells out.
 */
public interface FileEventListener {
    default boolean handleBack() {
        return false;
    }

    default void onReset() {
    }

    default void onTabChanged(byte tabIndex) {
    }

    default void setFilter(FileSelectListener filter) {
    }

    default void syncPageMedia(boolean async) {
    }

    default boolean confirmSelection() {
        return false;
    }

    default boolean hasSelection() {
        return false;
    }

    default void performSelectionAction() {
    }

    default boolean isSelectMode() {
        return false;
    }

    default byte getPageType() {
        return 0;
    }

    default void onSelectAllChanged(boolean done) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The page was made and attached to its view. */
    default void onCreate() {
    }

    /** The page's view is shown for the first time. */
    default void onLoad() {
    }

    /** switchedIn: the page came to the front of the window; index: its place in the window. */
    default void onPageSwitched(boolean switchedIn, int index) {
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
