package com.tencent.mtt.base.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.x86.R;

/**
 * A dialog with an optional title, a message and up to two buttons: the positive one has id 100,
 * the negative one id 101. The button listener gets the clicked button, then the dialog closes
 * (unless setDismissOnButtonClick(false) keeps it open). Button styles: 2 marks a destructive action, 3 a quiet one, any
 * other value is the normal look.
 */
public class ButtonDialog extends BaseDialog implements View.OnClickListener {
    public static final int ID_POSITIVE = 100;
    public static final int ID_NEGATIVE = 101;

    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonRow;
    private View.OnClickListener buttonListener;
    private boolean dismissOnButtonClick = true;

    public ButtonDialog(Context context) {
        super(context);
        int padding = SkinStrings.getDimensionPixelSize(R.dimen.dialog_padding);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(SkinStrings.getColor(R.color.dialog_background));
        content.setPadding(padding, padding, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(SkinStrings.getColor(R.color.dialog_title_text));
        titleView.setTextSize(18);
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextColor(SkinStrings.getColor(R.color.dialog_message_text));
        messageView.setTextSize(15);
        messageView.setPadding(0, padding / 2, 0, padding);
        content.addView(messageView);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.RIGHT);
        content.addView(buttonRow);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** Adds text after the message, on a new line when newLine is set. */
    public void appendContent(String text, boolean newLine) {
        if (newLine && messageView.length() > 0) {
            messageView.append("\n");
        }
        messageView.append(text);
    }

    /** false: a button click with a listener set leaves the dialog open. */
    public void setDismissOnButtonClick(boolean dismiss) {
        this.dismissOnButtonClick = dismiss;
    }

    public void setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
    }

    /** Adds a button; the negative one goes left of the positive one. */
    void addButton(int id, String text, int style) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextSize(16);
        int colorId = style == 2 ? R.color.dialog_button_text_warning
                : style == 3 ? R.color.dialog_button_text_quiet : R.color.dialog_button_text;
        button.setTextColor(SkinStrings.getColor(colorId));
        int padding = SkinStrings.getDimensionPixelSize(R.dimen.dialog_padding);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(this);
        if (id == ID_NEGATIVE) {
            buttonRow.addView(button, 0);
        } else {
            buttonRow.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        if (buttonListener != null) {
            buttonListener.onClick(v);
            if (dismissOnButtonClick) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
}
