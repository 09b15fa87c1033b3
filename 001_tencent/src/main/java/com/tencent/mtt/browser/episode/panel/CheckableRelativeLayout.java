/*
 * Adds a checked flag, false by default, to a relative layout. Subclasses such as MenuItemView
 * read the protected field directly, and uncheck has the same effect as setChecked(false).
 */
package com.tencent.mtt.browser.episode.panel;

import android.content.Context;

import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;

public class CheckableRelativeLayout extends QBRelativeLayout {
    protected boolean checked = false;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public void setChecked(boolean flag) {
        this.checked = flag;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void uncheck() {
        this.checked = false;
    }
}
