package com.tencent.common.imagecache.imagepipeline.callback;

import com.tencent.common.imagecache.imagepipeline.result.ImageResult;

/**
 * Told when an image the loader was asked for has loaded (on the loader's thread).
 */
public abstract class ImageLoadCallback {
    public void onImageLoaded(ImageResult result, String url, boolean timeout) {
    }
}
