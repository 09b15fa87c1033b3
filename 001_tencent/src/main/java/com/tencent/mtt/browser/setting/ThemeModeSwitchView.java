/*
 * Lets the user choose between a phone and a pad layout, and restarts the browser to apply the
 * choice. initViews builds two side-by-side icon items whose colors depend on the skin and on
 * night mode. A click either re-applies the stored selection or opens a confirm dialog. Confirming
 * flips the pad flag in BootSettings, saves browser state, sets restartPending and moves the task
 * to the background. When the page is later destroyed, onPageDestroy schedules MainActivity and
 * exits the process. showPadModeTip is a separate static entry that may post a one-time tip
 * linking to this page.
 */
package com.tencent.mtt.browser.setting;

import MTT.TipsMsg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.x86.MainActivity;
import com.tencent.mtt.x86.ProcessHelper;
import com.tencent.mtt.x86.R;

public class ThemeModeSwitchView extends SettingPageBase implements View.OnClickListener {
    QBLinearLayout optionsLayout;
    Bitmap phoneIcon;
    Bitmap padIcon;
    QBImageTextView phoneItem;
    QBImageTextView padItem;
    /**
     * Set only by the dialog's button with id 100, and read in onPageDestroy to decide whether to
     * relaunch and exit.
     */
    boolean restartPending = false;

    public ThemeModeSwitchView(Context context, Bundle bundle) {
        super(context);
        this.loadIcons();
        this.initViews();
    }

    private void loadIcons() {
        this.phoneIcon = SkinStrings.getBitmap(R.drawable.theme_switch_phone_normal);
        this.padIcon = SkinStrings.getBitmap(R.drawable.theme_switch_pad_normal);
    }

