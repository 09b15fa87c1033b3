/*
 * A frame layout for one skin list item that only sets its background from the theme's item
 * background color.
 */
package com.tencent.mtt.browser.setting.skin;

import android.content.Context;

import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.x86.R;

public class SkinItemView extends QBFrameLayout
{
    public SkinItemView(Context context)
    {
        super(context);
        setBackgroundIds(0,R.color.theme_common_color_item_bg, 0, 0);
    }
}
