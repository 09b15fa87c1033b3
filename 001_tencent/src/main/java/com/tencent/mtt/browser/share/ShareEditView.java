/*
 * Builds the share edit page: a vertical LinearLayout that holds an EditArea, which wraps an
 * InputViewHolder, and that drives a PageStack state for a title bar with cancel and confirm
 * buttons. showDialog creates dialogParams, so it must run before setConfirmEnabled, the two
 * listener setters, and any text change in the edit area. initView creates the EditArea. Its text
 * watcher strips whitespace, updates the remaining count and its colour, and turns on confirm once
 * the text reaches maxLength characters. destroy removes the watcher and the edit views and hides
 * the keyboard.
 */
package com.tencent.mtt.browser.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.page.SettingPage;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.x86.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareEditView extends LinearLayout implements SettingPage {
    Context context;
    public EditArea editArea;
    /**
     * Created by showDialog; setConfirmEnabled and the listener setters change it and write it
     * back to functionWindow.
     */
    public PageItem.PageState dialogParams;
    PageStack functionWindow;
    
    public class EditArea extends QBLinearLayout{
        /**
         * The holder inflates into this EditArea during field initialisation, which runs before
         * the constructor calls initLayout.
         */
        public final InputViewHolder holder = new InputViewHolder(this);
        TextWatcher watcher;
        /**
         * The minimum whitespace-free length for confirm. It stays 0 until setLimit is called, and
         * at 0 any text, even empty text, turns confirm on.
         */
        int maxLength = 0;
        int leftSpace;
        int rightSpace;

        /**
         * Message 0 is sent by initLayout with a 300 ms delay; it focuses the edit text and opens
         * the soft keyboard.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
              switch(msg.what)
              {
              case 0:
                holder.editText.requestFocus();
                holder.editText.showInputMethod();
                break;
              } 
            };        
          };
        
        public EditArea(Context context) {
            super(context);
            initLayout();
        }
        
        public void setLimit(int max){
            maxLength = max;
        }
        
        String stripWhitespace(String src){
            if(src != null){
                // \s* also matches empty strings, which replaceAll passes over, so the result is
                // the input with all whitespace removed; for example " a b\n" becomes "ab". A null
                // input is returned unchanged.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
                Matcher m = p.matcher(src);   
                src = m.replaceAll("");
            }
            return src;
        }
        
        void initLayout(){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.share_edit_area_margin);
            lp.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.share_edit_area_margin);
            lp.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.share_edit_area_margin);
            super.setLayoutParams(lp);
            
            watcher = new TextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    String value = holder.getText();
                    value = stripWhitespace(value);
                    // Example: count 140 and 150 non-whitespace characters give remaining -10,
                    // which is shown in colour b2.
                    holder.remaining = holder.count - value.length();
                    // The two branches together cover every length: with maxLength 1, empty text
                    // turns confirm off and one character turns it on; focus goes back to the
                    // input in both cases.
                    if(value.length() > maxLength - 1){
                        setConfirmEnabled(true);
                        holder.requestInputFocus();
                    } else if(value.length() < maxLength) {
                        setConfirmEnabled(false);
                        holder.requestInputFocus();
                    }
                    
                    if(holder.remaining < 0){
                        holder.countView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_b2));
                    }else{
                        holder.countView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_a3));
                    }
                    holder.countView.setText(String.valueOf(holder.remaining));
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int before, int count){}
                
                @Override
                public void afterTextChanged(Editable s){}
            };
            holder.addTextWatcher(watcher);
            // The maximum input height follows the screen size, less the window's bars, once those
            // are known.
            holder.setMaxLength(calcInputHeight());
            // The focus message is delayed by 300 ms rather than handled right away.
            handler.sendEmptyMessageDelayed(0, 300);
        }
        
        public void removeWatcher(){
            holder.editText.removeTextWatcher(watcher);
        }
        
        int getSpacing(){
            return leftSpace + rightSpace;
        }
        
        int calcInputHeight(){
            // Assumes the window manager has a current window, because its bar heights are read
            // without a null check.
            BrowserWindow browserWindow = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
            int spacing = getSpacing();
            
            int height;
            // A toolbar height of 0 selects a fixed 300. Otherwise, for example, screen 1920,
            // toolbar 150, title bar 120, status bar 60 and spacing 0 give 1920 - 270 - 0 - 60 =
            // 1590.
            if (browserWindow.getToolbarHeight() == 0 ||
                    (browserWindow.getToolbarHeight() + browserWindow.getTitleBarHeight()) == 0) {
                height = 300;
            } else {
                int status_bar_height = ActivityUtils.statusBarHeight;
                height = ActivityUtils.getScreenHeight() - (browserWindow.getToolbarHeight() + browserWindow.getTitleBarHeight()) - spacing - status_bar_height;
            }
            return height;
        }
    }
    
    public ShareEditView(Context context, PageStack window) {
        super(context);
        functionWindow = window;
        this.context = context;
    }
    

    public void showDialog() {
        dialogParams = new PageItem.PageState();
        dialogParams.cancelable = false;
        dialogParams.title = SkinStrings.getString(R.string.share_edit_title);
        
        dialogParams.leftType = 105;
        dialogParams.leftText = SkinStrings.getString(R.string.cancel);
        
        dialogParams.rightType = 105;
        dialogParams.rightText = SkinStrings.getString(R.string.share_edit_confirm);
        // The state is pushed first, then rightFlag is cleared and the same object is replaced, so
        // the confirm button starts off disabled.
        functionWindow.pushState(dialogParams);
        dialogParams.rightFlag = false;
        functionWindow.replaceWith(dialogParams, null);
        
        functionWindow.hideView(this);
    }
    
    public void initView() {
        super.setOrientation(LinearLayout.VERTICAL);
        editArea = new EditArea(context);
        editArea.setBackgroundNormalIds(R.drawable.theme_item_bg_normal,0);

        addView(editArea);
    }
    
    public void removeEditView() {
       // The watcher is removed first, so text events during teardown no longer reach
       // setConfirmEnabled.
       editArea.removeWatcher();
       removeView(editArea);
       
       // removeView(editArea) detaches only the area; the edit text is then separately removed
       // from whatever parent it still has.
       View editText = editArea.holder.editText;
       if (editText != null) {
           ViewParent viewParent = editText.getParent();
           if (viewParent != null && viewParent instanceof ViewGroup) {
               ((ViewGroup) viewParent).removeView(editText);
           }
       }
    }
    
    public void setConfirmEnabled(boolean pending){
        // Only enabling sets mode 101; disabling leaves mode as it was.
        if(pending){
            dialogParams.mode = 101;
        }
        dialogParams.rightFlag = pending;
        // Replaces the state at the current index so the title bar picks up the new flag.
        functionWindow.replaceAtIndex(dialogParams, functionWindow.getCurrentIndex());
    }
    
    public void onPrepare() {
        
    }
    
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 2);
    }


    @Override
    public void activate() {
        
    }


    @Override
    public void destroy() {
        removeEditView();
        hideKeyboard();
    }


    @Override
    public boolean onBackPressed() {
        // Returns false, so this page never consumes the back key.
        return false;
    }


    @Override
    public void deactivate() {
        
    }

    /**
     * 设置左边点击
     */
    public void setLeftClickListener(OnClickListener leftListener){
        // Needs dialogParams from showDialog; showTop is called after the listener is stored.
        dialogParams.leftListener = leftListener;
        functionWindow.showTop();
    }
    
    /**
     * 设置右边点击
     */
    public void setRightClickListener(OnClickListener rightListener){
        // Needs dialogParams from showDialog; showTop is called after the listener is stored.
        dialogParams.rightListener = rightListener;
        functionWindow.showTop();
    }
}
