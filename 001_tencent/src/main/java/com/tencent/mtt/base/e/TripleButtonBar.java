/*
 * Builds a horizontal bar of up to three ImageTextButtons: left and right buttons that wrap their
 * content, and a center button that fills the rest. The style given to the constructor picks the
 * background in initView, so it is set before that call. Buttons should be added in left, center,
 * right order, because onMeasure finds them as child 0, 1 and 2. It then widens the narrower side
 * button to match the wider one, so the center button sits in the middle of the bar. Each add
 * method stores its button in the matching public field and returns it.
 */
package com.tencent.mtt.base.e;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.external.AppResources;
import com.tencent.mtt.uifw2.base.ui.widget.ImageTextButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;

public class TripleButtonBar extends QBLinearLayout {
    /**
     * Shared sizes are read from skin dimensions once, when the class loads; iconSpacing and
     * textSpacing read the same dimension.
     */
    public static final int barHeight = SkinStrings.getDimensionPixelSize(AppResources.Dimens.barHeight);
    public static final int dividerWidth = SkinStrings.getDimensionPixelSize(AppResources.Dimens.barDividerWidth);
    public static final int iconSpacing = SkinStrings.getDimensionPixelSize(AppResources.Dimens.barItemSpacing);
    public static final int sidePadding = SkinStrings.getDimensionPixelSize(AppResources.Dimens.barSidePadding);
    public static final int textSpacing = SkinStrings.getDimensionPixelSize(AppResources.Dimens.barItemSpacing);
    /**
     * Each field holds the button from the latest add call; calling an add method again appends
     * another child view, and only the newest one is kept here.
     */
    public ImageTextButton centerButton;
    public ImageTextButton leftButton;
    public ImageTextButton rightButton;
    /**
     * Read by getStyleResId; the constructor sets it before initView, and changing it later does
     * not reapply the background.
     */
    protected int style = 1;

    /**
     * Maps style to a background drawable: -1 gives 0, meaning no background; 3 gives the
     * alternate drawable; 1, 2 or any other value give the standard one.
     */
    public int getStyleResId() {
        switch (this.style) {
            case -1:
                // no background for this style
                return 0;
            case 1:
                return AppResources.Drawables.barBackground;
            case 2:
            default:
                return AppResources.Drawables.barBackground;
            case 3:
                return AppResources.Drawables.barBackgroundAlternate;
        }
    }

    /**
     * Replaces whatever background the style chose with the plain drawable.
     */
    public void applyDefaultStyle() {
        setBackgroundRes(AppResources.Drawables.barBackgroundPlain, 0, 0);
    }

    public TripleButtonBar(Context context) {
        // Defaults to style 1, the standard background.
        this(context, 1);
    }

    public TripleButtonBar(Context context, int style) {
        super(context);
        this.style = style;
        initView();
    }

    private void initView() {
        // Orientation 0 is horizontal; the layout params below match the parent's width and fix
        // the height to barHeight.
        setOrientation(0);
        // Skipped for style -1, so the bar gets no background.
        if (getStyleResId() != 0) {
            setBackgroundRes(getStyleResId(), 0, 0);
        }
        setLayoutParams(new LayoutParams(-1, barHeight));
    }

    public ImageTextButton addLeftButton(String text, int iconResId, View.OnClickListener onClickListener, int id) {
        this.leftButton = new ImageTextButton(getContext(), 1);
        // Gravity 19 is center-vertical plus left, so the content sits at the bar's leading edge.
        this.leftButton.setGravity(19);
        this.leftButton.setId(id);
        this.leftButton.textView.setSingleLine();
        this.leftButton.setOnClickListener(onClickListener);
        // An iconResId of zero means no icon.
        if (iconResId != 0) {
            this.leftButton.setIcon(iconResId, 0, 0, AppResources.Styles.buttonIconTint);
        }
        ImageTextButton button = this.leftButton;
        button.setImageTextSpacing(SkinStrings.getDimensionPixelSize(AppResources.Dimens.buttonDrawablePadding));
        if (!TextUtils.isEmpty(text)) {
            this.leftButton.setText(text);
            this.leftButton.setTextSize(SkinStrings.getDimension(AppResources.Dimens.sideButtonTextSize));
        }
        this.leftButton.setFocusable(true);
        LayoutParams layoutParams = new LayoutParams(-2, -1);
        // Right padding is twice the left, which keeps extra room between the content and the
        // center button; the width wraps the content and the height fills the bar.
        this.leftButton.setPadding(sidePadding, this.leftButton.getPaddingTop(), sidePadding * 2, this.leftButton.getPaddingBottom());
        this.leftButton.setLayoutParams(layoutParams);
        this.leftButton.setTextColors(AppResources.Styles.buttonText, AppResources.Styles.buttonTextPressed);
        addView(this.leftButton);
        // A button with neither icon nor text becomes INVISIBLE rather than GONE, so it still
        // takes space and stays child 0 for onMeasure.
        if (iconResId == 0 && TextUtils.isEmpty(text)) {
            this.leftButton.setVisibility(4);
        }
        return this.leftButton;
    }

