/*
 * Image cache for video thumbnails that falls back to disk. On a miss, its loader reads the saved
 * picture bytes, stores them in the cache and returns the bitmap, while putBitmap also writes the
 * cached bytes to disk on a background executor.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.common.imagecache.CachedImage;
import com.tencent.common.imagecache.imagepipeline.loader.BitmapLoader;
import com.tencent.mtt.base.ui.image.ImageCacheManager;
import com.tencent.mtt.video.browser.export.db.VideoFileUtils;
import com.tencent.mtt.x86.BackgroundExecutor;

public class VideoThumbnailCache extends ImageCacheManager
{
	public VideoThumbnailCache(Context context)
	{
		super(context);
		setBitmapLoader(new BitmapLoader(){

			@Override
			public Bitmap loadBitmap(String key, String url) {
				byte[] bmp = VideoFileUtils.loadVideoPicFromDisk(key, false);
				if (bmp != null)
				{
					cache.put(key, bmp);
				}
				// Reads back from the cache even when the disk gave nothing, so null means neither
				// the disk nor the cache had the key.
				CachedImage resource = cache.get(key);
				return resource != null ? resource.getBitmap() : null;
			}});
	}
	
	@Override
	public void putBitmap(final String key, Bitmap bmp)
	{
		super.putBitmap(key, bmp);
		BackgroundExecutor.getInstance().execute(new Runnable()
		{
		@Override
		public void run(){
		try
		{
		  // The bytes come from the cache after super.putBitmap has stored them, and are written
		  // later on a background thread; any exception is dropped.
		  VideoFileUtils.saveVideoPicFile(key, cache.getBytes(key));
		}
		  catch (Exception e){}
		}});
	}
}
