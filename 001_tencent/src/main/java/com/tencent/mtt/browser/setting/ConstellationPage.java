package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.notification.ResidentNotificationManager;
import com.tencent.mtt.browser.notification.NotificationStore;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.uifw2.base.ui.widget.QBOptionListView;

/**
 * List of the twelve constellations. Picking one makes type 2 the notification type and stores the
 * picked index as the sign.
 */
public class ConstellationPage extends SettingPageBase
    implements QBOptionListView.OnItemSelectedListener
{

    private QBOptionListView constellationList;
    Bundle args;
    PageStack functionWindow;

    public ConstellationPage(Context context, Bundle bundle, PageStack functionwindow)
    {
        super(context);
        args = bundle;
        functionWindow = functionwindow;
        initView(context);
    }

    private void initView(Context context)
    {
        constellationList = new QBOptionListView(context, this);
        constellationList.setBackgroundIds(0, com.tencent.mtt.x86.R.color.theme_common_color_item_bg, 0, 0);
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(-1, -2);
        layoutparams.topMargin = listTopMargin;
        constellationList.setLayoutParams(layoutparams);
        addView(constellationList);
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_aries), SkinStrings.getString(2131495822));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_taurus), SkinStrings.getString(2131495823));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_gemini), SkinStrings.getString(2131495824));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_cancer), SkinStrings.getString(2131495825));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_leo), SkinStrings.getString(2131495826));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_virgo), SkinStrings.getString(2131495827));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_libra), SkinStrings.getString(2131495828));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_scorpio), SkinStrings.getString(2131495829));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_sagittarius), SkinStrings.getString(2131495830));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_capricorn), SkinStrings.getString(2131495831));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_aquarius), SkinStrings.getString(2131495832));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_pisces), SkinStrings.getString(2131495833));

        // Title indexes 0 to 11 follow the addItem order above. The same index is what gets stored
        // as the notification constellation type.
        constellationList.setItemTitle(0, SkinStrings.getString(2131495834));
        constellationList.setItemTitle(1, SkinStrings.getString(2131495835));
        constellationList.setItemTitle(2, SkinStrings.getString(2131495836));
        constellationList.setItemTitle(3, SkinStrings.getString(2131495837));
        constellationList.setItemTitle(4, SkinStrings.getString(2131495838));
        constellationList.setItemTitle(5, SkinStrings.getString(2131495839));
        constellationList.setItemTitle(6, SkinStrings.getString(2131495840));
        constellationList.setItemTitle(7, SkinStrings.getString(2131495841));
        constellationList.setItemTitle(8, SkinStrings.getString(2131495842));
        constellationList.setItemTitle(9, SkinStrings.getString(2131495843));
        constellationList.setItemTitle(10, SkinStrings.getString(2131495844));
        constellationList.setItemTitle(11, SkinStrings.getString(2131495845));

        int itemHeight = SkinStrings.getDimensionPixelSize(2131559272);
        // The bound 12 must equal the number of items added. The last item (index 11) gets zero
        // padding instead of a divider.
        for(int i1 = 0; i1 < 12; i1++)
        {
            constellationList.getItem(i1).setBackgroundIds(0, 0, 0, com.tencent.mtt.x86.R.color.theme_common_color_item_pressed_bg, 0, 255);
            constellationList.getItem(i1).textView.setTextColorIds(com.tencent.mtt.x86.R.color.theme_common_color_item_text, com.tencent.mtt.x86.R.color.theme_common_color_item_text);
            constellationList.setItemHeight(i1, itemHeight);
            if(i1 != 11)
                addDivider(constellationList.getItem(i1));
            else
                constellationList.getItem(i1).setPadding(0, 0, 0, 0);
            constellationList.getItem(i1).setUseMaskForNightMode(true);
        }

        // Type 2 means a constellation notification is active; mark the stored sign as selected.
        int j1 = BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType();
        // The range check ignores stored values outside 0 to 11, such as -1, so nothing is
        // preselected for them.
        if(j1 > -1 && j1 < 12 && BrowserEngine.getInstance().getPublicSettings().getNotificationType() == 2)
            constellationList.setSelectedIndex(j1);
    }

    @Override
    public void onItemSelected(int i)
    {
        if(i > -1 && i < 12)
        {
            boolean flag = false;
            // New constellation data is requested only when the type or the sign changes. Picking
            // the already active sign skips the request but still re-shows the notification.
            if(BrowserEngine.getInstance().getPublicSettings().getNotificationType() != 2 || BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType() != i)
                flag = true;
            // These checks must run before setNotificationType(2) below, since that call
            // overwrites the type being tested.
            if(BrowserEngine.getInstance().getPublicSettings().getNotificationType() == 3)
                BrowserEngine.getInstance().getNotificationManager().cancelType3Notification();
            if(BrowserEngine.getInstance().getPublicSettings().getNotificationType() == 4)
                BrowserEngine.getInstance().getNotificationManager().cancelType4Notification();
            // Existing notifications and stored notification data are cleared before the new type
            // and sign are written.
            ResidentNotificationManager.closeService();
            NotificationStore.clear();
            BrowserEngine.getInstance().getPublicSettings().setNotificationConstellationType(i);
            BrowserEngine.getInstance().getPublicSettings().setNotificationType(2);
            if(flag)
                BrowserEngine.getInstance().getNotificationManager().requestConstellation(BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType());
            ResidentNotificationManager helper = new ResidentNotificationManager();
            // Runs for every valid pick, whether or not a request was made.
            helper.show(BrowserEngine.getInstance().getContext(), true);
        }
    }
}
