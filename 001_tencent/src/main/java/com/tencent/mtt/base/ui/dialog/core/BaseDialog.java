package com.tencent.mtt.base.ui.dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** The app's dialogs: no system title, shown over the current activity. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void dismissDialog() {
        dismiss();
    }
}
