package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

import com.tencent.mtt.x86.R;

/** A QBButton whose background colours are set by the caller. */
public class StyledButton extends QBButton {
    public StyledButton(Context context, int style) {
        super(context, style);
    }

    /** Background drawable and colour ids, normal and pressed (0 for none); the text then takes the text button's colour (the filled look's white is for its own blue). */
    public void setBackgroundColors(int normalId, int normalColorId, int pressedId, int pressedColorId) {
        getQBViewResourceManager().setBackgroundIds(normalId, normalColorId, pressedId, pressedColorId);
        setTextColorIds(R.color.uifw_text_button_text, QBViewResourceManager.NONE, QBViewResourceManager.NONE, 127);
    }
}
