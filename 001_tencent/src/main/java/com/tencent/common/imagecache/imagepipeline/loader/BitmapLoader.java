package com.tencent.common.imagecache.imagepipeline.loader;

import android.graphics.Bitmap;

/**
 * Gives the bitmap for a key before the image is fetched by its URL; null when it has none.
 */
public interface BitmapLoader
{
	Bitmap loadBitmap(String key, String url);
}
