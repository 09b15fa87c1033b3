package com.tencent.mtt.browser.file;

import android.content.Context;

import com.tencent.mtt.base.functionwindow.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder page that walks into sub folders in place: it keeps a chain of inner pages (its own
 * param first) and shows the last one; back returns to the one before.
 */
public class FileListPageView extends FilePageCard {
    private final ArrayList<FilePageParam> pages = new ArrayList<FilePageParam>();
    private final ArrayList<PageItem.PageState[]> states = new ArrayList<PageItem.PageState[]>();

    public FileListPageView(Context context, FilePageParam pageParam) {
        super(context, pageParam, pageParam.editable);
        pages.add(pageParam);
        states.add(null);
    }

    public FilePageParam getCurrentParam() {
        return pages.get(pages.size() - 1);
    }

    /**
     * The bar state of the current inner page, made by the controller on first use: its edit state
     * while the window edits this page (setSelectMode), else its normal state.
     */
    public PageItem.PageState getCurrentState() {
        int index = states.size() - 1;
        if (states.get(index) == null) {
            states.set(index, controller().createPageConfigs(getCurrentParam()));
        }
        return states.get(index)[isSelectMode() ? 1 : 0];
    }

    private FileBrowserController controller() {
        return getPresenter() instanceof FileListPage ? ((FileListPage<?>) getPresenter()).browser
                : ((FilePageAdapterBase<?>) getPresenter()).controller;
    }

    /** Adds inner pages after the current one and shows the last. */
    public void setPageParams(List<FilePageParam> list, boolean animate) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (FilePageParam param : list) {
            pages.add(param);
            states.add(null);
        }
        showCurrent();
    }

    /**
     * Shows the current inner page and its bar: a file list presenter is pointed at its folder
     * (FileOpenPresenter reads the current page itself).
     */
    private void showCurrent() {
        if (getPresenter() instanceof FileListPage) {
            ((FileListPage<?>) getPresenter()).pageParam = getCurrentParam();
        }
        refreshData();
        controller().refreshTitle();
    }

    /** Goes back one inner page; false on the first one. */
    public boolean handleBack() {
        if (pages.size() <= 1) {
            return false;
        }
        pages.remove(pages.size() - 1);
        states.remove(states.size() - 1);
        showCurrent();
        return true;
    }
}
