/*
 * Resources are matched by the app resource's entry name. A package skin looks up
 * drawable/NAME.png in its zip on every call. The wallpaper skin answers only the two background
 * names. Anything the skin lacks falls back to the app's own resources. Colours come from the
 * colors map, which SkinLoader.loadSkin fills. Drawables made from skin pictures are cached
 * through BitmapProvider; bitmaps are not cached.
 */
package com.tencent.mtt.base.drawablecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.base.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A skin read from an installed skin package (path), or, with no path, the custom wallpaper: its
 * picture is the page background "theme_func_content_image_bkg_normal" and the browser content
 * background "theme_browser_content_image_bkg_normal" (the bitmap given, else the saved file).
 * What the skin does not have comes from the app's resources.
 */
public class ApkSkin extends BitmapProvider {
    static final String WALLPAPER = "theme_func_content_image_bkg_normal";

    final String path;
    /**
     * Keyed by colour resource entry name. The map is empty until SkinLoader.loadSkin has read
     * colors.properties, so until then every colour is the app's own.
     */
    final Map<String, Integer> colors = new HashMap<String, Integer>();
    /**
     * Used only when path is null. It is set by setBitmap or decoded once from the saved wallpaper
     * file, and then kept.
     */
    private Bitmap bitmap;

    public ApkSkin(Context context, String path) {
        // The name starts null; SkinLoader.loadSkin sets it from skin.properties.
        super(context, null);
        this.path = path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Drawable getDrawable() {
        Bitmap b = loadBitmap(WALLPAPER);
        return b == null ? null : new BitmapDrawable(context.getResources(), b);
    }

    @Override
    public int getColor(int resourceId) {
        // An id with no entry name gives a null key, which never matches, so the colour comes from
        // the app's resources.
        Integer color = colors.get(entryName(resourceId));
        return color != null ? color : context.getResources().getColor(resourceId);
    }

    @Override
    public Drawable getDrawable(int resourceId) {
        return loadDrawable(resourceId, false);
    }

    @Override
    public Drawable loadDrawable(int id, boolean forceKey) {
        // Only drawables made from the skin's own pictures are cached. For an id the skin lacks,
        // every call opens the zip again before falling back to the app's resource.
        Drawable d = getCachedDrawable(id);
        if (d != null) {
            return d;
        }
        Bitmap b = loadBitmap(entryName(id));
        if (b != null) {
            d = new BitmapDrawable(context.getResources(), b);
            cacheDrawable(id, d);
            return d;
        }
        try {
            return context.getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    public Bitmap getBitmapOptions(int resId, BitmapFactory.Options options) {
        return getBitmapFlagged(resId, options, false);
    }

    @Override
    public Bitmap getBitmapFlagged(int resId, BitmapFactory.Options options, boolean forceKey) {
        // The options reach only the fallback decode. A picture from the skin is decoded with
        // default settings.
        Bitmap b = loadBitmap(entryName(resId));
        return b != null ? b : BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    @Override
    public Bitmap getBitmapById(int resId) {
        return getBitmapOptions(resId, null);
    }

    @Override
    public int getResourceId(String resourceName, String type) {
        // The id is looked up in the app's own package, never in the skin.
        return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
    }

    /**
     * This returns null for an id the app's resources do not know, so loadBitmap skips the skin
     * for it.
     */
    private String entryName(int id) {
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The skin's own picture of that name, or null. */
    private Bitmap loadBitmap(String name) {
        if (name == null) {
            return null;
        }
        if (path == null) {
            // Both background names get the same bitmap. Any other name returns null and falls
            // back to the app's resources.
            if (!WALLPAPER.equals(name) && !"theme_browser_content_image_bkg_normal".equals(name)) {
                return null;
            }
            if (bitmap == null) {
                // For example, WALLPAPER.png is read from the wallpaper folder. If that file is
                // missing, the bitmap stays null and the next call looks for it again.
                File saved = new File(AppUtils.getWallpaperDir(), WALLPAPER + ".png");
                bitmap = saved.isFile() ? BitmapFactory.decodeFile(saved.getPath()) : null;
            }
            return bitmap;
        }
        // The zip is opened and closed on each lookup. A missing entry or an IOException gives
        // null, so the caller uses the app's resource.
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
            ZipEntry entry = zip.getEntry("drawable/" + name + ".png");
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
