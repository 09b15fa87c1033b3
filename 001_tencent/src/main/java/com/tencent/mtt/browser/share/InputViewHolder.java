/*
 * Inflates the share input layout into a given parent and keeps references to its views: title,
 * lined edit text, clear button, icon, count label, action area and divider. The constructor
 * inflates at once, so the parent must be able to take children. A click on the action area or the
 * clear button hides the soft keyboard and shows a ShareDialog built around this holder. Owners
 * such as ShareEditView.EditArea read the text, keep count and remaining up to date, attach text
 * watchers and reapply skin colours through applyTheme.
 */
package com.tencent.mtt.browser.share;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

public class InputViewHolder implements View.OnClickListener {
    
    public Context context;
    public ViewGroup parent;
    
    /**
     * The limit set by setCount; EditArea computes remaining as this minus the whitespace-free
     * text length.
     */
    public int count = 0;
    /**
     * Can become negative when the text goes over count; EditArea then shows the number in a
     * different colour.
     */
    public int remaining = 0;
    public int margin = SkinStrings.getDimensionPixelSize(R.dimen.share_input_margin);

    /**
     * Created during field initialisation, before initViews runs, with this holder passed in.
     */
    public ShareDialog dialog = new ShareDialog(this);

    public EditTextWithLine editText;
    public ImageView clearView;
    public RelativeLayout container;
    public RelativeLayout countLayout;
    public RelativeLayout actionLayout;
    public ImageView iconView;
    public View divider;
    public TextView countView;
    public TextView titleView;
    
    public InputViewHolder(ViewGroup parent) {
        this.context = parent.getContext();
        this.parent = parent;
        initViews();
    }
    
    public void setDividerVisible(boolean state) {
        if (divider != null) {
            if (state) divider.setVisibility(View.VISIBLE);
            else divider.setVisibility(View.GONE);
        }
    }
    
    private Context getContext() {
        return context;
    }
    
    private void initViews() {
        // Passing parent as root attaches the layout to parent and returns parent, so the
        // findViewById calls below search the whole parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_input, parent);
        
        container = (RelativeLayout)view.findViewById(R.id.share_input_area);
        
        titleView = (TextView)view.findViewById(R.id.share_title);
        
        editText = (EditTextWithLine)view.findViewById(R.id.share_input_text);
        // Single-line mode and input type 1 (InputType.TYPE_CLASS_TEXT) are applied again on top
        // of what EditTextWithLine.initView already set.
        editText.setSingleLineMode(true);
        editText.setInputType(1);
        
        clearView = (ImageView)view.findViewById(R.id.share_edit_clear);
        
        countLayout = (RelativeLayout)view.findViewById(R.id.share_input_count_bg);
        
        iconView = (ImageView)view.findViewById(R.id.share_input_icon);

        countView = (TextView)view.findViewById(R.id.share_input_count);
        countView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_a3));
        
        actionLayout = (RelativeLayout)view.findViewById(R.id.share_button_layout);
        divider = view.findViewById(R.id.edit_line);
        
        clearView.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        
        // The edit text also sends its clicks here, but its id falls to the default branch of
        // onClick and does nothing.
        editText.setOnClickListener(this);
        editText.setHintTextColor(SkinStrings.getColor(R.color.theme_common_color_a4));
        
    }
    
    /**
     * Shows the limit as it is; remaining is only recomputed when the text next changes.
     */
    public void setCount(int limit) {
        count = limit;
        countView.setText(String.valueOf(count));
    }
    
    public String getText() {
        return editText.getInputText().toString();
    }

    @Override
    public void onClick(View v) {
        // The action area and the clear button share one behaviour, opening the dialog; every
        // other id is ignored.
        switch(v.getId()){
            case R.id.share_button_layout:
            case R.id.share_edit_clear:
                openDialog();
                break;
            default:
        }
    }
    
    /**
     * The keyboard is hidden before the dialog shows.
     */
    private void openDialog() {
        if (dialog != null) {
            hideKeyboard();
            dialog.show();
        }
    }
    
    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
    }
    
    public void applyTheme() {
        titleView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_c3));
        countView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_c3));
        editText.setTextColor(SkinStrings.getColor(R.color.theme_common_color_c1));
        divider.setBackgroundColor(SkinStrings.getColor(R.color.theme_edittext_spliteline));
        
        // The icon and the clear button take the skin manager's alpha value.
        int alpha = BrowserEngine.getInstance().getSkinManager().getSkinAlpha();
        iconView.setAlpha(alpha);
        clearView.setAlpha(alpha);
    }
    
    public void requestInputFocus() {
        editText.requestFocus();
    }
    
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextWatcher(watcher);
    }          

    /**
     * The value is passed to setMaxInputHeight; EditArea supplies a pixel height from
     * calcInputHeight.
     */
    public void setMaxLength(int length) {
        editText.setMaxInputHeight(length);
    }
}
