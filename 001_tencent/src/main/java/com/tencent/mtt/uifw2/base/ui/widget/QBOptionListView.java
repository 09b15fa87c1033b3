/*
 * Builds a vertical list of option rows. Each addItem creates an Item row, makes this view its
 * click listener and appends it to items, whose order is the option index used by every other
 * method. A click finds the row in items, moves the check mark there with setSelectedIndex, then
 * reports the index to the listener. No selected index is stored: the selection is only which
 * check mark is visible.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of options of which one is selected (marked with a check). A click on an option
 * selects it and tells the listener its index.
 */
public class QBOptionListView extends QBLinearLayout implements View.OnClickListener {

    /**
     * Receives the zero-based index of the clicked option, after its check mark is already shown.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /** One option: an optional icon, the text and the check mark. */
    public static class Item extends QBLinearLayout {
        public QBImageView iconView;
        public QBTextView textView;
        QBImageView checkView;

        /**
         * Builds a row of icon, text and check mark; padding and minimum height come from skin
         * dimensions.
         */
        Item(Context context, Drawable icon, String text) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = SkinStrings.getDimensionPixelSize(R.dimen.uifw_option_item_padding);
            setPadding(padding, 0, padding, 0);
            setMinimumHeight(SkinStrings.getDimensionPixelSize(R.dimen.uifw_option_item_height));
            iconView = new QBImageView(context);
            iconView.setImageDrawable(icon);
            // A null icon is GONE, so its right margin leaves no gap before the text.
            iconView.setVisibility(icon == null ? GONE : VISIBLE);
            LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.rightMargin = padding;
            addView(iconView, iconParams);
            textView = new QBTextView(context);
            textView.setText(text);
            textView.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.uifw_option_item_text_size));
            textView.setTextColorNormalIds(R.color.uifw_option_item_text);
            // Width 0 with weight 1 lets the text take the leftover width, which pushes the check
            // mark to the row's end.
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            checkView = new QBImageView(context);
            checkView.setImageNormalIds(R.drawable.uifw_option_checked);
            checkView.setScaleType(ImageView.ScaleType.CENTER);
            // INVISIBLE rather than GONE keeps the mark's space, so the text width does not change
            // when the selection moves.
            checkView.setVisibility(INVISIBLE);
            addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * May be null; clicks then only move the check mark.
     */
    private final OnItemSelectedListener listener;
    /**
     * Rows in add order, matching their order as children.
     */
    private final List<Item> items = new ArrayList<Item>();

    public QBOptionListView(Context context, OnItemSelectedListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
    }

    public void addItem(String text) {
        addItem(null, text);
    }

    public void addItem(Drawable icon, String text) {
        Item item = new Item(getContext(), icon, text);
        item.setOnClickListener(this);
        items.add(item);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Item getItem(int index) {
        // An index outside the added rows throws IndexOutOfBoundsException here, as in
        // setItemTitle and setItemHeight.
        return items.get(index);
    }

    /** Replaces the text of the option at the index. */
    public void setItemTitle(int index, String title) {
        items.get(index).textView.setText(title);
    }

    /** The height (px) of the option at the index. */
    public void setItemHeight(int index, int height) {
        Item item = items.get(index);
        item.setMinimumHeight(height);
        // addItem gave the row layout params, so this is not null; a fixed height makes the row
        // exactly that tall, not just at least that tall.
        item.getLayoutParams().height = height;
        item.requestLayout();
    }

    /** Marks the option at the index; an index out of range clears the mark. */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checkView.setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A view that is not one of the rows gives -1 and is ignored.
        int index = items.indexOf(v);
        if (index < 0) {
            return;
        }
        setSelectedIndex(index);
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
