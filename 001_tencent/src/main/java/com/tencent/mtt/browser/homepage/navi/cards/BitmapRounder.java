package com.tencent.mtt.browser.homepage.navi.cards;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Round copies of card icons.
 */
public class BitmapRounder
{
	/** A new bitmap of the same size with the icon cut to a circle, or null when out of memory. */
	public static Bitmap toRound(Bitmap src)
	{
		try
		{
			int w = src.getWidth();
			int h = src.getHeight();
			Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(out).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
			return out;
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}
}
