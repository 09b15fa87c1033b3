package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tencent.mtt.uifw2.base.ui.recyclerview.RecyclerView;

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

    private static final int VIEW_TYPE_COUNT = 8;

    public final AdapterHelper adapterHelper = new AdapterHelper();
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

    public abstract int getDataCount();

    public int getContentItemType(int position) {
        return 0;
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
        if (!holder.canEdit || !holder.selectable || getItemEditFlags(position) == 0 || !canSelectItem(position)) {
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

    @Override
    public int getCount() {
        return getDataCount();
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
        int type = getContentItemType(position);
        return type >= 0 && type < VIEW_TYPE_COUNT ? type : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            boxParams.gravity = android.view.Gravity.CENTER_VERTICAL;
            boxParams.leftMargin = holder.contentLeftPadding;
            row.addView(holder.checkBox, boxParams);
            row.addView(holder.contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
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
        row.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** The holder of a row view made by getView, or null. */
    static EditableViewHolder holderOf(View row) {
        return row != null && row.getTag() instanceof EditableViewHolder ? (EditableViewHolder) row.getTag() : null;
    }
}
