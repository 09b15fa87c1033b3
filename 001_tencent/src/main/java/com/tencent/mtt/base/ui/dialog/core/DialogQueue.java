package com.tencent.mtt.base.ui.dialog.core;

import android.app.Dialog;

import java.util.List;

/** The app dialogs that wait for the user: those shown through DialogManager and still on screen. */
public class DialogQueue {
    private static final DialogQueue sInstance = new DialogQueue();

    public static DialogQueue getInstance() {
        return sInstance;
    }

    /**
     * Whether a dialog is waiting for the user. With dismiss set, the waiting dialogs are
     * dismissed as well.
     */
    public boolean tryDismissPending(boolean dismiss) {
        List<Dialog> pending = DialogManager.getInstance().getShowingDialogs();
        if (dismiss) {
            for (Dialog dialog : pending) {
                dialog.dismiss();
            }
        }
        return !pending.isEmpty();
    }
}
