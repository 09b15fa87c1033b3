/*
 * Lays out a fixed-height, vertically centred row of two single-line texts, a larger title above a
 * smaller url, and fills them from a SearchWordRecord. The constructor builds both lines through
 * createLine, and setData puts the url in the title slot when the record's name is empty.
 */
package com.tencent.mtt.browser.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.sync.SearchWordRecord;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

/**
 * A visited page row: its title over its url, each on one line. The row height is the one
 * HistoryAdapter uses for items.
 */
public class HistoryItemView extends QBLinearLayout {
    QBTextView titleView;
    QBTextView urlView;

    public HistoryItemView(Context context, boolean editable) {
        super(context);
        setLayoutParams(new LayoutParams(-1, SkinStrings.getDimensionPixelSize(R.dimen.bm_his_his_item_height)));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = SkinStrings.getDimensionPixelSize(R.dimen.common_padding_36);
        setPadding(padding, 0, padding, 0);

        titleView = createLine(context, R.dimen.list_item_title_font_size, R.color.theme_common_color_a1);
        urlView = createLine(context, R.dimen.list_item_subtitle_font_size, R.color.theme_common_color_a3);
    }

    /**
     * Each line is appended to this layout in call order, so the first call becomes the top line;
     * -1 and -2 are match-parent width and wrap-content height, and long text ends in an ellipsis.
     */
    private QBTextView createLine(Context context, int sizeId, int colorId) {
        QBTextView line = new QBTextView(context);
        line.setTextSize(SkinStrings.getDimensionPixelSize(sizeId));
        line.setTextColorNormalIds(colorId);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.END);
        addView(line, new LayoutParams(-1, -2));
        return line;
    }

    public void setData(SearchWordRecord record) {
        // A null record leaves both lines showing what they held before.
        if (record == null)
            return;
        titleView.setText(TextUtils.isEmpty(record.name) ? record.url : record.name);
        urlView.setText(record.url);
    }
}
