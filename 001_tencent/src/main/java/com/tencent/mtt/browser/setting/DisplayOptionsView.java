/*
 * Builds a settings page with four selectable display-mode rows and a tip text, and stores the
 * user's pick. buildView lays out the list, marks one row as recommended according to screen size
 * and preselects the row matching the stored mode. onItemSelected then reports a statistic, stores
 * the new mode through the inherited displaySettings and asks the browser engine to refresh. A
 * row's position doubles as its mode value, so the row order and the numbers 0 to 3 used in
 * onItemSelected must stay aligned.
 */
package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.uifw2.base.ui.widget.QBOptionListView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class DisplayOptionsView extends SettingPageBase implements QBOptionListView.OnItemSelectedListener {
    public DisplayOptionsView(Context context, Bundle bundle) {
        super(context);
        this.buildView(context);
    }

    private void buildView(Context context) {
        QBOptionListView optionList = new QBOptionListView(context, this);
        // Full width and content height; listTopMargin comes from the base page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.topMargin = listTopMargin;
        optionList.setBackgroundIds(0, R.color.theme_common_color_item_bg, 0, 0);
        optionList.setLayoutParams(params);
        this.addView(optionList);
        optionList.addItem(SkinStrings.getString(R.string.setting_display_mode_small));
        optionList.addItem(SkinStrings.getString(R.string.setting_display_mode_medium));
        optionList.addItem(SkinStrings.getString(R.string.setting_display_mode_large));
        optionList.addItem(SkinStrings.getString(R.string.setting_display_mode_extra_large));
        optionList.getItem(0).setBackgroundIds(0, 0, 0, 0, R.color.theme_common_color_item_pressed_bg,
                255);
        optionList.getItem(1).setBackgroundIds(0, 0, 0, 0, R.color.theme_common_color_item_pressed_bg,
                255);
        optionList.getItem(2).setBackgroundIds(0, 0, 0, 0, R.color.theme_common_color_item_pressed_bg,
                255);
        optionList.getItem(3).setBackgroundIds(0, 0, 0, 0, R.color.theme_common_color_item_pressed_bg,
                255);
        optionList.getItem(0).textView.setTextColorIds(R.color.theme_common_color_item_text, R.color.theme_common_color_item_text);
        optionList.getItem(1).textView.setTextColorIds(R.color.theme_common_color_item_text, R.color.theme_common_color_item_text);
        optionList.getItem(2).textView.setTextColorIds(R.color.theme_common_color_item_text, R.color.theme_common_color_item_text);
        optionList.getItem(3).textView.setTextColorIds(R.color.theme_common_color_item_text, R.color.theme_common_color_item_text);
        // Only the first three rows get a divider; the fourth and last row has its padding zeroed
        // instead.
        addDivider(optionList.getItem(0));
        addDivider(optionList.getItem(1));
        addDivider(optionList.getItem(2));
        optionList.getItem(3).setPadding(0, 0, 0, 0);
        QBTextView tipView = new QBTextView(this.getContext());
        FrameLayout.LayoutParams tipViewParams = new FrameLayout.LayoutParams(-1, -2);
        tipViewParams.setMargins(SkinStrings.getDimensionPixelOffset(R.dimen.setting_tip_side_margin), SkinStrings.getDimensionPixelOffset(R.dimen.setting_tip_top_margin),
                0, 0);
        tipView.setLayoutParams(tipViewParams);
        // Gravity 3 is Gravity.LEFT, so the tip is left-aligned; only its left and top margins are
        // set, and the right margin stays 0.
        tipView.setGravity(3);
        tipView.setTextColorNormalIds(R.color.theme_common_color_push_text_normal);
        tipView.setText(R.string.setting_display_mode_tip);
        tipView.setTextSize(SkinStrings.getDimension(R.dimen.account_header_text_large));
        tipView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_tips_text));
        this.addView(tipView);
        // The suffix is applied after the rows are built and replaces the plain label. On a large
        // screen row 2 reads as the large label followed by the recommended text; otherwise row 0
        // gets the suffix.
        if (ActivityUtils.isLargeScreen()) {
            optionList.getItem(2).textView.setText(SkinStrings.getString(R.string.setting_display_mode_large)
                    + SkinStrings.getString(R.string.setting_display_mode_recommended));
        } else {
            optionList.getItem(0).textView.setText(SkinStrings.getString(R.string.setting_display_mode_small)
                    + SkinStrings.getString(R.string.setting_display_mode_recommended));
        }
        // The stored mode is used directly as the row index, so a mode of 2 highlights the large
        // row.
        optionList.setSelectedIndex(this.displaySettings.getMode());
    }

    @Override
    public void onItemSelected(int whichItem) {
        // Each case passes the current mode as the old value and the row index as the new one.
        // Tapping row 3 while the mode is 1 calls setModeAndNotify(false, 1, 3). Every row also
        // reports its own collect id.
        switch (whichItem) {
            case 0:
                StatCollector.getInstance().collect(356);
                this.displaySettings.setModeAndNotify(false, this.displaySettings.getMode(), 0);
                break;
            case 1:
                StatCollector.getInstance().collect(357);
                this.displaySettings.setModeAndNotify(false, this.displaySettings.getMode(), 1);
                break;
            case 2:
                StatCollector.getInstance().collect(358);
                this.displaySettings.setModeAndNotify(false, this.displaySettings.getMode(), 2);
                break;
            case 3:
                StatCollector.getInstance().collect(359);
                this.displaySettings.setModeAndNotify(false, this.displaySettings.getMode(), 3);
                break;
        }
        // Runs after every selection, even an index outside 0 to 3 for which no case stores
        // anything.
        BrowserEngine.getInstance().refreshDisplayMode();
    }

}
