package com.tencent.mtt.base.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Measures and draws single-line text by its top edge. */
public class TextDrawUtils {

    /** The width in pixels of text drawn at textSize. */
    public static int getTextWidth(String text, Paint paint, int textSize) {
        if (text == null) {
            return 0;
        }
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }

    /** Draws text with its left edge at x and its top edge at top, in the paint's size and colour. */
    public static void drawText(Canvas canvas, Paint paint, int x, int top, String text) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, top - fm.ascent, paint);
    }
}
