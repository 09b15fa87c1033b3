/*
 * Draws one rectangle cut out of a larger bitmap resource. setSource stores the Resources and a
 * Placement, scaling the Placement's rectangle in place by display density divided by 3. draw
 * fetches the source bitmap through SpriteCache's strong map, keyed by the Placement's resId, and
 * stretches the rectangle over the drawable's bounds. renderBitmap instead draws the drawable into
 * a new bitmap of the rectangle's size and caches it weakly under the drawable's own resId. Until
 * setSource has supplied a Placement, the intrinsic sizes are -1, renderBitmap returns null and
 * draw paints nothing.
 */
package com.tencent.mtt.base.drawablecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.browser.engine.BrowserEngine;

public class BitmapResDrawable extends Drawable {
    
    
    /**
     * Names a source image and a rectangle inside it. setSource rescales x, y, width and height on
     * the object itself, so an instance is scaled again each time it is passed in.
     */
    public static class Placement {
        public Placement(int resId, int x, int y, int width, int height) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
        public int resId;
        public int x;
        public int y;
        public int width;
        public int height;
    }
    
    /**
     * Stays 0 until setSource runs with both arguments non-null.
     */
    private float scale = 0f;
    private Resources resources;
    /**
     * Key for the weakly cached rendered bitmap. It is kept apart from region.resId, which names
     * the source image.
     */
    private int resId;
    private Placement region;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    public BitmapResDrawable(int resId) {
        
        this.resId = resId;
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }
    @Override
    public int getIntrinsicHeight()
    {
        // -1 tells the framework there is no intrinsic size, which is the answer before setSource
        // supplies a region.
        if(region != null) {
            return region.height;
        }
        return -1;
    }
    @Override
    public int getIntrinsicWidth()
    {
        if(region != null) {
            return region.width;
        }
        return -1;
    }
    
    private boolean isUsable(Bitmap bitmap) {
        return (bitmap != null) && !bitmap.isRecycled(); 
    }

    public Bitmap renderBitmap() {
        if(region == null) {
            return null;
        }
        // A rendered copy is reused while some other holder keeps it alive. Otherwise a new copy
        // is drawn below.
        Bitmap bitmap = SpriteCache.getWeakBitmap(resId);
        if(bitmap == null || bitmap.isRecycled()) {
            
            long start = System.currentTimeMillis();
            
            int width = region.width;
            int height = region.height;

            Canvas canvas = null;
            try {
                // If creation throws an Exception, for example when a scaled width or height is 0,
                // bitmap stays null and null is returned.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            } catch(Exception e) {

            }

            if(bitmap != null) {
                Rect sourceRect = new Rect(0, 0, region.width, region.height);
                canvas = new Canvas(bitmap);
                // Sets the bounds to the region's size so draw fills exactly the new bitmap. These
                // bounds stay in place for later draws of this drawable.
                setBounds(sourceRect);
                draw(canvas);
                
                SpriteCache.putWeakBitmap(resId, bitmap);
            }
            return bitmap;
            
        }
        else {
            return bitmap;
        }
    }
    private Bitmap loadResourceBitmap() {
        if(region == null) {
            return null;
        }
        // Keyed by the source image, so drawables cut from the same atlas share one loaded bitmap.
        Bitmap bitmap = SpriteCache.getBitmap(region.resId);
        if(!isUsable(bitmap) && region.resId != 0) {
            long start = System.currentTimeMillis();
            Drawable d;
            try
            {
                d = resources.getDrawable(region.resId);
            }
            catch (OutOfMemoryError e1)
            {
                // On the first out-of-memory error a toast is shown and the load is tried once
                // more. A second failure gives null.
                BrowserEngine.getInstance().showToast(R.string.image_out_of_memory);
                // retry once
                try
                {
                    d = resources.getDrawable(region.resId);
                }
                catch (OutOfMemoryError e2)
                {
                    return null;
                }                
            }
            catch (Resources.NotFoundException e)
            {
                return null;
            }
            // Only a BitmapDrawable can supply pixels. Any other drawable type for that id ends in
            // null.
            if (d == null || !(d instanceof BitmapDrawable)) {
                return null;
            }
            bitmap = ((BitmapDrawable)d).getBitmap();
            
            if(bitmap != null) {
                SpriteCache.putBitmap(region.resId, bitmap);
            }
            return bitmap;
        }else {
            return bitmap;
        }
    }
    public void setSource(Resources resources, Placement region) {
        this.resources = resources;
        this.region = region;
        
        if (region != null && this.resources != null) {
            // Treats density 3.0 as the scale of the stored rectangles. Example: at density 2.0
            // the scale is 0.667, so x 124 becomes 82 and a width of 96 becomes 64. At 3.0 nothing
            // changes.
            this.scale = resources.getDisplayMetrics().density / 3.0f;
            region.x = (int) (region.x * scale);
            region.y = (int) (region.y * scale);
            region.height = (int) (region.height * scale);
            region.width = (int) (region.width * scale);
        }
    }
    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);
    }
    @Override
    public void setBounds(Rect r)
    {
        super.setBounds(r);
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (region == null) {
            return;
        }
                Bitmap bitmap = loadResourceBitmap();
                if (bitmap != null) {
                    // Gravity.FILL makes dstRect cover all of the current bounds, so the region is
                    // stretched to any bound size.
                    Gravity.apply(Gravity.FILL, region.width, region.height, getBounds(), dstRect);
                    // Source rectangle in the atlas bitmap's pixels, built from the already scaled
                    // region.
                    srcRect.set(region.x,  region.y, region.x + region.width, region.y + region.height);
                    canvas.drawBitmap(bitmap, 
                            srcRect, 
                            dstRect, 
                            paint);
                }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the pixels are, since regions may hold transparent
        // areas.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public void setAlpha(int alpha) {
        // Redraws only when the alpha really changes.
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

}
