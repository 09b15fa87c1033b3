package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView whose colours follow the skin. Text sizes are in pixels. */
public class QBTextView extends TextView implements SkinSwitchable {
    private QBViewResourceManager resourceManager;
    private boolean skinEnabled = true;

    public QBTextView(Context context) {
        super(context);
    }

    public QBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBViewResourceManager getQBViewResourceManager() {
        if (resourceManager == null) {
            resourceManager = new QBViewResourceManager(this);
        }
        return resourceManager;
    }

    /** The text size in pixels (the callers pass dimension resources read as pixels). */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColorNormalIds(int colorId) {
        getQBViewResourceManager().setTextColorIds(colorId, QBViewResourceManager.NONE, QBViewResourceManager.NONE, 255);
    }

    /** Colours for normal and pressed. */
    public void setTextColorIds(int normalId, int pressedId) {
        setTextColorIds(normalId, pressedId, QBViewResourceManager.NONE, 255);
    }

    /** Colours for normal, pressed and disabled; a state without one uses the normal colour at pressedAlpha. */
    public void setTextColorIds(int normalId, int pressedId, int disabledId, int pressedAlpha) {
        getQBViewResourceManager().setTextColorIds(normalId, pressedId, disabledId, pressedAlpha);
    }

    /** Whether the text follows skin changes. */
    public void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    /** Shows the part part of the text in the colour colorId. */
    public void highlightText(String part, int colorId) {
        CharSequence text = getText();
        int start = part != null ? text.toString().indexOf(part) : -1;
        if (start < 0) {
            return;
        }
        android.text.SpannableString span = new android.text.SpannableString(text);
        span.setSpan(new android.text.style.ForegroundColorSpan(com.tencent.mtt.base.drawablecache.SkinStrings.getColor(colorId)),
                start, start + part.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(span);
    }

    public void switchSkin() {
        if (skinEnabled && resourceManager != null) {
            resourceManager.switchSkin();
        }
    }
}
