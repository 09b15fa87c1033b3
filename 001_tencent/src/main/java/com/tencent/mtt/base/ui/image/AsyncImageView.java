/*
 * Loads an image by URL through the browser engine's image loader and scales it when both sides of
 * an image size are set. It shows the result on the main thread only if that URL is still the one
 * last requested. prepare resets the view between uses.
 */
package com.tencent.mtt.base.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.imagecache.imagepipeline.callback.ImageLoadCallback;
import com.tencent.common.imagecache.imagepipeline.result.ImageResult;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;

/**
 * An image view that loads its image from a URL through the app's image loader, scaled to the
 * image size set.
 */
public class AsyncImageView extends QBImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int imageWidth;
    private int imageHeight;
    /**
     * The URL last requested. A load whose URL no longer matches is dropped, and after prepare
     * sets it to null every pending load is dropped.
     */
    private String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    /** Clears what the view showed, ready for a new image. */
    public void prepare() {
        url = null;
        setImageDrawable(null);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setUrl(final String url) {
        this.url = url;
        BrowserEngine.getInstance().getImageLoader().loadImage(url, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(ImageResult result, final String loaded, boolean timeout) {
                Bitmap bitmap = (Bitmap) result.getContent();
                // Scaling happens only when both sides are positive, so setImageSize(0, 120) keeps
                // the bitmap at its own size.
                if (imageWidth > 0 && imageHeight > 0)
                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
                final Bitmap shown = bitmap;
                // The view must be changed on the main thread, so the bitmap is posted to the main
                // looper and checked against the current URL there.
                handler.post(new Runnable() {
                    public void run() {
                        if (loaded.equals(AsyncImageView.this.url))
                            setImageBitmap(shown);
                    }
                });
            }
        });
    }
}
