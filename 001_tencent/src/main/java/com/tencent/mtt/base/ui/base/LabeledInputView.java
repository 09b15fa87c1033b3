/*
 * Wraps one MttCtrlEditTextViewBaseNew that fills the row's width and passes text, focus and
 * keyboard calls through to it.
 */
package com.tencent.mtt.base.ui.base;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;

/** A one-line text input on a row of its own. */
public class LabeledInputView extends QBLinearLayout {
    /**
     * Callers can reach the field directly for settings this class does not pass on.
     */
    public final MttCtrlEditTextViewBaseNew editText;

    public LabeledInputView(Context context) {
        super(context);
        editText = new MttCtrlEditTextViewBaseNew(context, null);
        editText.setSingleLineMode(true);
        addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        // Returns the field's current contents as a String, empty when nothing is typed.
        return editText.getText().toString();
    }

    /** Focuses the input and shows the keyboard. */
    public void requestInputFocus() {
        editText.requestFocus();
        editText.showInputMethod();
    }
}
