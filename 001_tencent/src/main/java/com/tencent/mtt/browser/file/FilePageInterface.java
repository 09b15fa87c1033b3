package com.tencent.mtt.browser.file;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;

/**
 * A page of the file window. FileBrowserController calls the first group on its top page; the
 * others are the hooks each page kind (FilePageView, FilePageView2, WeiyunNewDirView) answers.
 */
public interface FilePageInterface {

    public FilePageParam getPageParam();

    public FileEventListener getPresenter();

    public void attachPresenter(FileEventListener presenter);

    public default EditableRecyclerView getListView() {
        return null;
    }

    /** The page leaves the window. */
    public default void release() {
        onDestroy();
    }

    /** visible=false: another page covers this one. */
    public default void setVisible(boolean visible, int windowId) {
    }

    /** Pushed or back on top: a page never shown builds its content first (loadData), then it is refreshed. */
    public default void refreshData() {
        loadData();
        onPageRefresh();
    }

    public default void loadData() {
        loadContent();
    }

    /** The page's list shows check boxes. */
    public default void enterEditMode() {
        EditableRecyclerView list = getListView();
        if (list != null) {
            list.enterEditMode();
        }
    }

    public default void exitEditMode() {
        EditableRecyclerView list = getListView();
        if (list != null) {
            list.exitEditMode();
        }
    }

    public default void setSelectMode(boolean selectMode) {
        setSelectEnabled(selectMode);
    }

    public default boolean isSelectMode() {
        return false;
    }

    public default void onWindowStateChanged(int state) {
    }

    public default void onPause() {
    }

    public default boolean needsRefresh() {
        return false;
    }

    public default void onAttached() {
    }

    public default void onDetached() {
    }

    public default void rebuildContent() {
    }

    public default void onPageChanged(int pageType) {
    }

    public default void refreshList() {
    }

    public default void onPageShown() {
    }

    public default void onPageHidden() {
    }

    public default void onPageRefresh() {
    }

    public default void onDisplayModeChanged() {
    }

    public default void onPageScrolled(int pos) {
    }

    public default void setLayoutFrozen(boolean frozen, int pos) {
    }

    public default boolean isSelectEnabled() {
        return false;
    }

    public default void setSelectEnabled(boolean selectEnabled) {
    }

    public default void loadContent() {
        initLayout();
    }

    public default void initLayout() {
    }

    public default void onHide() {
    }

    public default void onShow() {
    }

    public default void onDestroy() {
    }

    public default EditableRecyclerView getFooterView() {
        return null;
    }

    public default void onVisibilityChanged(boolean visible) {
    }

    public default void rebuild() {
    }
}
