package com.tencent.mtt.base.drawablecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * One skin: where the UI's drawables, bitmaps and colours come from. A skin has a name, a
 * background type (1 light image, 2 other), a version and a title; the app's own resources are
 * the default skin (ResourceBitmapProvider), a skin package or a custom wallpaper the others
 * (ApkSkin).
 */
public abstract class BitmapProvider {
    protected Context context;
    private String name;
    private int bgType;
    protected int version;
    protected String displayTitle;
    private final SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();

    public BitmapProvider(Context context, String skinId) {
        this.context = context;
        this.name = skinId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public int getVersion() {
        return version;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    /** True for a skin that replaces the app's own look (a package or an image). */
    public boolean hasSkin() {
        return !isResourceBacked();
    }

    /** The skin's own picture (its wallpaper or preview); null where it has none. */
    public Drawable getDrawable() {
        return null;
    }

    public boolean isCacheable() {
        return true;
    }

    public boolean isResourceBacked() {
        return false;
    }

    /** A drawable this provider has already made for the id, or null. */
    protected Drawable getCachedDrawable(int id) {
        return isCacheable() ? drawableCache.get(id) : null;
    }

    protected void cacheDrawable(int id, Drawable drawable) {
        if (isCacheable() && drawable != null) {
            drawableCache.put(id, drawable);
        }
    }

    public abstract Bitmap getBitmapOptions(int resId, BitmapFactory.Options options);

    public abstract Bitmap getBitmapFlagged(int resId, BitmapFactory.Options options, boolean forceKey);

    public abstract Bitmap getBitmapById(int resId);

    public abstract Drawable getDrawable(int resourceId);

    public abstract int getColor(int resourceId);

    public abstract Drawable loadDrawable(int id, boolean forceKey);

    public abstract int getResourceId(String resourceName, String type);
}
