package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

/**
 * An image and a text in one item: image left of the text (layout mode 1) or above it (mode 2).
 * Images and colours are given as resource ids and follow the skin. It can show a red dot or a
 * small red badge with a text over its content.
 */
public class QBImageTextView extends QBLinearLayout {
    /** The scale types the items use. */
    public static final class ImageScaleType {
        public static final ImageView.ScaleType CENTER = ImageView.ScaleType.CENTER;
        public static final ImageView.ScaleType FIT_XY = ImageView.ScaleType.FIT_XY;
    }

    public QBImageView imageView;
    public QBTextView textView;
    private int imageWidth = LayoutParams.WRAP_CONTENT;
    private int imageHeight = LayoutParams.WRAP_CONTENT;
    private int textWidth = LayoutParams.WRAP_CONTENT;
    private int textHeight = LayoutParams.WRAP_CONTENT;
    private int spacing;
    private int[] textMargins = new int[4];
    private boolean badgeShown;
    private String badgeText;
    private int badgeX;
    private float badgeY;
    private int badgeGravity = Gravity.RIGHT;
    private Paint badgePaint;

    public QBImageTextView(Context context) {
        super(context);
        init();
    }

    /** Layout modes for the (Context, mode, boolean) constructor. */
    public static final class Layout {
        public static final int ImageLeftTextRight = 1;
    }

    /** Built in a layout mode; the flag is accepted and not used by this kit. */
    public QBImageTextView(Context context, int layoutMode, boolean flag) {
        super(context);
        init();
        setLayoutMode(layoutMode);
    }

    public QBImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imageView = new QBImageView(getContext());
        textView = new QBTextView(getContext());
        addView(imageView);
        addView(textView);
        setGravity(Gravity.CENTER);
        setLayoutMode(1);
    }

    /** 1: image left of the text; 2: image above the text. */
    @Override
    public void setLayoutMode(int mode) {
        if (imageView == null) {
            return;
        }
        setOrientation(mode == 2 ? VERTICAL : HORIZONTAL);
        applyChildParams();
    }

    public void setContentGravity(int gravity) {
        setGravity(gravity);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        applyChildParams();
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void setImageVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }

    /**
     * Image ids with a tint colour id each (see QBViewResourceManager.setImageIds). Unless
     * keepImageSize is set, the image view then wraps the new image.
     */
    public void setImageIds(int normalId, int normalColorId, int pressedId, int pressedColorId, int disabledId, int pressedAlpha) {
        if (!getQBViewResourceManager().keepImageSize) {
            imageWidth = LayoutParams.WRAP_CONTENT;
            imageHeight = LayoutParams.WRAP_CONTENT;
            applyChildParams();
        }
        imageView.setImageIds(normalId, normalColorId, pressedId, pressedColorId, disabledId, pressedAlpha);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSizePx(int size) {
        textView.setTextSize(size);
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    public void setTextLayoutSize(int width, int height) {
        textWidth = width;
        textHeight = height;
        applyChildParams();
    }

    public void setTextMargins(int left, int top, int right, int bottom) {
        textMargins = new int[]{left, top, right, bottom};
        applyChildParams();
    }

    public void setTextColorIds(int normalId, int pressedId, int disabledId, int pressedAlpha) {
        textView.setTextColorIds(normalId, pressedId, disabledId, pressedAlpha);
    }

    /** The gap between the image and the text, in pixels. */
    public void setImageTextSpacing(int spacing) {
        this.spacing = spacing;
        applyChildParams();
    }

    /** With the effect on, the image and the text show their pressed look with the item. */
    public void setPressedEffectEnabled(boolean enabled) {
        imageView.setDuplicateParentStateEnabled(enabled);
        textView.setDuplicateParentStateEnabled(enabled);
        refreshDrawableState();
    }

    public void updateLayout() {
        applyChildParams();
        requestLayout();
    }

    public void showRedDot(boolean show) {
        showBadgeAt(show, null, 0, 0, Gravity.RIGHT);
    }

    public void showBadge(boolean show, String text) {
        showBadgeAt(show, text, 0, 0, Gravity.RIGHT);
    }

    /**
     * A red dot (text null) or a red badge with the text. Gravity LEFT puts it left of the label,
     * any other gravity at the top right of the image (or right of the label where no image
     * shows); x and y move it right and down from there.
     */
    public void showBadgeAt(boolean show, String text, int x, float y, int gravity) {
        badgeShown = show;
        badgeText = text;
        badgeX = x;
        badgeY = y;
        badgeGravity = gravity;
        invalidate();
    }

    private void applyChildParams() {
        LayoutParams imageParams = new LayoutParams(imageWidth, imageHeight);
        imageParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParams);
        LayoutParams textParams = new LayoutParams(textWidth, textHeight);
        textParams.gravity = Gravity.CENTER;
        textParams.setMargins(textMargins[0], textMargins[1], textMargins[2], textMargins[3]);
        if (getOrientation() == VERTICAL) {
            textParams.topMargin += spacing;
        } else {
            textParams.leftMargin += spacing;
        }
        textView.setLayoutParams(textParams);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!badgeShown) {
            return;
        }
        if (badgePaint == null) {
            badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float width = 2 * radius;
        float height = 2 * radius;
        if (badgeText != null) {
            badgePaint.setTextSize(10 * density);
            height = 14 * density;
            width = Math.max(height, badgePaint.measureText(badgeText) + 8 * density);
        }
        float left;
        float top;
        boolean leftOfText = (badgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
        if (!leftOfText && imageView.getVisibility() == View.VISIBLE) {
            left = imageView.getRight() - width / 2;
            top = imageView.getTop() - height / 2;
        } else if (leftOfText) {
            left = textView.getLeft() - width;
            top = textView.getTop() + (textView.getHeight() - height) / 2;
        } else {
            left = textView.getRight();
            top = textView.getTop() + (textView.getHeight() - height) / 2;
        }
        left = Math.max(0, Math.min(getWidth() - width, left + badgeX));
        top = Math.max(0, Math.min(getHeight() - height, top + badgeY));
        badgePaint.setColor(Color.RED);
        canvas.drawRoundRect(new RectF(left, top, left + width, top + height), height / 2, height / 2, badgePaint);
        if (badgeText != null) {
            badgePaint.setColor(Color.WHITE);
            badgePaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = badgePaint.getFontMetrics();
            canvas.drawText(badgeText, left + width / 2, top + height / 2 - (fm.ascent + fm.descent) / 2, badgePaint);
        }
    }

    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTextColorNormalIds(int colorId) {
        textView.setTextColorNormalIds(colorId);
    }

    /** Spins the image until the view is detached. */
    public void startLoading() {
        android.view.animation.RotateAnimation spin = new android.view.animation.RotateAnimation(0, 360,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(android.view.animation.Animation.INFINITE);
        imageView.startAnimation(spin);
    }
}
