/*
 * Group-header row for the history list: a horizontal strip padded on both sides, holding one
 * single-line text view that truncates at the end. Its height is the same skin dimension the
 * adapter reports for header rows. setTitle ignores null or empty text, so a reused view keeps its
 * earlier title then.
 */
package com.tencent.mtt.browser.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBViewResourceManager;
import com.tencent.mtt.x86.R;

public class HistoryTitleView extends QBLinearLayout {
    Context context;
    QBTextView titleView;

    public HistoryTitleView(Context context) {
        super(context);

        this.context = context;

        // Full width with the header-gap height, matching what HistoryAdapter.getItemHeight
        // reports for type 1 rows.
        setLayoutParams(new LayoutParams(-1, SkinStrings.getDimensionPixelSize(R.dimen.bm_his_his_gap_item_height)));

        setOrientation(HORIZONTAL);
        int wdt = SkinStrings.getDimensionPixelSize(R.dimen.common_padding_36);
        setPadding(wdt, 0, wdt, 0);
        setGravity(Gravity.CENTER_VERTICAL);

        setBackgroundNormalIds(QBViewResourceManager.NONE, R.color.bm_his_gap_item_view_bg);
    
        setClickable(false);
        setLongClickable(false);
        
        initViews();
    }

    private void initViews() {
    	titleView = new QBTextView(context);
    	
    	LayoutParams lParams = new LayoutParams(-1, -1);
    	
    	titleView.setLayoutParams(lParams);
    	titleView.setClickable(false);
    	titleView.setLongClickable(false);
    	titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	// The text size is read as a pixel dimension from the skin and passed straight to
    	// setTextSize.
    	titleView.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.list_item_title_font_size));
    	titleView.setTextColorNormalIds(R.color.theme_common_color_c2);
    	titleView.setLines(1);
    	titleView.setEllipsize(TextUtils.TruncateAt.END);
        
    	addView(titleView);
    }

    public void setTitle(String titleStr) {    	   	
    	if (!TextUtils.isEmpty(titleStr))
    	    titleView.setText(titleStr);
    }
}
