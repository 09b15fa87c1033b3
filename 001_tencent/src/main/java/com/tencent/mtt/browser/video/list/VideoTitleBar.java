/*
 * Title bar for video function windows: a full-size text layout that truncates its text with an
 * ellipsis at the end, drawn over a skin-provided background. switchSkin reapplies the background
 * and the title colour so that a theme change is picked up.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.x86.R;

public class VideoTitleBar extends QBRelativeLayout {

    com.tencent.mtt.uifw2.base.ui.widget.TextLayout titleView = null;

    public VideoTitleBar(Context context, String title) {
        super(context);

        applyBackground();
        titleView = new com.tencent.mtt.uifw2.base.ui.widget.TextLayout(context);
        titleView.setTextSize(SkinStrings.getDimension(R.dimen.function_window_title_item_txt_size));
        titleView.setTextColorId(R.color.theme_color_functionwindow_title_text);
        titleView.textView.setEllipsize(TextUtils.TruncateAt.END);

        titleView.setText(title);
        addView(titleView, new RelativeLayout.LayoutParams(-1, -1));
    }

    @Override
    public void switchSkin() {
        applyBackground();
        titleView.setTextColorId(R.color.theme_color_functionwindow_title_text);
        // The background and title colour are set before the parent's skin switch runs.
        super.switchSkin();
    }


    /**
     * Each of the three branches resolves the same title bar drawable, so landscape, portrait and
     * custom skins share one background; the null check is what gives portrait its drawable.
     */
    private void applyBackground(){

        Drawable bg = null;
        if(ActivityUtils.isLandscape()){
            bg = SkinStrings.getDrawable(R.drawable.theme_titlebar_bkg_normal);
        }

        if(bg == null){
            bg = SkinStrings.getDrawable(R.drawable.theme_titlebar_bkg_normal);
        }

        if(BrowserEngine.getInstance().getSkinManager().isCustomSkin){
            bg = SkinStrings.getDrawable(R.drawable.theme_titlebar_bkg_normal);
        }

        setBackgroundDrawable(bg);

    }
}
