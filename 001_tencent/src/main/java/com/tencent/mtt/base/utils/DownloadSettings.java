package com.tencent.mtt.base.utils;

/**
 * Download settings kept in memory for the download code.
 */
public class DownloadSettings {
    /** Which storage downloads go to (the "setting_download_key" setting). */
    public static int downloadKey = 0;
}
