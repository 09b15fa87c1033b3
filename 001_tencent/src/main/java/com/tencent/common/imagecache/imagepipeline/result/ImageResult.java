package com.tencent.common.imagecache.imagepipeline.result;

/**
 * A loaded image: its content (the decoded Bitmap).
 */
public class ImageResult {
    private final Object content;

    public ImageResult(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
