package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * A horizontal row whose children sit in numbered slots, left to right by slot number, whatever
 * order they are added in. Slot 2 (the row's text) takes the room the others leave, so the later
 * slots end the row.
 */
public class QBSlotLayout extends QBLinearLayout {
    private int startSpace;
    private int endSpace;
    private int checkBoxOffset;

    public QBSlotLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addSlotView(View view, int slot) {
        view.setTag(com.tencent.mtt.x86.R.id.slot_index, slot);
        if (slot == 2 && view.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) view.getLayoutParams()).width = 0;
            ((LayoutParams) view.getLayoutParams()).weight = 1;
        }
        int index = 0;
        while (index < getChildCount()) {
            Object other = getChildAt(index).getTag(com.tencent.mtt.x86.R.id.slot_index);
            if (other instanceof Integer && (Integer) other > slot) {
                break;
            }
            index++;
        }
        addView(view, index);
    }

    public void setStartSpace(int space) {
        startSpace = space;
        applySpaces();
    }

    public void setEndSpace(int space) {
        endSpace = space;
        applySpaces();
    }

    /** Extra room at the start of the row, where the list's check box is shown. */
    public void setCheckBoxOffset(int offset) {
        checkBoxOffset = offset;
        applySpaces();
    }

    private void applySpaces() {
        setPadding(startSpace + checkBoxOffset, getPaddingTop(), endSpace, getPaddingBottom());
    }
}
