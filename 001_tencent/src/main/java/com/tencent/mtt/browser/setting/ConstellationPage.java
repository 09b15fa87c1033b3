/*
 * Shows a selectable list of the twelve zodiac signs and turns a choice into the constellation
 * notification. At build time the stored sign is highlighted only while the stored notification
 * type is 2. Choosing a sign cancels a type 3 or type 4 notification, stops the resident
 * notification service and clears the notification store. It then stores the sign index and type
 * 2, requests constellation data only when the sign or the type changed, and shows the resident
 * notification again.
 */
package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.notification.ResidentNotificationManager;
import com.tencent.mtt.browser.notification.NotificationStore;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.uifw2.base.ui.widget.QBOptionListView;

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
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the list fills the width and its height
        // wraps the items.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(-1, -2);
        layoutparams.topMargin = listTopMargin;
        constellationList.setLayoutParams(layoutparams);
        addView(constellationList);
        // Items are added in zodiac order, so list index 0 is Aries and 11 is Pisces; the stored
        // constellation type uses these same indices.
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_aries), SkinStrings.getString(R.string.setting_constellation_aries));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_taurus), SkinStrings.getString(R.string.setting_constellation_taurus));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_gemini), SkinStrings.getString(R.string.setting_constellation_gemini));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_cancer), SkinStrings.getString(R.string.setting_constellation_cancer));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_leo), SkinStrings.getString(R.string.setting_constellation_leo));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_virgo), SkinStrings.getString(R.string.setting_constellation_virgo));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_libra), SkinStrings.getString(R.string.setting_constellation_libra));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_scorpio), SkinStrings.getString(R.string.setting_constellation_scorpio));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_sagittarius), SkinStrings.getString(R.string.setting_constellation_sagittarius));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_capricorn), SkinStrings.getString(R.string.setting_constellation_capricorn));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_aquarius), SkinStrings.getString(R.string.setting_constellation_aquarius));
        constellationList.addItem(SkinStrings.getDrawable(com.tencent.mtt.x86.R.drawable.constellation_pisces), SkinStrings.getString(R.string.setting_constellation_pisces));

        // Titles are set by index, so they must follow the same order as the addItem calls above.
        constellationList.setItemTitle(0, SkinStrings.getString(R.string.setting_constellation_aries_title));
        constellationList.setItemTitle(1, SkinStrings.getString(R.string.setting_constellation_taurus_title));
        constellationList.setItemTitle(2, SkinStrings.getString(R.string.setting_constellation_gemini_title));
        constellationList.setItemTitle(3, SkinStrings.getString(R.string.setting_constellation_cancer_title));
        constellationList.setItemTitle(4, SkinStrings.getString(R.string.setting_constellation_leo_title));
        constellationList.setItemTitle(5, SkinStrings.getString(R.string.setting_constellation_virgo_title));
        constellationList.setItemTitle(6, SkinStrings.getString(R.string.setting_constellation_libra_title));
        constellationList.setItemTitle(7, SkinStrings.getString(R.string.setting_constellation_scorpio_title));
        constellationList.setItemTitle(8, SkinStrings.getString(R.string.setting_constellation_sagittarius_title));
        constellationList.setItemTitle(9, SkinStrings.getString(R.string.setting_constellation_capricorn_title));
        constellationList.setItemTitle(10, SkinStrings.getString(R.string.setting_constellation_aquarius_title));
        constellationList.setItemTitle(11, SkinStrings.getString(R.string.setting_constellation_pisces_title));

        int itemHeight = SkinStrings.getDimensionPixelSize(R.dimen.setting_constellation_item_height);
        // The bound 12 matches the number of addItem calls; adding or removing a sign means
        // changing it here and in the range checks below.
        for(int index = 0; index < 12; index++)
        {
            constellationList.getItem(index).setBackgroundIds(0, 0, 0, com.tencent.mtt.x86.R.color.theme_common_color_item_pressed_bg, 0, 255);
            constellationList.getItem(index).textView.setTextColorIds(com.tencent.mtt.x86.R.color.theme_common_color_item_text, com.tencent.mtt.x86.R.color.theme_common_color_item_text);
            constellationList.setItemHeight(index, itemHeight);
            // Every item but the last gets a divider below it; the last gets zero padding instead.
            if(index != 11)
                addDivider(constellationList.getItem(index));
            else
                constellationList.getItem(index).setPadding(0, 0, 0, 0);
            constellationList.getItem(index).setUseMaskForNightMode(true);
        }

        // Type 2 means a constellation notification is active; mark the stored sign as selected.
        int selected = BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType();
        // A stored value outside 0..11, or any notification type other than 2, leaves no item
        // selected.
        if(selected > -1 && selected < 12 && BrowserEngine.getInstance().getPublicSettings().getNotificationType() == 2)
            constellationList.setSelectedIndex(selected);
    }

    @Override
    public void onItemSelected(int index)
    {
        // Indices outside 0..11 are ignored, leaving settings and notifications unchanged.
        if(index > -1 && index < 12)
        {
            boolean needsRequest = false;
            // Computed before the settings are overwritten below. Example: with stored type 2 and
            // sign 4, picking 4 gives false, while picking 5 gives true; so does picking any sign
            // when the type is 3.
            if(BrowserEngine.getInstance().getPublicSettings().getNotificationType() != 2 || BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType() != index)
                needsRequest = true;
            // These checks read the old type, so they must stay ahead of setNotificationType(2).
            if(BrowserEngine.getInstance().getPublicSettings().getNotificationType() == 3)
                BrowserEngine.getInstance().getNotificationManager().cancelType3Notification();
            if(BrowserEngine.getInstance().getPublicSettings().getNotificationType() == 4)
                BrowserEngine.getInstance().getNotificationManager().cancelType4Notification();
            ResidentNotificationManager.closeService();
            NotificationStore.clear();
            // Both values are written before the request, which reads the sign back and so gets
            // the new index.
            BrowserEngine.getInstance().getPublicSettings().setNotificationConstellationType(index);
            BrowserEngine.getInstance().getPublicSettings().setNotificationType(2);
            if(needsRequest)
                BrowserEngine.getInstance().getNotificationManager().requestConstellation(BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType());
            // A fresh helper shows the resident notification on every valid selection, even a
            // repeat of the current sign, after the service was closed above.
            ResidentNotificationManager helper = new ResidentNotificationManager();
            helper.show(BrowserEngine.getInstance().getContext(), true);
        }
    }
}
