package com.tencent.mtt.external.reader.support;

import com.tencent.mtt.base.utils.FileTypeUtils;

/**
 * Which files the reader shows straight from their address instead of a download.
 */
public class ReaderSupport {
    public static boolean canOpen(String fileName, String url, String mimeType) {
        return FileTypeUtils.isReaderFile(fileName, mimeType);
    }
}
