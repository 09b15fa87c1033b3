/*
 * Stacks a hidden title and then one TextView per item in a vertical layout; each item's click
 * handler captures its index when it is added and passes it to the listener. The title is added
 * first as child 0, so item i is child i + 1, which both addItem and setSelectedIndex rely on.
 * setCancelButton appends a row that only dismisses the dialog.
 */
package com.tencent.mtt.base.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.ui.dialog.core.BaseDialog;

/**
 * A dialog with a title and one tappable row per item; the listener hears the row's index.
 */
public class ListDialog extends BaseDialog {
    private final LinearLayout mContent;
    private final TextView mTitleView;
    private ListDialogListener mListener;

    public ListDialog(Context context) {
        super(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        mContent.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Hidden until setTitle, so a dialog without a title shows no empty row.
        mTitleView.setVisibility(View.GONE);
        mContent.addView(mTitleView);
        setContentView(mContent);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    /** Adds a row; textSize in dp. */
    public void addItem(String text, int textSize) {
        // The title is child 0, so the first item gets 0: with the title and two items already
        // added, the count is 3 and the new item gets 2.
        final int index = mContent.getChildCount() - 1;
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getContext().getResources().getDisplayMetrics());
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored; the listener set last hears later
                // clicks.
                if (mListener != null)
                    mListener.onItemClick(index);
            }
        });
        mContent.addView(item);
    }

    /** Shows the item at the index (in the order added) as the one chosen now. */
    public void setSelectedIndex(int index) {
        // Offsets by one for the title; an index out of range gives null and nothing changes.
        View item = mContent.getChildAt(index + 1);
        if (item instanceof TextView)
            ((TextView) item).setTypeface(null, android.graphics.Typeface.BOLD);
    }

    /** A last row that closes the dialog. */
    public void setCancelButton(String text) {
        TextView cancel = new TextView(getContext());
        cancel.setText(text);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getContext().getResources().getDisplayMetrics());
        cancel.setPadding(0, padding, 0, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContent.addView(cancel);
    }

    public void setOnItemClickListener(ListDialogListener listener) {
        mListener = listener;
    }
}
