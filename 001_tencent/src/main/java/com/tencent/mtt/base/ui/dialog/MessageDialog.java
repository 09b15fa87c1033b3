package com.tencent.mtt.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message with a title and up to two buttons (positive, negative); a button press closes it.
 * A null title or button text leaves that part out.
 */
public class MessageDialog extends ContentDialog {
    public enum Style {
        WHITE_WITHOUT_HEADER
    }

    private final TextView messageView;

    public MessageDialog(Context context, String title, String message, int positiveType, String positiveText,
            int negativeType, String negativeText, int buttonCount, Style style, boolean cancelable, byte dialogId, int extra) {
        super(context);
        setCancelable(cancelable);
        if (title != null && style != Style.WHITE_WITHOUT_HEADER) {
            setTitle(title);
        }
        messageView = new TextView(context);
        messageView.setText(message);
        addContent(messageView);
        addButton(positiveText);
        addButton(negativeText);
    }

    private void addButton(String text) {
        if (text == null)
            return;
        Button button = new Button(mContext);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        addContent(button);
    }

    /** centered: the message lines are centred. */
    public void setMessage(String message, boolean centered) {
        messageView.setText(message);
        messageView.setGravity(centered ? android.view.Gravity.CENTER : android.view.Gravity.START);
    }
}
