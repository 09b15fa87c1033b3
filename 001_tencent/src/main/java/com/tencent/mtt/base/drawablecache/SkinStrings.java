package com.tencent.mtt.base.drawablecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Resource lookups for the UI. Strings, colours, dimensions, drawables and bitmaps are read
 * through the current skin (SkinManager.getCurrentSkin()), with the app's resources as the
 * default: colours, drawables and bitmaps a skin has come from the skin.
 */
public class SkinStrings {

    /** The current skin where it is not the app's own resources; else null. */
    private static BitmapProvider skin() {
        BitmapProvider skin = BrowserEngine.getInstance().getSkinManager().getCurrentSkin();
        return skin != null && !skin.isResourceBacked() ? skin : null;
    }

    public static Resources getResources() {
        return BrowserEngine.getInstance().getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int getInteger(int id) {
        return getResources().getInteger(id);
    }

    public static int getColor(int id) {
        BitmapProvider skin = skin();
        if (skin != null) {
            return skin.getColor(id);
        }
        return getResources().getColor(id);
    }

    /** The alpha (0..255) of a colour resource. */
    public static int getAlpha(int id) {
        return Color.alpha(getColor(id));
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return getResources().getDimensionPixelOffset(id);
    }

    /** Null where there is no such drawable. */
    public static Drawable getDrawable(int id) {
        BitmapProvider skin = skin();
        if (skin != null) {
            return skin.getDrawable(id);
        }
        try {
            return getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** A drawable by its resource name ("theme_..."); null where there is none of that name. */
    public static Drawable getDrawable(String name) {
        Resources res = getResources();
        int id = res.getIdentifier(name, "drawable", BrowserEngine.getInstance().getContext().getPackageName());
        return id == 0 ? null : getDrawable(id);
    }

    /** Null where the id names no bitmap. */
    public static Bitmap getBitmap(int id) {
        BitmapProvider skin = skin();
        if (skin != null) {
            return skin.getBitmapById(id);
        }
        return BitmapFactory.decodeResource(getResources(), id);
    }

    public static Bitmap getBitmap(int id, boolean forceKey) {
        return getBitmap(id);
    }

    /** The bitmap scaled to width x height; null where the id names no bitmap. */
    public static Bitmap getBitmap(int id, int width, int height) {
        Bitmap bitmap = getBitmap(id);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The skin's own bitmap for the id, or null where there is none. */
    public static Bitmap loadBitmap(int id) {
        return getBitmap(id);
    }

    /** The text of a string resource, styling dropped. */
    public static String getText(int id) {
        return getResources().getText(id).toString();
    }
}
