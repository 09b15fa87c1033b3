/*
 * Provides the row for a download file name in an editable list. The constructor creates a
 * single-line text view, ellipsized in the middle and anchored at the bottom left, and installs it
 * as the holder's content view. setName only replaces its text.
 */
package com.tencent.mtt.browser.download.chooser;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableItemHolder;
import com.tencent.mtt.uifw2.base.ui.widget.QBContainerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

public class DownloadFileNameItem extends EditableItemHolder {

    private QBTextView nameView = null;
    QBContainerView extraView = null;
    DownloadItemListener listener = null;
    private long lastTouchTime = 0L;

    public DownloadFileNameItem(Context context, DownloadItemListener listener) {
        this.listener = listener;
        nameView = new QBTextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        // Gravity 83 is BOTTOM|LEFT (80|3); together with the bottom padding, the name sits near
        // the lower-left edge.
        nameView.setGravity(83);
        nameView.setPadding(com.tencent.mtt.base.res.MttResources.getDimensionPixelSize(2131558888), 0, 0,
                com.tencent.mtt.base.res.MttResources.getDimensionPixelSize(2131558906));
        nameView.setTextColorNormalIds(com.tencent.mtt.x86.R.color.theme_common_color_a2);
        nameView.setTextSize(com.tencent.mtt.base.res.MttResources.getDimension(2131558710));
        // contentView is inherited from EditableItemHolder, and assigning it makes the name view
        // the item's displayed content.
        contentView = nameView;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

}
