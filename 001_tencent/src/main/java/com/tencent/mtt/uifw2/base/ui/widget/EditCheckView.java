package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.tencent.mtt.base.drawablecache.SkinStrings;

/**
 * The check box of a row in edit mode, drawn with the images its owner names (resource ids of the
 * unchecked, checked and pressed looks; applyImages() puts them in use).
 */
public class EditCheckView extends CheckBox {
    public int uncheckedRes;
    public int uncheckedPressedRes;
    public int checkedRes;
    public int checkedPressedRes;

    public EditCheckView(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }

    public void applyImages() {
        StateListDrawable images = new StateListDrawable();
        addState(images, new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, checkedPressedRes);
        addState(images, new int[] { android.R.attr.state_checked }, checkedRes);
        addState(images, new int[] { android.R.attr.state_pressed }, uncheckedPressedRes);
        addState(images, new int[0], uncheckedRes);
        setButtonDrawable(images);
    }

    private static void addState(StateListDrawable images, int[] state, int resId) {
        Drawable drawable = resId != 0 ? SkinStrings.getDrawable(resId) : null;
        if (drawable != null)
            images.addState(state, drawable);
    }
}
