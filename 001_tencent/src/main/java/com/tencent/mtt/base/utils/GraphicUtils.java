package com.tencent.mtt.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Small drawing helpers.
 */
public class GraphicUtils {

    /**
     * True when the colour is light enough that dark text or icons read best on it.
     */
    public static boolean isLightColor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance >= 160;
    }

    /**
     * Draws the part src of the bitmap into the part dst of the canvas, filtered when asked.
     */
    public static void drawBitmap(Canvas canvas, Paint paint, Rect src, Rect dst, Bitmap bitmap, boolean filter) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        paint.setFilterBitmap(filter);
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
