/*
 * Builds a vertical panel with a masked text field and a right-aligned row of Cancel and OK. Each
 * button closes the dialog and then calls the matching Listener method. The typed text is read
 * with getPassword. An object set with setData is kept for the caller to fetch again, e.g. inside
 * the listener.
 */
package com.tencent.mtt.base.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.x86.R;

/**
 * Asks for a password, with OK and Cancel. The caller's data rides along with the dialog.
 */
public class InputDialog extends BaseDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final EditText input;
    /**
     * Only stored and returned; the dialog itself never reads it.
     */
    private Object data;

    public InputDialog(Context context, final Listener listener) {
        super(context);
        int padding = SkinStrings.getDimensionPixelSize(R.dimen.dialog_padding);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(SkinStrings.getColor(R.color.dialog_background));
        content.setPadding(padding, padding, padding, padding / 2);
        input = new EditText(context);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        content.addView(buttons);
        // Cancel is added first, so it sits left of OK.
        buttons.addView(button(context, SkinStrings.getString(R.string.cancel), new View.OnClickListener() {
            public void onClick(View v) {
                // dismiss runs before the listener; the field keeps its text, so getPassword still
                // works from onCancel or onConfirm.
                dismiss();
                listener.onCancel();
            }
        }));
        buttons.addView(button(context, SkinStrings.getString(R.string.navi_card_limit_ok), new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        }));
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shared by both buttons: skin button colour, 16sp text, and half the dialog padding above and
     * below.
     */
    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(SkinStrings.getColor(R.color.dialog_button_text));
        int padding = SkinStrings.getDimensionPixelSize(R.dimen.dialog_padding);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(listener);
        return button;
    }

    public String getPassword() {
        return input.getText().toString();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
