package com.tencent.mtt.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.ui.dialog.core.BaseDialog;

/** A dialog whose body is stacked from the views handed to addContent, top to bottom. */
public class ContentDialog extends BaseDialog {
    protected Context mContext;
    private final LinearLayout body;

    public ContentDialog(Context context) {
        super(context);
        mContext = context;
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        setContentView(body);
    }

    public void addContent(View view) {
        body.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
