package com.tencent.mtt.browser.file;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The presenter of a file list page: its rows are the items, shown in the page's editable list.
 * Subclasses load the items and make the rows.
 */
public abstract class FileListPage<T> extends EditableRecyclerAdapter implements FileEventListener {

    /** Ignores a second tap that comes too soon after the first. */
    public static class TouchGuard {
        private long lastTouch;

        public boolean isLocked() {
            long now = SystemClock.uptimeMillis();
            if (lastTouch != 0 && now - lastTouch < 500) {
                return true;
            }
            lastTouch = now;
            return false;
        }
    }

    protected FileBrowserController browser;
    protected FilePageParam pageParam;
    protected ArrayList<T> items = new ArrayList<T>();
    protected int itemHeight = SkinStrings.getDimensionPixelSize(R.dimen.file_item_height);
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected ArrayList<FileSelectListener> fileFilters = new ArrayList<FileSelectListener>();
    /** File path to the state shown on its row. */
    protected HashMap<String, FileStatusCache.FileItemInfo> statusMap = new HashMap<String, FileStatusCache.FileItemInfo>();
    protected final TouchGuard touchGuard = new TouchGuard();
    protected boolean fromHome;
    protected boolean paused;
    protected boolean pendingRefresh;

    public FileListPage(FileBrowserController browser, FilePageParam pageParam, EditableRecyclerView recyclerView) {
        super(recyclerView);
        this.browser = browser;
        this.pageParam = pageParam;
        if (recyclerView != null) {
            recyclerView.setEditableAdapter(this);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The list entered or left edit mode: so does the window (onEditModeChanged(boolean) is select all). */
    @Override
    public void onEditModeChanged(int editMode) {
        browser.onListEditModeChanged(editMode);
    }

    @Override
    public int getItemHeight(int position) {
        return itemHeight;
    }

    public ArrayList<T> getSelectedItems() {
        ArrayList<T> list = new ArrayList<T>();
        for (int position : getSelectedPositions()) {
            if (position >= 0 && position < items.size()) {
                list.add(items.get(position));
            }
        }
        return list;
    }

    /** The files of the checked rows. */
    public ArrayList<T> getFiles() {
        return getSelectedItems();
    }

    /** Drops every row (saveFileList does what that means for the page). */
    public void clearAll() {
        saveFileList(new ArrayList<T>(items), browser);
    }

    @Override
    public void removeSelected(boolean deleteFiles) {
        ArrayList<T> selected = getSelectedItems();
        if (deleteFiles) {
            saveFileList(selected, browser);
        } else {
            items.removeAll(selected);
            deselectAll();
        }
    }

    @Override
    public boolean isMenuActionEnabled() {
        return hasVisibleItems();
    }

    @Override
    public boolean isCenterActionEnabled() {
        return allItemsAreFiles();
    }

    public boolean hasAnyItem() {
        return !items.isEmpty();
    }

    /** Reloads the items after files were changed. */
    public void refreshAfterChange() {
        refresh((byte) 4);
    }

    @Override
    public void refresh(byte mode) {
        onLoadStatusChanged(mode);
    }

    /** Reloads the items; status 0 back on top, 2 load done, 4 files changed. */
    public void onLoadStatusChanged(byte status) {
    }

    /** Deletes the files of these rows; the callback hears the start and the end. */
    public void saveFileList(ArrayList<T> list, DownloadTaskManager.DownloadCallback downloadCallback) {
    }

    /** 1 the page is shown, else hidden. */
    public void onModeChanged(int mode) {
    }

    /** Whether some of the checked rows count for the actions. */
    public boolean hasVisibleItems() {
        return getSelectedCount() > 0;
    }

    public boolean allItemsAreFiles() {
        return false;
    }

    public void onStop() {
    }

    /** 1 no rows, 2 rows not all checked, 3 all checked. */
    public byte getDisplayMode() {
        return (byte) (items.isEmpty() ? 1 : getSelectedCount() < items.size() ? 2 : 3);
    }

    @Override
    public byte getSelectState() {
        return getDisplayMode();
    }

    /** Checks or unchecks every row, then tells of each row as its own check does. */
    @Override
    public void selectAll(boolean select) {
        onEditModeChanged(select);
        for (int position : getSelectablePositions()) {
            onItemSelected(null, position, select);
        }
    }

    @Override
    public boolean hasFiles() {
        return hasAnyItem();
    }

    @Override
    public void onDestroy() {
        onStop();
    }

    @Override
    public void setFilter(FileSelectListener filter) {
        if (filter != null && !fileFilters.contains(filter)) {
            fileFilters.add(filter);
        }
    }

    @Override
    public boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    @Override
    public boolean isSelectMode() {
        return browser != null && browser.isSelectMode();
    }

    @Override
    public byte getPageType() {
        return pageParam != null ? pageParam.pageType : 0;
    }

    @Override
    public void onSelectAllChanged(boolean done) {
        onEditModeChanged(done);
    }
}
