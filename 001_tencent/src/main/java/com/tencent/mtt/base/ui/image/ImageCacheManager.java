/*
 * Shows an image for a URL. The default skin drawable goes up at once. A background task then asks
 * the optional BitmapLoader first and, failing that, fetches http(s) URLs through a static
 * ImageLoader. The fetched bitmap's PNG bytes go into a static cache shared by every instance.
 * Each result reaches the screen through show, which posts to the main thread and drops any result
 * whose URL is no longer the view's current one.
 */
package com.tencent.mtt.base.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.common.imagecache.CachedImage;
import com.tencent.common.imagecache.ImageLoader;
import com.tencent.common.imagecache.imagepipeline.callback.ImageLoadCallback;
import com.tencent.common.imagecache.imagepipeline.loader.BitmapLoader;
import com.tencent.common.imagecache.imagepipeline.result.ImageResult;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.x86.BackgroundExecutor;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * An image view that shows the image of a URL through a shared byte cache: the bitmap loader is
 * asked first, then the image is fetched and put in the cache. Until then the default image shows.
 */
public class ImageCacheManager extends QBImageView
{
	/** Encoded images by key, shared by all views. */
	public static class ImageCache
	{
		private final HashMap<String, byte[]> images = new HashMap<String, byte[]>();

		/**
		 * These methods are synchronized because puts come from loader callbacks off the main
		 * thread. A second put under the same key replaces the first.
		 */
		public synchronized void put(String key, byte[] bytes)
		{
			images.put(key, bytes);
		}

		public synchronized CachedImage get(String key)
		{
			byte[] bytes = images.get(key);
			// Each call wraps the stored bytes in a new CachedImage, and an absent key gives null.
			return bytes != null ? new CachedImage(bytes) : null;
		}

		public synchronized byte[] getBytes(String key)
		{
			return images.get(key);
		}
	}

	protected static final ImageCache cache = new ImageCache();

	public static ImageCache getSharedCache()
	{
		return cache;
	}
	private static final ImageLoader loader = new ImageLoader();

	private BitmapLoader bitmapLoader;
	private int defaultImageId;
	private String url;

	public ImageCacheManager(Context context)
	{
		super(context);
	}

	public void setBitmapLoader(BitmapLoader bitmapLoader)
	{
		this.bitmapLoader = bitmapLoader;
	}

	public void setDefaultImage(int id)
	{
		defaultImageId = id;
		setImageDrawable(SkinStrings.getDrawable(id));
	}

	public void putBitmap(String key, Bitmap bmp)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// When called from setImageUrl, the key is the image URL itself.
		cache.put(key, out.toByteArray());
	}

	public void setImageUrl(final String imageUrl)
	{
		url = imageUrl;
		// An id of zero means no default image was set, so the view keeps whatever it showed
		// before.
		if (defaultImageId != 0)
			setImageDrawable(SkinStrings.getDrawable(defaultImageId));
		if (TextUtils.isEmpty(imageUrl))
			return;
		final Handler main = new Handler(Looper.getMainLooper());
		BackgroundExecutor.getInstance().execute(new Runnable()
		{
			public void run()
			{
				Bitmap bmp = bitmapLoader != null ? bitmapLoader.loadBitmap(imageUrl, imageUrl) : null;
				if (bmp != null)
				{
					show(main, imageUrl, bmp);
					return;
				}
				if (!imageUrl.startsWith("http"))
					return;
				loader.loadImage(imageUrl, new ImageLoadCallback()
				{
					public void onImageLoaded(ImageResult result, String loaded, boolean timeout)
					{
						Bitmap loadedBmp = (Bitmap) result.getContent();
						putBitmap(imageUrl, loadedBmp);
						show(main, imageUrl, loadedBmp);
					}
				});
			}
		});
	}

	void show(Handler main, final String imageUrl, final Bitmap bmp)
	{
		main.post(new Runnable()
		{
			public void run()
			{
				// Later setImageUrl calls replace url, so only the newest request's bitmap is
				// shown, even if an older load finishes last.
				if (imageUrl.equals(url))
					setImageBitmap(bmp);
			}
		});
	}
}
