package com.tencent.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image held in the cache as its encoded bytes; getBitmap decodes them.
 */
public class CachedImage
{
	private final byte[] bytes;

	public CachedImage(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public Bitmap getBitmap()
	{
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
