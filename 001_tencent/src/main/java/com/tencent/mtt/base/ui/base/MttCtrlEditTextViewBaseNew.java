package com.tencent.mtt.base.ui.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The app's edit text: an EditText with the kit's names for its settings (text gravity, font
 * size in pixels, single-line mode, maximum input height, text watchers) and the input method.
 * onButtonClick is where subclasses handle the clicks of buttons they add; the base has none.
 */
public class MttCtrlEditTextViewBaseNew extends EditText {
    public MttCtrlEditTextViewBaseNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MttCtrlEditTextViewBaseNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSingleLineMode(boolean singleLine) {
        setSingleLine(singleLine);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    /** The base adds no clear button, so there is nothing to turn off. */
    public void setClearButtonEnabled(boolean enabled) {
    }

    /** false: the text grows instead of scrolling inside the view. */
    public void setScrollEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
        setHorizontallyScrolling(false);
    }

    /** size in pixels; the second argument is not used here. */
    public void setFontSize(int size, int mode) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMaxInputHeight(int height) {
        setMaxHeight(height);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        removeTextChangedListener(watcher);
    }

    public Editable getInputText() {
        return getText();
    }

    public void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** true when the click was handled. */
    protected boolean onButtonClick(View v) {
        return false;
    }
}
