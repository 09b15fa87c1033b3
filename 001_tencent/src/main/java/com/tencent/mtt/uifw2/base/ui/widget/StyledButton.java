package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

/** A QBButton whose background colours are set by the caller. */
public class StyledButton extends QBButton {
    public StyledButton(Context context, int style) {
        super(context, style);
    }

    /** Background drawable and colour ids, normal and pressed (0 for none). */
    public void setBackgroundColors(int normalId, int normalColorId, int pressedId, int pressedColorId) {
        getQBViewResourceManager().setBackgroundIds(normalId, normalColorId, pressedId, pressedColorId);
    }
}
