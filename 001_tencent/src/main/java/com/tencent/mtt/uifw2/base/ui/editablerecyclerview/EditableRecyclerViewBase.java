package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.AdapterView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.recyclerview.QBGridLayoutManager;
import com.tencent.mtt.uifw2.base.ui.recyclerview.RecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.EditCheckView;
import com.tencent.mtt.x86.R;

/**
 * A list with an edit mode: in edit mode (editMode 1) the rows that can be edited show check
 * boxes and a click checks or unchecks the row. A long click can enter edit mode, a swipe across
 * a deletable row deletes it, in edit mode a long-pressed row can be dragged to another place,
 * and an empty list shows a watermark.
 */
public class EditableRecyclerViewBase extends RecyclerView {
    /** The check box of an item, as the adapter's onBindCheckBox sees it. */
    public static class CheckBoxHolder {
        public EditCheckView checkBox;
    }

    public boolean editEnabled;
    /** Items per row; above 1 the rows are a grid. */
    int columnCount = 1;
    /** 0 normal, 1 edit mode. */
    public int editMode;
    private boolean selectionEnabled = true;
    private boolean swipeDeleteEnabled;
    public EditableAdapter adapter;
    private Drawable watermarkIcon;
    private String watermarkText;
    private Paint watermarkPaint;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View swipedRow;
    private boolean dragEnabled = true;
    private View draggedRow;
    private int dragFrom;
    private boolean emptyViewHidden;

