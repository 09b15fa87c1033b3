package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * An editable list adapter in the recycler style: rows are typed by getItemType, made by
 * onCreateViewHolder and bound by onBindViewHolder. A row may get an action view (createActionView)
 * right of its content. It also answers the list's row events itself.
 */
public abstract class EditableRecyclerAdapter extends EditableAdapter implements EditableAdapter.OnItemEventListener {

    /** A row with an action button and a work mark. */
    public static class ItemHolder extends EditableViewHolder {
        public View detailButton;
        public View workMarkView;
    }

    /** The subclass hands itself to the list (setEditableAdapter) once its data is set up. */
    public EditableRecyclerAdapter(EditableRecyclerViewBase recyclerView) {
        super(recyclerView);
        setItemEventListener(this);
    }

    public abstract int getItemCount();

    public int getItemType(int position) {
        return 0;
    }

    public abstract EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public void onBindViewHolder(EditableViewHolder holder, int position, int viewType) {
        if (holder instanceof ItemHolder) {
            onBindItemHolder((ItemHolder) holder, position, viewType);
            onBindWorkHolder((ItemHolder) holder, position, viewType);
        }
    }

    public void onBindItemHolder(ItemHolder holder, int position, int viewType) {
    }

    public void onBindWorkHolder(ItemHolder holder, int position, int viewType) {
    }

    /** The view shown right of the row's content, or null. */
    public View createActionView(ViewGroup parent, int viewType) {
        return null;
    }

    /** The row's view is bound to another position. */
    public void onViewRecycled(EditableViewHolder holder, int position) {
    }

    @Override
    public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        EditableViewHolder holder = onCreateViewHolder(parent, viewType);
        if (holder.contentView == null) {
            holder.contentView = holder.itemView;
        }
        if (holder.itemView == null) {
            holder.itemView = holder.contentView;
        }
        View action = createActionView(parent, viewType);
        if (action != null && holder instanceof ItemHolder) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(holder.contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            row.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.rowView = row;
            ((ItemHolder) holder).detailButton = action;
        }
        return holder;
    }

    @Override
    public void onBindContentHolder(EditableViewHolder holder, int position, int type) {
        onViewRecycled(holder, position);
        onBindViewHolder(holder, position, type);
    }

    @Override
    public int getDataCount() {
        return getItemCount();
    }

    @Override
    public int getContentItemType(int position) {
        return getItemType(position);
    }

    public int getRowCount() {
        return getDataCount();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The positions that edit mode may check. */
    public ArrayList<Integer> getSelectablePositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < getDataCount(); i++) {
            if (canSelectItem(i)) {
                positions.add(i);
            }
        }
        return positions;
    }

    public void selectAll() {
        selected.clear();
        selected.addAll(getSelectablePositions());
        notifyDataSetChanged();
    }

    public void deselectAll() {
        clearSelection();
        notifyDataSetChanged();
    }

    /** Checks the row at the position (a page restores its picked rows this way). */
    public void removeItemAt(int position) {
        if (!selected.contains(position)) {
            selected.add(position);
        }
    }

    /** Redraws the check boxes after the selection changed. */
    public void refreshSelection() {
        notifyDataSetChanged();
    }

    public void onEditModeChanged(boolean editable) {
    }

    public void onItemSelected(View view, int position, boolean selected) {
    }

    /** A click on a row in edit mode. */
    public void onItemAction(View view, int position, EditableViewHolder holder) {
    }

    @Override
    public void onEditModeChanged(int editMode) {
        onEditModeChanged(editMode == 1);
    }

    @Override
    public void onDeleteItem(int position) {
    }

    @Override
    public void onItemClick(View view, int position, EditableViewHolder holder) {
    }

    @Override
    public void onItemClickInEditMode(View view, int position, EditableViewHolder holder) {
        onItemAction(view, position, holder);
    }

    @Override
    public void onItemCheckChanged(View view, int position, boolean isSelected) {
        onItemSelected(view, position, isSelected);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public boolean isLongClickEditable() {
        return true;
    }
}
