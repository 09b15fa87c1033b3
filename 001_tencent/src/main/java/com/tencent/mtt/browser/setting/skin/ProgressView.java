/*
 * Draws a horizontal progress bar from the fields of a ProgressModel: a white rounded rectangle
 * across the whole view, then a filled rounded bar over it whose width is progress divided by
 * total.
 */
package com.tencent.mtt.browser.setting.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ProgressView extends View
{
    public ProgressModel model = null;
    private Paint progressPaint = new Paint();
    private Paint backgroundPaint;

    public ProgressView(Context context)
    {
        super(context);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(-14382094);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(-1);
    }

    @Override
    public void draw(Canvas canvas)
    {
        RectF backgroundRect = new RectF(0.0F, 0.0F, getWidth(), getHeight());
        canvas.drawRoundRect(backgroundRect, 5.0F, 5.0F, this.backgroundPaint);
        if (this.model.total > 0L)
        {
            // The bar sits 1 pixel inside the background on every side. For example, width 200,
            // progress 50 and total 100 give a right edge of 99. The bar is skipped while total is
            // 0 or less, which also keeps the division away from zero.
            RectF progressRect = new RectF(1 + 0.0F, 1 + 0.0F, (getWidth() * this.model.progress) / this.model.total - 1L, -1 + getHeight());
            canvas.drawRoundRect(progressRect, 5.0F, 5.0F, this.progressPaint);
        }
        super.draw(canvas);
    }
}
