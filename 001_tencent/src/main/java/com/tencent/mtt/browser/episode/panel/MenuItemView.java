/*
 * Draws one cell of the episode grid: a centered title, a right-aligned radio icon that starts
 * invisible, and one-pixel dividers along the left and bottom edges. The constructor sizes the
 * cell and sets its right margin from its position in the row. updateTextColor switches the title
 * color by the inherited checked flag, so callers call it after changing that flag.
 */
package com.tencent.mtt.browser.episode.panel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class MenuItemView extends CheckableRelativeLayout {
    private static final int iconMarginLeft = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_small);
    private static final int iconMarginRight = SkinStrings.getDimensionPixelSize(R.dimen.video_history_hint_icon_size);
    private static final int iconHeight = SkinStrings.getDimensionPixelSize(R.dimen.video_episode_radio_height);
    private static final int iconWidth = SkinStrings.getDimensionPixelSize(R.dimen.video_episode_radio_width);
    /**
     * Horizontal room taken by the radio icon with both of its margins.
     */
    private static final int totalIconSpace = iconWidth + iconMarginRight + iconMarginLeft;
    protected boolean drawBottomDivider = true;
    protected boolean drawLeftDivider = true;
    /**
     * Shared by both dividers; its color is set on every draw, so a new dividerColor takes effect
     * on the next onDraw.
     */
    protected Paint dividerPaint = new Paint();
    protected int dividerColor = SkinStrings.getColor(R.color.theme_common_color_item_line);
    private QBImageView radioIcon;
    private QBTextView titleView;
    private int itemWidth = SkinStrings.getResources().getDimensionPixelSize(R.dimen.video_episode_grid_cell_width);
    private int itemHeight = SkinStrings.getResources().getDimensionPixelSize(R.dimen.video_episode_grid_cell_height);
    private int itemRightMargin = SkinStrings.getResources().getDimensionPixelSize(R.dimen.video_episode_grid_cell_margin);

    /**
     * A width of 0 or less keeps the dimension-resource cell width. colWidth must not be 0, since
     * the modulo below would throw.
     */
    public MenuItemView(int itemindex, int width, int colWidth) {
        super(BrowserEngine.getInstance().getContext());
        if (width > 0) {
            this.itemWidth = width;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
        // the last item of a row gets no right margin
        switch ((itemindex + 1) % colWidth) {
            // For example, with colWidth 4, itemindex 3 gives (3+1)%4 = 0 and no margin, while
            // itemindex 2 gives 3 and keeps the margin.
            case 0:
                break;
            default:
                lp.rightMargin = this.itemRightMargin;
                break;
        }
        setLayoutParams(lp);
        setBackgroundIds(0, R.color.theme_common_color_item_bg, 0, R.color.theme_common_color_item_pressed_bg);
        this.titleView = new QBTextView(getContext());
        this.titleView.setTextColorNormalIds(R.color.theme_common_color_item_text);
        this.titleView.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_size));
        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 centers the title in the cell.
        textlp.addRule(13, -1);
        addView(this.titleView, textlp);
        this.radioIcon = new QBImageView(getContext());
        this.radioIcon.setImageNormalIds(R.drawable.uifw_theme_radiobutton_on_fg);
        this.radioIcon.setVisibility(4);
        this.radioIcon.setUseMaskForNightMode(true);
        RelativeLayout.LayoutParams radioParam = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        radioParam.leftMargin = iconMarginLeft;
        radioParam.rightMargin = iconMarginRight;
        // Rules 11 and 15 pin the icon to the right edge and center it vertically.
        radioParam.addRule(11, -1);
        radioParam.addRule(15, -1);
        addView(this.radioIcon, radioParam);
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * Passes the value straight to setTextColor.
     */
    public void setTitleColor(int colorId) {
        this.titleView.setTextColor(colorId);
    }

    /**
     * Checked cells use the pressed text color and unchecked cells the normal item color.
     */
    public void updateTextColor() {
        if (this.checked) {
            int textLen = StringUtils.getStringWidth(this.titleView.getText().toString(), SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_size));
            int sideSpace = (this.itemWidth - textLen) / 2;
            if (!(this.itemWidth > textLen && sideSpace < totalIconSpace)) {
            }
            this.titleView.setTextColorNormalIds(R.color.theme_menu_item_text_pressed);
            return;
        }
        this.titleView.setTextColorNormalIds(R.color.theme_common_color_item_text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.drawBottomDivider) {
            this.dividerPaint.setColor(this.dividerColor);
            // The bottom line is the last pixel row, spanning the width inside the horizontal
            // padding.
            canvas.drawRect(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight(), this.dividerPaint);
        }
        if (this.drawLeftDivider) {
            this.dividerPaint.setColor(this.dividerColor);
            // The left line is one pixel wide at the left padding, spanning the height inside the
            // vertical padding.
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + 1, getHeight() - getPaddingBottom(), this.dividerPaint);
        }
    }
}
