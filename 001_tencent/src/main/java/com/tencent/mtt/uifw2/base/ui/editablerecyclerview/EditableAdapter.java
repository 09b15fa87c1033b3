package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.uifw2.base.ui.recyclerview.RecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.EditCheckView;

import java.util.ArrayList;
import java.util.List;

/**
 * The data side of an editable list. Subclasses create and bind each row's content through an
 * EditableViewHolder; this class wraps each content in a row with a check box for edit mode and
 * keeps the selected positions.
 */
public abstract class EditableAdapter extends BaseAdapter {

    public interface OnItemEventListener {
        /** 1 on entering edit mode, 0 on leaving it. */
        void onEditModeChanged(int editMode);

        /** The row at the position was swiped away. */
        void onDeleteItem(int position);

        void onItemClick(View view, int position, EditableViewHolder holder);

        void onItemClickInEditMode(View view, int position, EditableViewHolder holder);

        void onItemCheckChanged(View view, int position, boolean isSelected);

        /** True when the long click was handled. */
        boolean onItemLongClick(View view, int position);

        /** Whether a long click enters edit mode. */
        boolean isLongClickEditable();
    }

    /** Tells the list about changes made to the data (UpdateOp.REMOVE keeps the selection in step). */
    public class AdapterHelper {
        public RecyclerView.UpdateOp obtainUpdateOp(int cmd, int positionStart, int itemCount) {
            return new RecyclerView.UpdateOp(cmd, positionStart, itemCount);
        }

        public void applyUpdate(RecyclerView.UpdateOp op) {
            if (op.cmd == RecyclerView.UpdateOp.REMOVE) {
                List<Integer> kept = new ArrayList<Integer>();
                for (int position : selected) {
                    if (position >= op.positionStart + op.itemCount) {
                        kept.add(position - op.itemCount);
                    } else if (position < op.positionStart) {
                        kept.add(position);
                    }
                }
                selected.clear();
                selected.addAll(kept);
            }
            notifyDataSetChanged();
        }
    }

    /** An item the adapter keeps itself (addData): its data and its content type. */
    public static class DataItem {
        public Object data;
        public int itemType;
        /** Space around the item's content, in pixels. */
        public int topPadding;
        public int leftPadding;
        public int rightPadding;
    }

    private static final int VIEW_TYPE_COUNT = 8;
    private final ArrayList<DataItem> dataItems = new ArrayList<DataItem>();

    public final AdapterHelper adapterHelper = new AdapterHelper();
    /** A header that the list's owner shows above the rows while it is set. */
    public View headerView;
    protected EditableRecyclerViewBase recyclerView;
    OnItemEventListener itemEventListener;
    final List<Integer> selected = new ArrayList<Integer>();

    public EditableAdapter(EditableRecyclerViewBase recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItemEventListener(OnItemEventListener listener) {
        this.itemEventListener = listener;
    }

    public abstract EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType);

    public void onBindContentHolder(EditableViewHolder holder, int position, int type) {
    }

    /** The number of items; by default those added with addData. */
    public int getDataCount() {
        return dataItems.size();
    }

    public int getContentItemType(int position) {
        return position < dataItems.size() ? dataItems.get(position).itemType : 0;
    }

    public DataItem getData(int position) {
        return position >= 0 && position < dataItems.size() ? dataItems.get(position) : null;
    }

    /** The items added with addData, the list itself: changes to it change the adapter. */
    public ArrayList<DataItem> getItems() {
        return dataItems;
    }

    /** A copy of the items added with addData. */
    public ArrayList<DataItem> getDataList() {
        return new ArrayList<DataItem>(dataItems);
    }

    public void addData(DataItem item) {
        dataItems.add(item);
    }

    public void clearData() {
        dataItems.clear();
        selected.clear();
    }

