package com.tencent.mtt.browser.setting.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.DisplayModeManager;
import com.tencent.mtt.browser.setting.core.SettingPreferences;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;

/**
 * The base of a page of the settings window: a vertical list of groups of rows, with the user
 * settings it shows.
 */
public class SettingPageBase extends QBLinearLayout {
    protected SettingPreferences settings;
    protected DisplayModeManager displaySettings = DisplayModeManager.getInstance();
    /** The space above a page's first list. */
    protected int listTopMargin;
    /** The space above and below an item in a row of items. */
    protected int itemVerticalMargin;

    public SettingPageBase(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        settings = BrowserEngine.getInstance().getSettingPreferences();
        listTopMargin = (int) (12 * getResources().getDisplayMetrics().density);
        itemVerticalMargin = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /** A vertical group of rows; index 0 is the first group on the page. */
    protected QBLinearLayout createGroupLayout(int index) {
        QBLinearLayout group = new QBLinearLayout(getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = (int) ((index == 0 ? 12 : 24) * getResources().getDisplayMetrics().density);
        group.setLayoutParams(params);
        return group;
    }

    /** A group of the orientation, full width. */
    protected QBLinearLayout createLayout(int orientation) {
        QBLinearLayout group = new QBLinearLayout(getContext());
        group.setOrientation(orientation);
        group.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return group;
    }

    /** Fades the view in over the duration (ms). */
    protected void showView(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /** Fades the view out over the duration (ms); it keeps its space. */
    protected void hideView(final View view, int duration) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /** A line along the bottom of a list row, between it and the next. */
    protected void addDivider(View item) {
        LayerDrawable line = new LayerDrawable(new Drawable[] { new ColorDrawable(SkinStrings.getColor(R.color.theme_common_color_item_line)) });
        line.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        line.setLayerHeight(0, 1);
        item.setForeground(line);
    }

    /** Called as the window closes the page. */
    public void onPageDestroy() {
    }
}
