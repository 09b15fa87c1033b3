package com.tencent.mtt.base.account;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Account head images: a round avatar of a given size from the head bitmap.
 */
public class AccountBitmapUtils {

    /** A round size x size copy of the head image; null without one. */
    public static Bitmap createAvatarBitmap(Bitmap head, int size) {
        if (head == null || size <= 0)
            return null;
        Bitmap scaled = Bitmap.createScaledBitmap(head, size, size, true);
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
