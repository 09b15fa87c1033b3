package com.tencent.mtt.browser.menu;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.mtt.uifw2.base.ui.widget.QBImageTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;

import java.util.ArrayList;

/**
 * A block of menu items in rows of at most four, each item an equal share of its row: 4 items
 * make one row, 8 make two rows of 4, 6 make two rows of 3. addItem collects the items and
 * arrangeItems builds the rows.
 */
public class MenuRowLayout extends QBLinearLayout {

    private static final int MAX_PER_ROW = 4;

    private final ArrayList<QBImageTextView> items = new ArrayList<>();
    private final int itemGap;

    public MenuRowLayout(Context context, int sidePadding, int topPadding, int itemGap) {
        super(context);
        this.itemGap = itemGap;
        setOrientation(VERTICAL);
        setPadding(sidePadding, topPadding, sidePadding, 0);
    }

    public void addItem(QBImageTextView item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public void arrangeItems() {
        removeAllViews();
        int count = items.size();
        int rows = (count + MAX_PER_ROW - 1) / MAX_PER_ROW;
        int perRow = (count + rows - 1) / rows;
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            for (int i = r * perRow; i < count && i < (r + 1) * perRow; i++) {
                QBImageTextView item = items.get(i);
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                if (i > r * perRow)
                    params.leftMargin = itemGap;
                row.addView(item, params);
            }
        }
    }
}
