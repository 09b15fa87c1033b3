package com.tencent.mtt.base.ui.dialog.core;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs the app shows, so they can be hidden while something covers the app (the
 * splash) and shown again afterwards.
 */
public class DialogManager {
    private static final DialogManager sInstance = new DialogManager();

    private final List<Dialog> dialogs = new ArrayList<Dialog>();
    private final List<Dialog> hidden = new ArrayList<Dialog>();

    public static DialogManager getInstance() {
        return sInstance;
    }

    public void show(Dialog dialog) {
        dialogs.remove(dialog);
        dialogs.add(dialog);
        dialog.show();
    }

    /** Hides every showing dialog until restoreDialogs. */
    public void dismissDialogs() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.hide();
                hidden.add(dialog);
            }
        }
    }

    public void restoreDialogs() {
        for (Dialog dialog : hidden) {
            dialog.show();
        }
        hidden.clear();
    }

    /** The dialogs shown through show() that are still on screen. */
    List<Dialog> getShowingDialogs() {
        List<Dialog> showing = new ArrayList<Dialog>();
        for (Dialog dialog : new ArrayList<Dialog>(dialogs)) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            } else if (!hidden.contains(dialog)) {
                dialogs.remove(dialog);
            }
        }
        return showing;
    }
}
