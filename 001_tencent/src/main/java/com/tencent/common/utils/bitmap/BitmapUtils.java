package com.tencent.common.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Bitmap checks. */
public class BitmapUtils {

    /**
     * True for a light picture (mean brightness over a sample grid above the middle), on which
     * dark text reads well.
     */
    public static boolean isHighlightWallPaper(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        long sum = 0;
        int n = 0;
        for (int y = h / 20; y < h; y += Math.max(1, h / 10)) {
            for (int x = w / 20; x < w; x += Math.max(1, w / 10)) {
                int c = bitmap.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                n++;
            }
        }
        return n > 0 && sum / n > 128;
    }

    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
