/*
 * Serves bitmaps, drawables and colors straight from the application's Resources, and registers
 * itself with SkinLoader when built. A bitmap request first resolves a drawable. A BitmapDrawable
 * hands over its bitmap, a BitmapResDrawable renders its region into a new bitmap, and any other
 * result gives null. Lookup failures are swallowed and come back as null or 0.
 */
package com.tencent.mtt.base.drawablecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ResourceBitmapProvider extends BitmapProvider {
    
    private Resources resources;

    public ResourceBitmapProvider(Context context, String skinId) {
        super(context, skinId);
        this.resources = context.getResources();
    	SkinLoader.register(context, this);
    }
    
    @Override
    public boolean isCacheable()
    {
    	return false;
    }
    
    @Override
    public boolean isResourceBacked()
    {
    	return true;
    }
    
    @Override
    public Bitmap getBitmapOptions(int resId, BitmapFactory.Options options) {
    	return getBitmapFlagged(resId, options, false);
    }
    
    @Override
    public Bitmap getBitmapFlagged(int resId, BitmapFactory.Options options, boolean forceKey)
    {
    	Bitmap bitmap = null;
    	// The options and forceKey arguments are not used. The drawable's type alone decides how
    	// the bitmap is obtained.
    	Drawable d = getDrawable(resId);
    	if (d instanceof BitmapDrawable)
    	{
    		bitmap = ((BitmapDrawable)d).getBitmap();
    	}
    	else if (d instanceof BitmapResDrawable) {
    	    // Produces a bitmap of the region's own size. It comes from the weak SpriteCache map
    	    // when a live copy exists.
    	    bitmap = ((BitmapResDrawable) d).renderBitmap();
    	}
    	return bitmap;
    }
    
    @Override
    public Bitmap getBitmapById(int resId)  {
    	return getBitmapOptions(resId, null);
    }

	@Override
	public Drawable getDrawable(int resourceId) {
		return loadDrawable(resourceId, false);
	}

	@Override
	public int getColor(int resourceId) {
		return loadColor(resourceId, false);
	}

    public int loadColor(int resId, boolean forceKey) {
    	try {
    		// A missing or invalid id returns 0, which reads as fully transparent black and cannot
    		// be told apart from a real color of that value.
    		return this.resources.getColor(resId);
    	} catch (IllegalArgumentException e) {
    	} catch (Resources.NotFoundException e) {
    	} catch (Exception e){}
    	return 0;
    }
    
    @Override
    public Drawable loadDrawable(int id, boolean forceKey) {
        try {
        	Drawable dr = null;
        	if(dr==null) {
        		// A cached drawable for the id is returned before Resources is asked.
        		dr = getCachedDrawable(id);
        		if(dr != null) {
        			return dr;
        		}
        	}
            dr = resources.getDrawable(id);
            // A ColorDrawable is dropped and null is returned. Color resources must be read
            // through getColor instead.
            if(dr != null && !(dr instanceof ColorDrawable)) {
            	return dr;
            }
   
        } catch (IllegalArgumentException e) {
        } catch (Resources.NotFoundException e) {
        } catch (Exception e){}
        return null;
    }

	@Override
	public int getResourceId(String resourceName, String type) {
		// Resolves names against a fixed package name rather than the context's own package.
		return resources.getIdentifier(resourceName, type, "com.tencent.mtt.x86");
	}
}
