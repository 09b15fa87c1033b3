package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.mtt.uifw2.QBUIAppEngine;

/** An ImageView whose image follows the skin. */
public class QBImageView extends ImageView implements SkinSwitchable {
    /** Night mode darkens the image by this colour drawn over it. */
    private static final int NIGHT_MASK = 0x80000000;

    private QBViewResourceManager resourceManager;
    private boolean useMaskForNightMode;

    public QBImageView(Context context) {
        super(context);
    }

    public QBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBViewResourceManager getQBViewResourceManager() {
        if (resourceManager == null) {
            resourceManager = new QBViewResourceManager(this);
        }
        return resourceManager;
    }

    /** The image for every state. */
    public void setImageNormalIds(int id) {
        setImageIds(id, QBViewResourceManager.NONE, QBViewResourceManager.NONE, QBViewResourceManager.NONE, QBViewResourceManager.NONE, 255);
    }

    /** Background for the normal state: a drawable id, or else a colour id. */
    public void setBackgroundNormalIds(int drawableId, int colorId) {
        getQBViewResourceManager().setBackgroundIds(drawableId, colorId, QBViewResourceManager.NONE, QBViewResourceManager.NONE);
    }

    /** With the mask on, the image is drawn darker while the night skin is on. */
    public void setUseMaskForNightMode(boolean use) {
        this.useMaskForNightMode = use;
        applyNightMask();
    }

    private void applyNightMask() {
        if (useMaskForNightMode && !QBUIAppEngine.sIsDayMode) {
            setColorFilter(NIGHT_MASK, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    /** Image ids with a tint colour id each; see QBViewResourceManager.setImageIds. */
    public void setImageIds(int normalId, int normalColorId, int pressedId, int pressedColorId, int disabledId, int pressedAlpha) {
        getQBViewResourceManager().setImageIds(normalId, normalColorId, pressedId, pressedColorId, disabledId, pressedAlpha);
    }

    /** Shows a drawable that is not a skin resource (a loaded head image, for one). */
    public void superSetImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void switchSkin() {
        if (resourceManager != null) {
            resourceManager.switchSkin();
        }
        applyNightMask();
    }
}
