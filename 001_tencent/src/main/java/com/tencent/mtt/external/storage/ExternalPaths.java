package com.tencent.mtt.external.storage;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, ending with a separator.
 */
public class ExternalPaths {
    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "browser" + File.separator;
}