    /** Puts the item in at the position; the selection moves with the items after it. */
    public void insertItem(DataItem item, int position) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i) >= position) {
                selected.set(i, selected.get(i) + 1);
            }
        }
        dataItems.add(position, item);
    }

    /** Takes out count items from start; the selection moves with the items after them. */
    public void removeItemRange(int start, int count) {
        for (int i = 0; i < count && start < dataItems.size(); i++) {
            dataItems.remove(start);
        }
        adapterHelper.applyUpdate(adapterHelper.obtainUpdateOp(RecyclerView.UpdateOp.REMOVE, start, count));
    }

    /** Checks or unchecks the item at the position. */
    public void setItemSelected(int position, boolean select) {
        selected.remove(Integer.valueOf(position));
        if (select) {
            selected.add(position);
        }
    }

    /** The row at from is dragged to the place of the row at to: the checks move with their rows. */
    void moveSelection(int from, int to) {
        for (int i = 0; i < selected.size(); i++) {
            int position = selected.get(i);
            if (position == from) {
                selected.set(i, to);
            } else if (from < to && position > from && position <= to) {
                selected.set(i, position - 1);
            } else if (to < from && position >= to && position < from) {
                selected.set(i, position + 1);
            }
        }
    }

    /** The row at from was dragged to the place of the row at to (in edit mode). */
    public void onItemMoved(int from, int to) {
    }

    /** The item at the position changed: the list redraws. */
    public void onItemChanged(int position) {
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return 0;
    }

    public View getHeaderView(int position) {
        return null;
    }

    public int getHeaderHeight(int position) {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    public View getFooterView(int position) {
        return null;
    }

    public int getFooterHeight(int position) {
        return 0;
    }

    /** A grid item's check box, after its item is bound. */
    public void onBindCheckBox(EditableRecyclerViewBase.CheckBoxHolder holder, int position, int checkBoxOffsetY) {
    }

    /** Places a grid item's check box: bottom right of the item, by default. */
    protected void layoutCheckView(EditCheckView view, int position) {
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** The row height in pixels; 0 lets the content decide. */
    public int getItemHeight(int position) {
        return 0;
    }

    public int getTotalHeight() {
        int total = 0;
        for (int i = 0; i < getDataCount(); i++) {
            total += getItemHeight(i);
        }
        return total;
    }

    public boolean isGroupTitle(int position) {
        return false;
    }

    /** Non-zero where the row takes part in edit mode (gets a check box). */
    public int getItemEditFlags(int position) {
        return 1;
    }

    protected boolean canSelectItem(int position) {
        return true;
    }

    /** The checked positions in the order they were checked. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<Integer>(selected);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    void clearSelection() {
        selected.clear();
    }

    /** Checks or unchecks the row; false where it cannot be selected. */
    boolean toggleSelection(int position, EditableViewHolder holder) {
        if (!holder.canEdit || !holder.selectable || getItemEditFlags(position) == 0 || !canSelectItem(position)
                || (holder.checkBox != null && !holder.checkBox.isEnabled())) {
            return false;
        }
        if (selected.contains(position)) {
            selected.remove(Integer.valueOf(position));
        } else {
            selected.add(position);
        }
        if (holder.checkBox != null) {
            holder.checkBox.setChecked(selected.contains(position));
        }
        return true;
    }

    int getColumnCount() {
        return recyclerView != null ? Math.max(1, recyclerView.columnCount) : 1;
    }

    @Override
    public int getCount() {
        int columns = getColumnCount();
        return columns > 1 ? (getDataCount() + columns - 1) / columns : getDataCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (getColumnCount() > 1) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = getContentItemType(position);
        return type >= 0 && type < VIEW_TYPE_COUNT ? type : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getColumnCount() > 1) {
            return getGridRow(position, parent);
        }
        int type = getContentItemType(position);
        LinearLayout row = (LinearLayout) convertView;
        EditableViewHolder holder;
        if (row == null) {
            holder = onCreateContentHolder(parent, type);
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            holder.checkBox = new CheckBox(parent.getContext());
            holder.checkBox.setClickable(false);
            holder.checkBox.setFocusable(false);
            // box and content both fill the row's height, so a row without a height of its own
            // takes the taller of the two (a wrapping box would set it alone)
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            boxParams.gravity = android.view.Gravity.CENTER_VERTICAL;
            boxParams.leftMargin = holder.contentLeftPadding;
            row.addView(holder.checkBox, boxParams);
            row.addView(holder.rowView != null ? holder.rowView : holder.contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            row.setTag(holder);
        } else {
            holder = (EditableViewHolder) row.getTag();
        }
        onBindContentHolder(holder, position, type);
        boolean editing = recyclerView != null && recyclerView.editMode == 1;
        boolean checkable = editing && holder.canEdit && holder.selectable && getItemEditFlags(position) != 0;
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selected.contains(position));
        int height = getItemHeight(position);
        // a reused row keeps the list's params (fresh ones would have the list put it back unattached)
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params == null) {
            params = new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        row.setLayoutParams(params);
        return row;
    }

    /** A row of the grid: its items side by side, each with its check box over its bottom right. */
    View getGridRow(int row, ViewGroup parent) {
        int columns = getColumnCount();
        LinearLayout rowView = new LinearLayout(parent.getContext());
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        boolean editing = recyclerView != null && recyclerView.editMode == 1;
        for (int column = 0; column < columns; column++) {
            final int position = row * columns + column;
            final FrameLayout cell = new FrameLayout(parent.getContext());
            rowView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (position >= getDataCount()) {
                continue;
            }
            int type = getContentItemType(position);
            EditableViewHolder holder = onCreateContentHolder(parent, type);
            if (holder == null || holder.contentView == null) {
                continue;
            }
            cell.addView(holder.rowView != null ? holder.rowView : holder.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            EditableRecyclerViewBase.CheckBoxHolder boxHolder = new EditableRecyclerViewBase.CheckBoxHolder();
            boxHolder.checkBox = new EditCheckView(parent.getContext());
            layoutCheckView(boxHolder.checkBox, position);
            cell.addView(boxHolder.checkBox);
            holder.checkBox = boxHolder.checkBox;
            cell.setTag(holder);
            onBindContentHolder(holder, position, type);
            boolean checkable = editing && holder.canEdit && holder.selectable && getItemEditFlags(position) != 0;
            boxHolder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
            boxHolder.checkBox.setChecked(selected.contains(position));
            onBindCheckBox(boxHolder, position, 0);
            cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    recyclerView.onRowClick(cell, position);
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return recyclerView.onRowLongClick(cell, position);
                }
            });
        }
        int height = getItemHeight(row * columns);
        rowView.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return rowView;
    }

    /** The holder of a row view made by getView, or null. */
    static EditableViewHolder holderOf(View row) {
        return row != null && row.getTag() instanceof EditableViewHolder ? (EditableViewHolder) row.getTag() : null;
    }
}
