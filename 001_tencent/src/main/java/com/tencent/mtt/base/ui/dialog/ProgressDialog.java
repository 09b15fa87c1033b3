/*
 * Builds the whole dialog once in the constructor: a vertical panel with a row holding a spinner
 * and a message, then a right-aligned Cancel text that dismisses the dialog. setText can change
 * the message at any time, and hideButtons removes the Cancel line and turns off cancelling, for
 * work that must run to its end.
 */
package com.tencent.mtt.base.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.x86.R;

/**
 * A spinner with a line of text while work runs, and a Cancel button that hideButtons takes away
 * for work that cannot stop.
 */
public class ProgressDialog extends BaseDialog {
    private final TextView textView;
    private final TextView cancelButton;

    public ProgressDialog(Context context) {
        super(context);
        // One skin dimension serves as the panel's padding, the gap between spinner and message,
        // and the Cancel text's top and left padding.
        int padding = SkinStrings.getDimensionPixelSize(R.dimen.dialog_padding);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(SkinStrings.getColor(R.color.dialog_background));
        content.setPadding(padding, padding, padding, padding);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(SkinStrings.getColor(R.color.dialog_message_text));
        textView.setTextSize(15);
        textView.setPadding(padding, 0, 0, 0);
        row.addView(textView);
        content.addView(row);
        // Cancel is a plain TextView used as a button, and its top padding separates it from the
        // spinner row.
        cancelButton = new TextView(context);
        cancelButton.setText(SkinStrings.getString(R.string.cancel));
        cancelButton.setTextColor(SkinStrings.getColor(R.color.dialog_button_text));
        cancelButton.setGravity(Gravity.RIGHT);
        cancelButton.setPadding(padding, padding, 0, 0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancelButton);
        // The width matches the window and the height wraps the panel, so the dialog is as tall as
        // the spinner row plus the Cancel line.
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** No Cancel button, and Back does not close it either. */
    public void hideButtons() {
        // GONE, unlike INVISIBLE, also frees the line's space, so the dialog shrinks to the
        // spinner row alone.
        cancelButton.setVisibility(View.GONE);
        setCancelable(false);
    }
}
