/*
 * Chained setters, each returning the builder, store the title, message, button texts, positive
 * style and listener in fields. create then builds the dialog from them, so setters called after
 * create do not change a dialog already made. The id overloads look the text up through
 * SkinStrings first.
 */
package com.tencent.mtt.base.ui.dialog;

import android.view.View;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

/**
 * Builds a ButtonDialog over the current activity:
 * new DialogBuilder().setMessage(text).setPositiveButton(textId, 2).setNegativeButton(textId).create().
 * Button styles are those of ButtonDialog.
 */
public class DialogBuilder {
    private String title;
    private String message;
    private String positiveText;
    private int positiveStyle;
    private String negativeText;
    private View.OnClickListener buttonListener;

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessageId(int stringId) {
        return setMessage(SkinStrings.getString(stringId));
    }

    public DialogBuilder setPositiveButton(String text, int style) {
        this.positiveText = text;
        this.positiveStyle = style;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, int style) {
        return setPositiveButton(SkinStrings.getString(textId), style);
    }

    public DialogBuilder setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId) {
        return setNegativeButton(SkinStrings.getString(textId));
    }

    public DialogBuilder setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
        return this;
    }

    public ButtonDialog create() {
        // The dialog is built on the activity FunctionWindowManager reports as current when create
        // runs.
        ButtonDialog dialog = new ButtonDialog(FunctionWindowManager.getInstance().getCurrentActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        // A button is added only when its text was set; with neither set, the dialog has no
        // buttons.
        if (positiveText != null) {
            dialog.addButton(ButtonDialog.ID_POSITIVE, positiveText, positiveStyle);
        }
        if (negativeText != null) {
            // Style 1 is neither 2 nor 3, so the negative button always gets the normal look;
            // addButton places it left of the positive one.
            dialog.addButton(ButtonDialog.ID_NEGATIVE, negativeText, 1);
        }
        // With no listener set, ButtonDialog just dismisses on any button click.
        dialog.setButtonListener(buttonListener);
        return dialog;
    }
}