    public EditableRecyclerViewBase(Context context, boolean editEnabled) {
        super(context);
        this.editEnabled = editEnabled;
        setDividerEnabled(false);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                onRowClick(row, position - getHeaderViewsCount());
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                return onRowLongClick(row, position - getHeaderViewsCount());
            }
        });
    }

    public void setEditableAdapter(EditableAdapter adapter) {
        this.adapter = adapter;
        for (int i = 0; i < adapter.getHeaderCount(); i++) {
            View header = adapter.getHeaderView(i);
            header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, adapter.getHeaderHeight(i)));
            addHeaderView(header, null, false);
        }
        for (int i = 0; i < adapter.getFooterCount(); i++) {
            View footer = adapter.getFooterView(i);
            footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, adapter.getFooterHeight(i)));
            addFooterView(footer, null, false);
        }
        setAdapter(adapter);
    }

    /** A grid manager sets the number of items per row. */
    public void setLayoutManager(QBGridLayoutManager manager) {
        columnCount = manager.getSpanCount();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Whether rows can be dragged in edit mode (on unless turned off). */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Hands an event to every row shown (EditableViewHolder.handleAction), on the UI thread. */
    public void notifyEvent(final int event) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    notifyEvent(event);
                }
            });
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            EditableViewHolder holder = EditableAdapter.holderOf(row);
            if (holder != null) {
                holder.handleAction(event, 0);
            } else if (row instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    holder = EditableAdapter.holderOf(((ViewGroup) row).getChildAt(j));
                    if (holder != null) {
                        holder.handleAction(event, 0);
                    }
                }
            }
        }
    }

    public void setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
    }

    /** Whether rows can be checked in edit mode. */
    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    public void setSwipeDeleteEnabled(boolean enabled) {
        this.swipeDeleteEnabled = enabled;
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /** A one-pixel line between rows, in the skin's line colour. */
    public void setDividerEnabled(boolean enabled) {
        if (enabled) {
            setDivider(new ColorDrawable(SkinStrings.getColor(R.color.uifw_list_divider)));
            setDividerHeight(1);
        } else {
            setDivider(null);
            setDividerHeight(0);
        }
    }

    /** What an empty list shows: an icon with a text under it, centred. */
    public void setEmptyWatermark(Drawable icon, String text) {
        this.watermarkIcon = icon;
        this.watermarkText = text;
        invalidate();
    }

    /** show false: an empty list shows no watermark. */
    public void showEmptyView(boolean show) {
        this.emptyViewHidden = !show;
        invalidate();
    }

    /** Newly loaded data is shown from the top. */
    public void onDataLoaded() {
        setSelection(0);
    }

    public void enterEditMode() {
        if (!editEnabled || editMode == 1) {
            return;
        }
        editMode = 1;
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            if (adapter.itemEventListener != null) {
                adapter.itemEventListener.onEditModeChanged(1);
            }
        }
    }

    public void exitEditMode() {
        if (editMode == 0) {
            return;
        }
        editMode = 0;
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            if (adapter.itemEventListener != null) {
                adapter.itemEventListener.onEditModeChanged(0);
            }
        }
    }

    void onRowClick(View row, int position) {
        EditableViewHolder holder = EditableAdapter.holderOf(row);
        if (adapter == null || holder == null) {
            return;
        }
        EditableAdapter.OnItemEventListener listener = adapter.itemEventListener;
        if (editMode == 1) {
            if (selectionEnabled && adapter.toggleSelection(position, holder) && listener != null) {
                listener.onItemCheckChanged(holder.contentView, position, adapter.selected.contains(position));
            }
            if (listener != null) {
                listener.onItemClickInEditMode(holder.contentView, position, holder);
            }
        } else if (listener != null) {
            listener.onItemClick(holder.contentView, position, holder);
        }
    }

    boolean onRowLongClick(View row, int position) {
        EditableViewHolder holder = EditableAdapter.holderOf(row);
        // in edit mode a long press picks up a row that can be dragged; onTouchEvent moves and drops it
        if (adapter != null && holder != null && editMode == 1 && holder.canEdit && holder.draggable && dragEnabled) {
            draggedRow = row;
            dragFrom = position;
            return true;
        }
        // in edit mode only a row that takes no check still hears its long click
        if (adapter == null || holder == null || (editMode == 1 && holder.canEdit)) {
            return false;
        }
        EditableAdapter.OnItemEventListener listener = adapter.itemEventListener;
        if (listener != null && listener.onItemLongClick(holder.contentView, position)) {
            return true;
        }
        if (editEnabled && holder.canEdit && listener != null && listener.isLongClickEditable()) {
            enterEditMode();
            onRowClick(row, position);
            return true;
        }
        return false;
    }

    /** A horizontal swipe over a third of the width across a deletable row deletes it (not in edit mode). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (startsSwipe(ev)) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            swipedRow = null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Whether the move starts a swipe across the deletable row under the DOWN; it is then swipedRow. */
    private boolean startsSwipe(MotionEvent ev) {
        if (swipeDeleteEnabled && editMode == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && downPosition != INVALID_POSITION) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > getWidth() / 10f && Math.abs(dx) > 2 * Math.abs(dy)) {
                EditableViewHolder holder = EditableAdapter.holderOf(getChildAt(downPosition - getFirstVisiblePosition()));
                if (holder != null && holder.deletable) {
                    swipedRow = getChildAt(downPosition - getFirstVisiblePosition());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggedRow != null) {
            return onDrag(ev);
        }
        if (swipedRow == null) {
            // rows that take no touch leave every move to the list: the swipe starts here, and the
            // list's own tap and scroll are cancelled
            if (!startsSwipe(ev)) {
                return super.onTouchEvent(ev);
            }
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                swipedRow.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipedRow.setTranslationX(0);
                swipedRow = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f
                        && adapter != null && adapter.itemEventListener != null) {
                    adapter.itemEventListener.onDeleteItem(downPosition - getHeaderViewsCount());
                }
                downPosition = INVALID_POSITION;
                return true;
        }
        return true;
    }

    /**
     * The picked-up row follows the finger; dropped on a row that can be dragged, it takes that
     * row's place (adapter.onItemMoved).
     */
    private boolean onDrag(MotionEvent ev) {
        draggedRow.setTranslationY(ev.getY() - downY);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            draggedRow.setTranslationY(0);
            draggedRow = null;
            int to = -1;
            for (int i = 0; i < getChildCount(); i++) {
                EditableViewHolder holder = EditableAdapter.holderOf(getChildAt(i));
                if (holder != null && holder.canEdit && holder.draggable && getChildAt(i).getTop() <= ev.getY()) {
                    to = getFirstVisiblePosition() + i - getHeaderViewsCount();
                }
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && to >= 0 && to != dragFrom && adapter != null) {
                adapter.moveSelection(dragFrom, to);
                adapter.onItemMoved(dragFrom, to);
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // the list's adapter as attached: setAdapter as well as setEditableAdapter
        ListAdapter attached = getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() : getAdapter();
        if (!emptyViewHidden && (attached == null || attached.getCount() == 0) && (watermarkIcon != null || watermarkText != null)) {
            int y = getHeight() / 3;
            if (watermarkIcon != null) {
                int w = watermarkIcon.getIntrinsicWidth();
                int h = watermarkIcon.getIntrinsicHeight();
                watermarkIcon.setBounds((getWidth() - w) / 2, y, (getWidth() + w) / 2, y + h);
                watermarkIcon.draw(canvas);
                y += h;
            }
            if (watermarkText != null) {
                if (watermarkPaint == null) {
                    watermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    watermarkPaint.setTextAlign(Paint.Align.CENTER);
                    watermarkPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
                }
                watermarkPaint.setColor(Color.GRAY);
                canvas.drawText(watermarkText, getWidth() / 2f, y - watermarkPaint.ascent() + 8, watermarkPaint);
            }
        }
    }
}