    public ImageTextButton addCenterButton(String text, int imageResId, int type, View.OnClickListener onClickListener, int id) {
        // A positive type builds the button with the image resource; otherwise the plain
        // constructor is used and imageResId is ignored.
        if (type > 0) {
            this.centerButton = new ImageTextButton(getContext(), type);
            this.centerButton.setImageRes(imageResId);
        } else {
            this.centerButton = new ImageTextButton(getContext());
        }
        this.centerButton.setText(text);
        this.centerButton.setId(id);
        this.centerButton.setOnClickListener(onClickListener);
        this.centerButton.setTextColors(AppResources.Styles.buttonText, 0);
        // Width match-parent with weight 1 lets the center button take the space the side buttons
        // leave.
        this.centerButton.setLayoutParams(new LayoutParams(-1, -1, 1.0f));
        this.centerButton.setTextSize(SkinStrings.getDimension(AppResources.Dimens.centerButtonTextSize));
        this.centerButton.setGravity(17);
        this.centerButton.setFocusable(true);
        this.centerButton.textView.setEllipsize(TextUtils.TruncateAt.END);
        this.centerButton.textView.setSingleLine();
        addView(this.centerButton);
        return this.centerButton;
    }

    public ImageTextButton addCenterButtonWithImage(String text, String imageUrl, int type, View.OnClickListener onClickListener, int id) {
        // Falls back to a text-only button when type is not positive or the URL is empty; for
        // example, type 2 with an empty URL gets no image.
        if (type <= 0 || TextUtils.isEmpty(imageUrl)) {
            this.centerButton = new ImageTextButton(getContext());
        } else {
            this.centerButton = new ImageTextButton(getContext(), type);
            this.centerButton.setImageUrl(imageUrl);
        }
        this.centerButton.setText(text);
        this.centerButton.setId(id);
        this.centerButton.textView.setSingleLine();
        this.centerButton.setOnClickListener(onClickListener);
        this.centerButton.setTextColor(AppResources.Styles.buttonText);
        this.centerButton.setLayoutParams(new LayoutParams(-1, -1, 1.0f));
        this.centerButton.setTextSize(SkinStrings.getDimension(AppResources.Dimens.centerButtonTextSize));
        this.centerButton.setGravity(17);
        this.centerButton.setFocusable(true);
        this.centerButton.textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(this.centerButton);
        return this.centerButton;
    }

    public ImageTextButton addRightButton(String text, int iconResId, View.OnClickListener onClickListener, int id) {
        this.rightButton = new ImageTextButton(getContext());
        // Gravity 21 is center-vertical plus right, mirroring the left button.
        this.rightButton.setGravity(21);
        this.rightButton.setId(id);
        this.rightButton.textView.setSingleLine();
        this.rightButton.setFocusable(true);
        // With no listener the button is disabled, unlike the left button, which takes the
        // listener even when it is null.
        if (onClickListener != null) {
            this.rightButton.setOnClickListener(onClickListener);
        } else {
            this.rightButton.setEnabled(false);
        }
        if (iconResId != 0) {
            this.rightButton.setIcon(iconResId, 0, 0, AppResources.Styles.buttonIconTint);
            ImageTextButton button = this.rightButton;
            button.setImageTextSpacing(SkinStrings.getDimensionPixelSize(AppResources.Dimens.buttonDrawablePadding));
        }
        // Text size and pressed colors are applied only when there is text.
        if (!TextUtils.isEmpty(text)) {
            this.rightButton.setText(text);
            this.rightButton.setTextSize(SkinStrings.getDimension(AppResources.Dimens.sideButtonTextSize));
            this.rightButton.setTextColors(AppResources.Styles.buttonText, AppResources.Styles.buttonTextPressed);
        }
        LayoutParams layoutParams = new LayoutParams(-2, -1);
        // Padding mirrors the left button, with double padding on the inner (left) side.
        this.rightButton.setPadding(sidePadding * 2, this.rightButton.getPaddingTop(), sidePadding, this.rightButton.getPaddingBottom());
        this.rightButton.setLayoutParams(layoutParams);
        // The button is hidden but still added, keeping the three-child layout that onMeasure
        // relies on.
        if (iconResId == 0 && TextUtils.isEmpty(text)) {
            this.rightButton.setVisibility(4);
        }
        addView(this.rightButton);
        return this.rightButton;
    }

    // Side buttons get the same width so the center button stays centered.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are taken by position, so this only works when left, center and right were
        // added in that order; with fewer than three children nothing is adjusted.
        View leftChild = getChildAt(0);
        View rightChild = getChildAt(2);
        if (leftChild != null && rightChild != null) {
            // Example: left 80px, right 120px, bar 720px; both sides are remeasured to exactly 120
            // and the center gets 720 - 240 = 480px.
            int max = Math.max(leftChild.getMeasuredWidth(), rightChild.getMeasuredWidth());
            leftChild.measure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(leftChild.getMeasuredHeight(), MeasureSpec.EXACTLY));
            rightChild.measure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rightChild.getMeasuredHeight(), MeasureSpec.EXACTLY));
            View centerChild = getChildAt(1);
            centerChild.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - (max * 2), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(centerChild.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
