/*
 * A clickable colour tile for ProtectEyeDialog, built from three stacked full-size layers: the
 * colour's background image, a selection overlay kept invisible until selected, and the centred
 * colour name. Tapping an unselected tile highlights it and reports to the dialog through
 * onItemSelected. The dialog in turn calls deselect on the previously chosen tile.
 */
package com.tencent.mtt.browser.protecteye;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class ProtectEyeItem extends QBFrameLayout implements View.OnClickListener {
    /**
     * Gates onClick so that repeated taps on the chosen tile report nothing.
     */
    private boolean selected = false;
    public ProtectEyeDialog.ColorScheme scheme = null;
    private ProtectEyeDialog listener = null;
    private QBImageView normalImage = null;
    private QBImageView selectedImage = null;
    private QBTextView label = null;

    public ProtectEyeItem(Context context, ProtectEyeDialog protectEyeDialog, ProtectEyeDialog.ColorScheme colorScheme) {
        super(context);
        setOnClickListener(this);
        this.scheme = colorScheme;
        this.listener = protectEyeDialog;
        setLayoutParams(new FrameLayout.LayoutParams(SkinStrings.getDimensionPixelSize(R.dimen.protecteye_item_width), SkinStrings.getDimensionPixelSize(R.dimen.protecteye_item_height)));
        this.normalImage = new QBImageView(context);
        this.normalImage.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.normalImage.setImageNormalIds(colorScheme.backgroundResource);
        this.normalImage.setUseMaskForNightMode(true);
        addView(this.normalImage);
        this.selectedImage = new QBImageView(context);
        this.selectedImage.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.selectedImage.setImageNormalIds(R.drawable.protecteye_selected_bkg);
        this.selectedImage.setUseMaskForNightMode(true);
        addView(this.selectedImage);
        // 4 is INVISIBLE, which keeps the overlay's layout space while it is hidden.
        this.selectedImage.setVisibility(4);
        this.label = new QBTextView(context);
        this.label.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.label.setText(colorScheme.name);
        this.label.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
        this.label.setTextColor(SkinStrings.getColor(colorScheme.textColor));
        // 17 is Gravity.CENTER.
        this.label.setGravity(17);
        addView(this.label);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Selects before notifying, so the dialog sees this tile already highlighted.
        if (!this.selected) {
            select();
            if (this.listener != null) {
                this.listener.onItemSelected(this);
            }
        }
    }

    /**
     * Only sets the flag and shows the overlay without notifying the dialog, which lets
     * buildLayout mark the saved tile silently.
     */
    public void select() {
        this.selected = true;
        this.selectedImage.setVisibility(0);
    }

    public void deselect() {
        this.selected = false;
        this.selectedImage.setVisibility(4);
    }
}
