/*
 * Lays out a vertical, centred cell of the file home grid: an icon, a title in the main text
 * colour, and the file count in a theme colour. The count is shown from construction, and the
 * setters replace each part later.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.x86.R;

/**
 * A cell of the file home grid: the category icon, its title and the number of its files.
 */
public class FileGridItem extends QBLinearLayout {
    /**
     * Package-visible and fixed at construction; this class only stores them.
     */
    final int index;
    final FilePagePresenter presenter;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView countView;

    public FileGridItem(Context context, int index, FilePagePresenter presenter, int count) {
        super(context);
        this.index = index;
        this.presenter = presenter;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView);
        titleView = new TextView(context);
        titleView.setTextColor(SkinStrings.getColor(R.color.file_item_main_text));
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        countView = new TextView(context);
        countView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_a2));
        countView.setGravity(Gravity.CENTER);
        addView(countView);
        // The constructor goes through setCount so the first count and later updates are shown the
        // same way.
        setCount(count);
    }

    public void setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCount(int count) {
        // Plain digits with no grouping or cap: 1234 shows as "1234".
        countView.setText(String.valueOf(count));
    }

    /** The skinned background: drawable and colour ids, normal and pressed. */
    public void setBackgroundStyle(int normalId, int normalColorId, int pressedId, int pressedColorId) {
        // Passes the four ids straight to the skinned layout's own background setter.
        setBackgroundIds(normalId, normalColorId, pressedId, pressedColorId);
    }
}
