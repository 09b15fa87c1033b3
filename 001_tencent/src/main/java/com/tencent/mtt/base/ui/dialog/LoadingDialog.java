package com.tencent.mtt.base.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A progress dialog shown while a request runs; a touch outside does not close it. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    /** The text shown by the spinner; the icon is not shown. */
    public void setContent(Drawable icon, String text) {
        setText(text);
    }

    public void prepare() {
        setCanceledOnTouchOutside(false);
    }
}
