package com.tencent.mtt.base.utils;

import java.io.File;

/**
 * Where a camera capture for a web page's file input is written.
 */
public class ImageCaptureUtils {

    /** The capture file in the app's pictures folder (it exists only after a capture). */
    public static File getCapturedImageFile() {
        return new File(AppUtils.getImageSaveDir(), "capture.jpg");
    }
}
