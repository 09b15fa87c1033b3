/*
 * Draws one row of the file-type list. The base item view draws the title; this view then paints
 * the entry's file count as " (N)" right after it and, when a badge count is set, a count badge on
 * a skinned background near the right edge. setData computes the count text and its x position,
 * setBadgeCount measures the badge, and dispatchDraw draws both. initResources, which switchSkin
 * runs again, supplies the colors and sizes those steps read. One Paint serves for measuring and
 * for drawing both texts.
 */
package com.tencent.mtt.browser.file.weiyun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.TextDrawUtils;
import com.tencent.mtt.browser.file.FileItemView;
import com.tencent.mtt.x86.R;

public class FileTypeItemView extends FileItemView<FileTypePage.FileTypeEntry> {
    private String countText;
    private String badgeText;
    /**
     * Shared by measuring and drawing; dispatchDraw sets its size and color before each text
     * because the count and the badge use different values.
     */
    private Paint paint;
    private int countTextX;
    private int countTextColor;
    private int badgeSize;
    private int badgeRightMargin;
    private int badgeTextSize;
    private int badgePadding;
    private Drawable badgeBackground;
    private int badgeWidth;
    private int badgeTextWidth;

    /**
     * Passes 1 to the base view and turns on the row arrow; countText stays null until setData, so
     * nothing extra is drawn before data is bound.
     */
    public FileTypeItemView(Context context) {
        super(context, 1);
        this.countText = null;
        this.badgeText = null;
        this.paint = new Paint();
        this.showArrow = true;
    }

    @Override
    public void setData(FileTypePage.FileTypeEntry fileTypeEntry) {
        super.setData(fileTypeEntry);
        setTitle(this.fileItem.title);
        int leftMargin = this.thumbLeftMargin;
        // The count starts where the title ends: the title width at the title text size plus the
        // thumb left margin. Example: a title 120 px wide with a 16 px margin puts the count at x
        // = 136.
        this.countTextX = TextDrawUtils.getTextWidth(this.fileItem.title, this.paint, this.titleTextSize) + leftMargin;
        // Built-in entries keep fileCount 0, so they show " (0)".
        this.countText = " (" + String.valueOf(this.fileItem.fileCount) + ")";
    }

    @Override
    protected void initResources() {
        super.initResources();
        this.countTextColor = SkinStrings.getColor(R.color.file_file_number_text);
        this.badgeSize = SkinStrings.getDimensionPixelSize(R.dimen.file_bottom_item_badge_size);
        this.badgeRightMargin = SkinStrings.getDimensionPixelOffset(R.dimen.file_find_good_view_padding_left);
        this.badgeBackground = SkinStrings.getDrawable(R.drawable.theme_icon_new_bkg_normal);
        this.badgeTextSize = SkinStrings.getDimensionPixelSize(R.dimen.file_category_text_size_14);
        this.badgePadding = SkinStrings.getDimensionPixelSize(R.dimen.file_badge_padding);
    }

    public void setBadgeCount(int count) {
        // Zero removes the badge; any other value is shown as its decimal text.
        if (count == 0) {
            this.badgeText = null;
        } else {
            this.badgeText = String.valueOf(count);
            this.badgeTextWidth = TextDrawUtils.getTextWidth(this.badgeText, this.paint, this.badgeTextSize);
            // Badge width is the text width plus padding on both sides, but never less than
            // badgeSize, so short counts get a square badge. Example: text 10 px and padding 4 px
            // give 18 px; with badgeSize 24 the width becomes 24.
            this.badgeWidth = this.badgeTextWidth + (this.badgePadding * 2);
            this.badgeWidth = Math.max(this.badgeWidth, this.badgeSize);
        }
        invalidate();
    }

    @Override
    public void switchSkin() {
        super.switchSkin();
        // Re-reads colors, sizes and the badge drawable so later draws use the new skin.
        initResources();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!TextUtils.isEmpty(this.countText)) {
            this.paint.setTextSize(this.titleTextSize);
            this.paint.setColor(this.countTextColor);
            // Vertically centers a box of the title text size within the row height.
            int height = (getHeight() - this.titleTextSize) / 2;
            TextDrawUtils.drawText(canvas, this.paint, this.countTextX, height, this.countText);
        }
        if (this.badgeText != null && this.badgeBackground != null) {
            this.paint.setColor(SkinStrings.getColor(R.color.msg_tips_btn_text_normal));
            this.paint.setTextSize(this.badgeTextSize);
            // Background and text are both centered on x = width - badgeRightMargin: each starts
            // half its own width to the left of that point.
            drawBadgeBackground(canvas, this.badgeBackground, (getWidth() - this.badgeRightMargin) - (this.badgeWidth / 2), (getHeight() - this.badgeSize) / 2);
            TextDrawUtils.drawText(canvas, this.paint, (getWidth() - this.badgeRightMargin) - (this.badgeTextWidth / 2), (getHeight() - this.badgeTextSize) / 2, this.badgeText);
        } else if (this.badgeBackground == null) {
        }
    }

    /**
     * Because setBadgeCount clamps badgeWidth to at least badgeSize, the first branch runs when
     * the two are equal and draws a square; a wider badge stretches the drawable horizontally at
     * badgeSize height. save and restore undo the translate so later drawing is unaffected.
     */
    private void drawBadgeBackground(Canvas canvas, Drawable drawable, int x, int y) {
        if (this.badgeWidth <= this.badgeSize) {
            canvas.save();
            canvas.translate(x, y);
            drawable.setBounds(0, 0, this.badgeSize, this.badgeSize);
            drawable.draw(canvas);
            canvas.restore();
            return;
        }
        canvas.save();
        canvas.translate(x, y);
        drawable.setBounds(0, 0, this.badgeWidth, this.badgeSize);
        drawable.draw(canvas);
        canvas.restore();
    }
}
