package com.tencent.mtt.uifw2.base.ui.recyclerview;

import android.content.Context;

/** Lays a list out as a grid of spanCount columns (see EditableRecyclerViewBase.setLayoutManager). */
public class QBGridLayoutManager {
    private final int spanCount;

    public QBGridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
