package com.tencent.mtt.browser.file;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a file page's editable list (FileListAdapter, WeiyunFilePage). Each row is a
 * DataItem whose data is a T; the row events go to the adapter set with setEventListener,
 * and the controller's FileEventListener calls are answered through the page's own operations.
 */
public abstract class EditableFileAdapter<T> extends EditableAdapter implements FileEventListener {

    /** The view the page posts its delayed work on (the list). */
    protected View hostView;
    private EditableFileAdapter<?> eventListener;

    public EditableFileAdapter(EditableRecyclerView recyclerView) {
        super(recyclerView);
        this.hostView = recyclerView;
        setItemEventListener(new OnItemEventListener() {
            public void onEditModeChanged(int editMode) {
            }

            public void onDeleteItem(int position) {
            }

            public void onItemClick(View view, int position, EditableViewHolder holder) {
                if (eventListener != null) {
                    eventListener.onItemClick(view, position, holder);
                }
            }

            public void onItemClickInEditMode(View view, int position, EditableViewHolder holder) {
            }

            public void onItemCheckChanged(View view, int position, boolean isSelected) {
                if (eventListener != null) {
                    eventListener.onItemCheck(view, position, isSelected);
                }
            }

            public boolean onItemLongClick(View view, int position) {
                if (eventListener != null) {
                    eventListener.onItemLongClick(view, position, null);
                }
                return false;
            }

            public boolean isLongClickEditable() {
                return false;
            }
        });
    }

    /** The rows' clicks, checks and long clicks go to the listener's onItem* methods. */
    public void setEventListener(EditableFileAdapter<?> listener) {
        this.eventListener = listener;
    }

    public abstract void onItemClick(View view, int position, EditableViewHolder holder);

    public abstract void onItemCheck(View view, int position, boolean checked);

    public abstract void onItemLongClick(View view, int position, EditableViewHolder holder);

    public abstract void onMenuItemClick(int id);

    /** Reads the page's files again. */
    public abstract void reload();

    /** mode: why (0 back on top, 2 first load: show what was read, 4 files changed). */
    public abstract void onRefresh(byte mode);

    public abstract void addListener(FileSelectListener listener);

    /** The list has rows. */
    public abstract boolean hasSelected();

    public abstract void deleteSelected(boolean deleteFiles);

    /** A selected file is still on the disk. */
    public abstract boolean hasValidFiles();

    public abstract boolean isAnySelected();

    public abstract void onSelectionStart();

    public abstract boolean isDataLoaded();

    /** true selects every row, false none. */
    public abstract void setSelectMode(boolean selectAll);

    public abstract EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /** Lays the row's content out with its item's padding. */
    public void onBindViewHolder(EditableViewHolder holder, int position, int viewType) {
        DataItem item = getData(position);
        if (holder != null && holder.contentView != null && item != null) {
            holder.contentView.setPadding(item.leftPadding, item.topPadding, item.rightPadding, 0);
        }
    }

    @Override
    public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentHolder(EditableViewHolder holder, int position, int type) {
        onBindViewHolder(holder, position, type);
    }

    /** The files of the rows, in their order. */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getFiles() {
        ArrayList<T> files = new ArrayList<T>();
        for (DataItem item : getDataList()) {
            files.add((T) item.data);
        }
        return files;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<T> getSelectedItems() {
        ArrayList<T> files = new ArrayList<T>();
        for (int position : getSelectedPositions()) {
            DataItem item = getData(position);
            if (item != null) {
                files.add((T) item.data);
            }
        }
        return files;
    }

    @Override
    public ArrayList<Integer> getSelectedPositions() {
        return new ArrayList<Integer>(super.getSelectedPositions());
    }

    public void clearSelection() {
        for (int position : getSelectedPositions()) {
            setItemSelected(position, false);
        }
        notifyDataSetChanged();
    }

    public void selectAllItems() {
        for (int i = 0; i < getDataCount(); i++) {
            setItemSelected(i, true);
        }
        notifyDataSetChanged();
    }

    /** Checks the rows holding these files again; returns the files found. */
    protected ArrayList<T> addSeparators(List<T> files) {
        ArrayList<T> found = new ArrayList<T>();
        for (int i = 0; i < getDataCount(); i++) {
            DataItem item = getData(i);
            if (item != null && files.contains(item.data)) {
                setItemSelected(i, true);
                found.add(files.get(files.indexOf(item.data)));
            }
        }
        return found;
    }

    /** The page was made: its files are read, and its first refresh (mode 2) shows them. */
    @Override
    public void onCreate() {
        reload();
    }

    @Override
    public void refresh(byte mode) {
        onRefresh(mode);
    }

    @Override
    public boolean isReady() {
        return isDataLoaded();
    }

    @Override
    public boolean hasFiles() {
        return hasSelected();
    }

    @Override
    public void selectAll(boolean select) {
        setSelectMode(select);
    }

    @Override
    public void removeSelected(boolean deleteFiles) {
        deleteSelected(deleteFiles);
    }

    @Override
    public boolean isCenterActionEnabled() {
        return hasValidFiles();
    }

    @Override
    public boolean isMenuActionEnabled() {
        return isAnySelected();
    }

    @Override
    public void setFilter(FileSelectListener filter) {
        addListener(filter);
    }

    @Override
    public boolean hasSelection() {
        return isAnySelected();
    }

    @Override
    public void onSelectAllChanged(boolean done) {
        setSelectMode(done);
    }

    @Override
    public boolean isSelectMode() {
        return recyclerView != null && recyclerView.editMode == 1;
    }
}
