/*
 * Builds a centred, clickable text button whose colours come from skin colour ids.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.Gravity;

import com.tencent.mtt.x86.R;

/** A text button; style 1 is the filled main-action look, any other style a plain text button. */
public class QBButton extends QBTextView {
    public QBButton(Context context, int style) {
        super(context);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Style 1 sets normal and pressed background colours plus its own text colour; any other
        // style keeps the default background and sets only the text colour. Both pass a pressed
        // alpha of 127.
        if (style == 1) {
            getQBViewResourceManager().setBackgroundIds(QBViewResourceManager.NONE, R.color.uifw_button_bg,
                    QBViewResourceManager.NONE, R.color.uifw_button_bg_pressed);
            setTextColorIds(R.color.uifw_button_text, QBViewResourceManager.NONE, QBViewResourceManager.NONE, 127);
        } else {
            setTextColorIds(R.color.uifw_text_button_text, QBViewResourceManager.NONE, QBViewResourceManager.NONE, 127);
        }
    }
}
