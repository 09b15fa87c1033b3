package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;

/**
 * Holds the resource ids a widget was given for its background, image and text colours, and
 * resolves them through SkinStrings, again on every switchSkin(), so a skin change repaints the
 * widget. An id of NONE (0) means "not set". Pressed and selected states share one look.
 */
public class QBViewResourceManager {
    public static final int NONE = 0;

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final int[] STATE_NORMAL = {};

    /** When set, a new image keeps the image size set before; otherwise the image view wraps it. */
    public boolean keepImageSize;

    private final View view;
    private int[] backgroundIds;
    private int[] imageIds;
    private int[] textColorIds;

    public QBViewResourceManager(View view) {
        this.view = view;
    }

    /** Drawable and colour ids for the normal and pressed states; the drawable wins where both are set. */
    public void setBackgroundIds(int normalId, int normalColorId, int pressedId, int pressedColorId) {
        this.backgroundIds = new int[]{normalId, normalColorId, pressedId, pressedColorId};
        applyBackground();
    }

    /**
     * Image ids with a tint colour each; where no pressed image or colour is given, the pressed
     * image is the normal one drawn at pressedAlpha (0..255; 256 and up means opaque).
     */
    public void setImageIds(int normalId, int normalColorId, int pressedId, int pressedColorId, int disabledId, int pressedAlpha) {
        this.imageIds = new int[]{normalId, normalColorId, pressedId, pressedColorId, disabledId, pressedAlpha};
        applyImage();
    }

    /** Text colours by state; a state with no colour uses the normal colour at pressedAlpha. */
    public void setTextColorIds(int normalId, int pressedId, int disabledId, int pressedAlpha) {
        this.textColorIds = new int[]{normalId, pressedId, disabledId, pressedAlpha};
        applyTextColor();
    }

    public void switchSkin() {
        applyBackground();
        applyImage();
        applyTextColor();
    }

    private void applyBackground() {
        if (backgroundIds == null) {
            return;
        }
        Drawable normal = resolve(backgroundIds[0], backgroundIds[1]);
        Drawable pressed = resolve(backgroundIds[2], backgroundIds[3]);
        if (pressed == null) {
            view.setBackgroundDrawable(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(STATE_PRESSED, pressed);
        states.addState(STATE_SELECTED, pressed);
        states.addState(STATE_NORMAL, normal != null ? normal : new ColorDrawable(Color.TRANSPARENT));
        view.setBackgroundDrawable(states);
    }

    private void applyImage() {
        if (imageIds == null || !(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        Drawable normal = tinted(imageIds[0], imageIds[1]);
        if (normal == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Drawable pressed = null;
        if (imageIds[2] != NONE || imageIds[3] != NONE) {
            pressed = tinted(imageIds[2] != NONE ? imageIds[2] : imageIds[0], imageIds[3]);
        } else if (imageIds[5] < 255) {
            pressed = tinted(imageIds[0], imageIds[1]);
            pressed.setAlpha(Math.max(0, imageIds[5]));
        }
        Drawable disabled = imageIds[4] != NONE ? tinted(imageIds[4], imageIds[1]) : null;
        StateListDrawable states = new StateListDrawable();
        if (disabled != null) {
            states.addState(STATE_DISABLED, disabled);
        }
        if (pressed != null) {
            states.addState(STATE_PRESSED, pressed);
            states.addState(STATE_SELECTED, pressed);
        }
        states.addState(STATE_NORMAL, normal);
        imageView.setImageDrawable(states);
    }

    private void applyTextColor() {
        if (textColorIds == null || !(view instanceof TextView)) {
            return;
        }
        int normal = textColorIds[0] != NONE ? SkinStrings.getColor(textColorIds[0]) : ((TextView) view).getCurrentTextColor();
        int alpha = Math.min(255, Math.max(0, textColorIds[3]));
        int faded = (normal & 0x00ffffff) | (((Color.alpha(normal) * alpha) / 255) << 24);
        int pressed = textColorIds[1] != NONE ? SkinStrings.getColor(textColorIds[1]) : (textColorIds[3] < 255 ? faded : normal);
        int disabled = textColorIds[2] != NONE ? SkinStrings.getColor(textColorIds[2]) : faded;
        ((TextView) view).setTextColor(new ColorStateList(
                new int[][]{STATE_DISABLED, STATE_PRESSED, STATE_SELECTED, STATE_NORMAL},
                new int[]{disabled, pressed, pressed, normal}));
    }

    private static Drawable resolve(int drawableId, int colorId) {
        if (drawableId != NONE) {
            Drawable d = SkinStrings.getDrawable(drawableId);
            if (d != null) {
                return d;
            }
        }
        return colorId != NONE ? new ColorDrawable(SkinStrings.getColor(colorId)) : null;
    }

    private static Drawable tinted(int drawableId, int colorId) {
        Drawable d = drawableId != NONE ? SkinStrings.getDrawable(drawableId) : null;
        if (d == null) {
            return null;
        }
        d = d.mutate();
        if (colorId != NONE) {
            d.setColorFilter(SkinStrings.getColor(colorId), PorterDuff.Mode.SRC_ATOP);
        }
        return d;
    }

    /** Every kit widget in the tree re-reads its resources (after a skin change). */
    public static void switchSkin(View root) {
        if (root instanceof SkinSwitchable) {
            ((SkinSwitchable) root).switchSkin();
        } else if (root instanceof android.view.ViewGroup) {
            SkinSwitchable.Children.switchSkin((android.view.ViewGroup) root);
        }
    }
}
