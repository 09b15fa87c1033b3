package com.tencent.mtt.browser.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A cell of the file card (grid) lists: the file's image in the middle; subclasses add their
 * controls. viewMode is 1 collapsed, 2 expanded (edit mode).
 */
public class FileCardItemView extends FileItemBase {
    protected int viewMode = 1;
    private boolean skinEnabled = true;
    private final ImageView imageView;

    public FileCardItemView(Context context) {
        super(context, 2);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        addView(imageView);
    }

    /** Whether the cell follows skin changes. */
    public void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    @Override
    public void switchSkin() {
        if (skinEnabled) {
            super.switchSkin();
        }
    }

    public void setImage(Drawable image) {
        imageView.setImageDrawable(image);
    }

    /** Enters edit mode. */
    @Override
    public void setExpandedMode() {
        super.setExpandedMode();
        viewMode = 2;
    }

    /** Leaves edit mode. */
    @Override
    public void setCollapsedMode() {
        super.setCollapsedMode();
        viewMode = 1;
    }
}
