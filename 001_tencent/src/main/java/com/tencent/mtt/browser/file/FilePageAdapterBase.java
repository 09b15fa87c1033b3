/*
 * Binds a row list, params, to the EditableRecyclerView handed to the constructor, and leaves each
 * page kind to fill it through reload and to draw it through onCreateViewHolder and
 * onBindViewHolder. The constructor makes the object both the list's adapter and its own
 * item-event listener. The list's callbacks then reach simpler hooks: content holders become view
 * holders, check changes go to onItemCheck, and long clicks go to the three-argument
 * onItemLongClick. Every load path (onLoad, refresh) ends in onRefresh, which rebuilds params from
 * scratch and then redraws the list.
 */
package com.tencent.mtt.browser.file;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A page presenter whose rows are the entries of params, shown in the page's list.
 */
public abstract class FilePageAdapterBase<T> extends EditableAdapter implements FileEventListener,
        EditableAdapter.OnItemEventListener {
    protected FileBrowserController controller;
    protected FilePageParam pageParam;
    /**
     * Row data. getDataCount reports its size, and each list position is an index into it.
     */
    protected final ArrayList<T> params = new ArrayList<T>();
    protected int itemHeight = SkinStrings.getDimensionPixelSize(R.dimen.file_item_height);
    /** Held while the rows change; clicks are ignored meanwhile. */
    protected final ReentrantLock lock = new ReentrantLock();

    public FilePageAdapterBase(FileBrowserController controller, FilePageParam pageParam, EditableRecyclerView recyclerView) {
        super(recyclerView);
        this.controller = controller;
        this.pageParam = pageParam;
        // Registration happens in this constructor, so the list holds this object before any
        // subclass constructor body has assigned its own fields.
        setItemEventListener(this);
        recyclerView.setEditableAdapter(this);
    }

    /** Adds the rows to params. */
    public abstract void reload();

    public void onRefresh(byte type) {
        // reload only appends to params, so the clear is what keeps a second refresh from doubling
        // the rows. For example, a folder of 3 entries refreshed twice still shows 3 rows. The
        // type byte is not read here.
        params.clear();
        reload();
        notifyDataSetChanged();
    }

    /**
     * By default the page reports no files, and hasFiles passes this answer on.
     */
    public boolean hasValidFiles() {
        return false;
    }

    public void onSelectionStart() {
    }

    public int getItemType(int position) {
        return 0;
    }

    public abstract EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public void onBindViewHolder(EditableViewHolder holder, int position, int viewType) {
    }

    public boolean onItemPress(View view, int mode) {
        return false;
    }

    public void onItemCheck(View view, int position, boolean selected) {
    }

    public void onItemLongClick(View view, int position, EditableViewHolder holder) {
    }

    @Override
    public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentHolder(EditableViewHolder holder, int position, int type) {
        onBindViewHolder(holder, position, type);
    }

    @Override
    public int getDataCount() {
        return params.size();
    }

    @Override
    public int getContentItemType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemHeight(int position) {
        return itemHeight;
    }

    @Override
    public void onEditModeChanged(int editMode) {
    }

    @Override
    public void onDeleteItem(int position) {
    }

    @Override
    public void onItemClick(View view, int position, EditableViewHolder holder) {
    }

    @Override
    public void onItemClickInEditMode(View view, int position, EditableViewHolder holder) {
    }

    @Override
    public void onItemCheckChanged(View view, int position, boolean isSelected) {
        onItemCheck(view, position, isSelected);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The row's holder is not available on this path, so the hook gets null. Returning false
        // reports the long press as not consumed.
        onItemLongClick(view, position, null);
        return false;
    }

    @Override
    public boolean isLongClickEditable() {
        return false;
    }

    @Override
    public void onLoad() {
        // The first load takes the same path as a refresh with state 2.
        onRefresh((byte) 2);
    }

    @Override
    public void refresh(byte mode) {
        onRefresh(mode);
    }

    @Override
    public boolean hasFiles() {
        return hasValidFiles();
    }

    @Override
    public byte getPageType() {
        // The type comes from the param given at construction, not from any page shown later.
        return pageParam.pageType;
    }
}
