package com.tencent.mtt.browser.file;

import android.content.Context;
import android.view.View;

/**
 * A row of the file lists showing one FSFileInfo.
 */
public class FileItemBase extends FileItemView<FSFileInfo> {

    public FileItemBase(Context context, int displayMode) {
        super(context, displayMode);
    }

    /** The row scrolled out of sight; rows that hide parts of themselves override this. */
    public void onHide() {
    }

    /** The row came back into sight. */
    public void onShow() {
    }

    /** Shows or hides the thumbnail and the title. */
    public void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (thumbContainer != null) {
            thumbContainer.setVisibility(visibility);
        }
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }
}
