package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** A vertical layout of content rows, each added at its slot index (lower slots on top). */
public class QBContentLayout extends QBLinearLayout {
    private final ArrayList<Integer> slots = new ArrayList<Integer>();

    public QBContentLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /** Adds view below every row of a lower or equal slot. */
    public void addContent(View view, int slot) {
        int index = 0;
        while (index < slots.size() && slots.get(index) <= slot) {
            index++;
        }
        slots.add(index, slot);
        addView(view, index);
    }
}
