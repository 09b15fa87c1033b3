package com.tencent.mtt.browser.file.weiyun;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the digest (hex) of the cloud file-category list last received, so the "fm" servant is
 * asked for the list only when it changed.
 */
public class FileTypeConfig {
    private final SharedPreferences mPrefs;

    public FileTypeConfig(Context context) {
        mPrefs = context.getSharedPreferences("weiyun_file_type", Context.MODE_PRIVATE);
    }

    public String getCachedFileType() {
        return mPrefs.getString("cached_file_type", null);
    }

    public void setCachedFileType(String hex) {
        mPrefs.edit().putString("cached_file_type", hex).apply();
    }
}
