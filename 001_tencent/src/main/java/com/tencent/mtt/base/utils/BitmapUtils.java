package com.tencent.mtt.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Bitmap decoding helpers.
 */
public class BitmapUtils {

    /**
     * Decodes the stream in the given pixel format; webp tells that the data is WebP, which the
     * platform decoder reads like any other format. null when the data is no image.
     */
    public static Bitmap decodeStream(InputStream in, Bitmap.Config config, boolean webp) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeStream(in, null, options);
    }
}
