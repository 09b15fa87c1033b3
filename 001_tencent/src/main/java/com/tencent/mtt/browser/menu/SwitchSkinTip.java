/*
 * Holds the activity, dialog theme and callback given at construction. Each show builds an
 * AlertDialog with OK and Cancel buttons and shows it at once.
 */
package com.tencent.mtt.browser.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * The confirm dialog of the night-mode item: it asks to switch night mode on (or off when
 * isNight) and calls back onConfirm when the user agrees.
 */
public class SwitchSkinTip {

    public interface Callback {
        void onConfirm(SwitchSkinTip switchSkinTip);
    }

    private final Activity activity;
    private final Callback callback;
    private final int themeId;
    private AlertDialog dialog;

    public SwitchSkinTip(Activity activity, boolean isNight, Callback callback, int themeId) {
        this.activity = activity;
        this.callback = callback;
        this.themeId = themeId;
    }

    public void show(boolean isNight) {
        // A new dialog is built on every call and replaces the one held. The message follows the
        // isNight passed to show: true asks to turn night mode off.
        dialog = new AlertDialog.Builder(activity, themeId)
                .setMessage(SkinStrings.getString(isNight ? R.string.menu_night_mode_off_tip : R.string.menu_night_mode_on_tip))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only OK reaches the callback, which receives this tip. Cancel has no
                        // listener, so it just closes the dialog.
                        callback.onConfirm(SwitchSkinTip.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }
}