    private void initViews() {
        // Orientation 0 is horizontal, so both items sit in one row whose height is fixed by
        // setting_switch_pad_row_height.
        this.optionsLayout = this.createGroupLayout(0);
        this.optionsLayout.setBackgroundIds(0, R.color.theme_common_color_item_bg, 0, 0);
        this.optionsLayout.setOrientation(0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.optionsLayout.getLayoutParams();
        layoutParams.height = SkinStrings.getDimensionPixelSize(R.dimen.setting_switch_pad_row_height);
        this.optionsLayout.setLayoutParams(layoutParams);
        this.addView(this.optionsLayout);
        this.phoneItem = new QBImageTextView(this.getContext(), 3, false);
        // Ids 0 and 1 are the values onClick switches on to tell the two items apart.
        this.phoneItem.setId(0);
        // Non-default skins color the icon and text with the bookmark checked and unchecked
        // colors; the default skin uses the menu text normal and pressed colors.
        if (!BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive()) {
            this.phoneItem.setImageIds(R.drawable.theme_switch_phone_normal, R.color.theme_bookmark_item_unchecked_image_color, 0, R.color.theme_bookmark_item_checked_image_color, 0, 128);
            this.phoneItem.setTextColorIds(R.color.theme_bookmark_item_unchecked_image_color, R.color.theme_bookmark_item_checked_image_color, 0, 255);
        } else {
            this.phoneItem.setImageIds(R.drawable.theme_switch_phone_normal, 0, 0, R.color.theme_menu_item_text_pressed, 0, 256);
            this.phoneItem.setTextColorIds(R.color.theme_menu_item_text_normal, R.color.theme_menu_item_text_pressed, 0, 255);
        }
        this.phoneItem.setText(SkinStrings.getString(R.string.setting_switch_phone_label));
        this.phoneItem.setTextSizePx(SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_large));
        this.phoneItem.setOnClickListener(this);
        this.phoneItem.setFocusable(true);
        // In night mode both items are drawn at half opacity.
        ViewHelper.setAlpha(this.phoneItem, BrowserEngine.getInstance().getSkinManager().isNightMode() ? 0.5f : 1f);
        // Both items have match-parent width and weight 1, so the row is split evenly between
        // them; gravity 16 is Gravity.CENTER_VERTICAL.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1f;
        params.topMargin = itemVerticalMargin;
        params.bottomMargin = itemVerticalMargin;
        params.gravity = 16;
        this.optionsLayout.addView(this.phoneItem, params);
        this.padItem = new QBImageTextView(this.getContext(), 3, false);
        this.padItem.setId(1);
        if (!BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive()) {
            this.padItem.setImageIds(R.drawable.theme_switch_pad_normal, R.color.theme_bookmark_item_unchecked_image_color, 0, R.color.theme_bookmark_item_checked_image_color, 0, 128);
            this.padItem.setTextColorIds(R.color.theme_bookmark_item_unchecked_image_color, R.color.theme_bookmark_item_checked_image_color, 0, 255);
        } else {
            this.padItem.setImageIds(R.drawable.theme_switch_pad_normal, 0, 0, R.color.theme_menu_item_text_pressed, 0, 256);
            this.padItem.setTextColorIds(R.color.theme_menu_item_text_normal, R.color.theme_menu_item_text_pressed, 0, 255);
        }
        this.padItem.setText(SkinStrings.getString(R.string.setting_switch_pad_label));
        this.padItem.setTextSizePx(SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_large));
        this.padItem.setOnClickListener(this);
        this.padItem.setFocusable(true);
        ViewHelper.setAlpha(this.padItem, BrowserEngine.getInstance().getSkinManager().isNightMode() ? 0.5f : 1f);
        params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1f;
        params.topMargin = itemVerticalMargin;
        params.bottomMargin = itemVerticalMargin;
        params.gravity = 16;
        this.optionsLayout.addView(this.padItem, params);
        this.updateSelection();
    }

    /**
     * The selected state is derived from getPad() each time, not from the tapped item. Calling
     * this after a cancelled dialog therefore restores the state that matches the stored flag.
     */
    void updateSelection() {
        boolean isPhone = BootSettings.getInstance().getPad() == 0 ? true : false;
        if (isPhone) {
            this.phoneItem.setSelected(false);
            this.padItem.setSelected(true);
        } else {
            this.phoneItem.setSelected(true);
            this.padItem.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        boolean showPhoneDlg;
        // When getPad() is 0, tapping item 0 opens the dialog and tapping item 1 only re-applies
        // the stored selection. For any other value the roles are swapped.
        if (BootSettings.getInstance().getPad() == 0) {
            showPhoneDlg = true;
        } else {
            showPhoneDlg = false;
        }
        switch (view.getId()) {
            case 0:
                if (showPhoneDlg) {
                    this.showModeSwitchDialog();
                } else {
                    this.updateSelection();
                }
                break;
            case 1:
                if (!showPhoneDlg) {
                    this.showModeSwitchDialog();
                } else {
                    this.updateSelection();
                }
                break;
        }
    }

    /**
     * The dialog has a cancel and a confirm button, and its message depends on the current pad
     * flag. Because it is not cancelable, it closes only through a button.
     */
    void showModeSwitchDialog() {
        DialogBuilder dlgBuilder = new DialogBuilder();
        dlgBuilder.setTitle(null);
        dlgBuilder.setNegativeButton(R.string.cancel);
        dlgBuilder.setPositiveButton(R.string.setting_switch_pad_confirm, 1);
        boolean showPhoneDlg = BootSettings.getInstance().getPad() == 0 ? true : false;
        if (showPhoneDlg) {
            dlgBuilder.setMessage(SkinStrings.getString(R.string.setting_switch_layout_message_from_0));
        } else {
            dlgBuilder.setMessage(SkinStrings.getString(R.string.setting_switch_layout_message_from_other));
        }
        dlgBuilder.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first on any button press, so only the button with id 100 leaves a
                // restart pending.
                ThemeModeSwitchView.this.restartPending = false;
                if (view.getId() == 100) {
                    // The flag is toggled: 0 becomes 1, and any other value becomes 0. When the
                    // new value is 0, the "lsjd" public setting is also reset to 0.
                    boolean switchToPad = BootSettings
                            .getInstance().getPad() == 0 ? true : false;
                    BootSettings.getInstance()
                            .setPad(switchToPad ? 1 : 0);
                    if (!switchToPad) {
                        BrowserEngine.getInstance().getPublicSettings().setInt("lsjd",
                                0);
                    }
                    // State is saved before the task goes to the background, because onPageDestroy
                    // later ends the process.
                    BrowserEngine.getInstance().getStateManager()
                            .saveState(true, true);
                    ThemeModeSwitchView.this.restartPending = true;
                    // moveTaskToBack needs an Activity; with any other context the task stays in
                    // front.
                    if (ThemeModeSwitchView.this.getContext() instanceof Activity) {
                        ((Activity) ThemeModeSwitchView.this.getContext())
                                .moveTaskToBack(true);
                    }
                }
            }
        });
        ButtonDialog dlg = dlgBuilder.create();
        dlg.setDismissOnButtonClick(true);
        // Whichever button closed the dialog, the two items are re-synced with the stored flag
        // afterwards.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ThemeModeSwitchView.this.updateSelection();
            }
        });
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * The tip is shown at most once, because the flag is cleared after the first call that passes
     * the check, whether or not a tip was posted.
     */
    public static void showPadModeTip() {
        BrowserEngine engine = BrowserEngine.getInstance();
        if (engine.getPublicSettings().shouldShowPadModeTip()) {
            TipsMsg msg = new TipsMsg();
            msg.title = SkinStrings.getString(R.string.menu_settings);
            msg.type = 1;
            msg.url = "qb://setting/switchpad";
            int screenDp = ActivityUtils.getScreenWidth();
            int screenDpH = ActivityUtils.getScreenHeight();
            screenDp = Math.min(screenDp, screenDpH);
            screenDpH = ActivityUtils.getDensityDpi();
            // Converts the shorter screen side from pixels to dp with integer math; 1200 px at 240
            // dpi gives 160*1200/240 = 800.
            screenDp = 160 * screenDp / screenDpH;
            // Over 700 dp on a large screen gives the large tip, and 590 to 700 dp on a non-large
            // screen gives the medium tip; every other case posts nothing. For example, 960 px at
            // 240 dpi is 640 dp, which gives the medium tip if the screen is not large, while 1080
            // px at 320 dpi is 540 dp and gives no tip.
            if (screenDp > 700 && ActivityUtils.isLargeScreen()) {
                msg.content = SkinStrings.getString(R.string.pad_mode_tip_large);
                ResourceLoader.getInstance().getTipsManager().showTips(0, 0, 0L, msg);
            } else if (screenDp > 700 || screenDp < 590 || ActivityUtils.isLargeScreen()) {
            } else {
                msg.content = SkinStrings.getString(R.string.pad_mode_tip_medium);
                ResourceLoader.getInstance().getTipsManager().showTips(0, 0, 0L, msg);
            }
            engine.getPublicSettings().setShowPadModeTip(false);
        }
    }

    @Override
    public void onPageDestroy() {
        // Acts only after a confirmed switch. Alarm type 1 is AlarmManager.RTC, set 300 ms ahead
        // on wall-clock time, and the flags replace any earlier matching intent. The process then
        // exits, so only the alarm brings MainActivity back.
        if (this.restartPending) {
            // Relaunch the browser shortly after this process exits
            ((AlarmManager) this.getContext().getSystemService(Context.ALARM_SERVICE)).set(1,
                    System.currentTimeMillis() + 300, PendingIntent.getActivity(this.getContext(), 0,
                            new Intent(this.getContext(), MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            ProcessHelper.exitApp();
        }
    }

}
