/*
 * Measures and places children in a grid, filling each row left to right with columnCount cells
 * before starting the next; GONE children take no cell. onMeasure gives each child a width spec
 * from the column width and sums row heights, each the tallest cell in its row; onLayout repeats
 * the same walk to place them, so both passes must skip the same children. Each setter requests a
 * new layout.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * Lays its children out in rows of columnCount cells. Stretched cells fill their column's width;
 * with auto spacing the spare width is shared out as equal gaps between and around the cells.
 * A row is as high as its highest cell.
 */
public class QBGridLayout extends QBFrameLayout {
    private int columnCount = 1;
    private boolean stretchCells;
    private boolean autoSpacing;

    public QBGridLayout(Context context) {
        super(context);
    }

    public void setColumnCount(int count) {
        // Clamped to at least 1, so the divisions by columnCount in measure and layout never
        // divide by zero.
        this.columnCount = Math.max(1, count);
        requestLayout();
    }

    public void setStretchCells(boolean stretch) {
        this.stretchCells = stretch;
        requestLayout();
    }

    public void setAutoSpacing(boolean auto) {
        this.autoSpacing = auto;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width comes from the spec's size whatever its mode; 300 px with 10 px padding on
        // each side and 3 columns gives 280 / 3 = 93 px per column, the remainder dropped.
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / columnCount;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Stretched cells get exactly the column width; otherwise a positive layout width is
            // used, capped at the column width, and wrap or match parent (negative values) may
            // take up to the column width.
            int childWidthSpec = stretchCells ? MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY)
                    : child.getLayoutParams() != null && child.getLayoutParams().width > 0
                    ? MeasureSpec.makeMeasureSpec(Math.min(child.getLayoutParams().width, columnWidth), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST);
            // A positive layout height is exact; any other height lets the child pick its own.
            int childHeightSpec = child.getLayoutParams() != null && child.getLayoutParams().height > 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == columnCount) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        // Adds the last, partly filled row; after a full last row rowHeight is already 0.
        height += rowHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int columnWidth = width / columnCount;
        // The widest measured child, GONE ones included, sets the stride used by auto spacing.
        int cellWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            cellWidth = Math.max(cellWidth, getChildAt(i).getMeasuredWidth());
        }
        // There is one more gap than columns: width 300 with cells of 80 in 3 columns gives (300 -
        // 240) / 4 = 15 px before, between and after the cells; if the cells overflow, the gap is
        // 0.
        int gap = autoSpacing ? Math.max(0, (width - cellWidth * columnCount) / (columnCount + 1)) : 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Without auto spacing a cell starts at its column's left edge and is not centred
            // within it.
            int x = getPaddingLeft() + (autoSpacing ? gap + column * (cellWidth + gap) : column * columnWidth);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == columnCount) {
                y += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}
