package com.tencent.mtt.browser.file;

/**
 * One file or folder as the file manager lists it.
 */
public class FSFileInfo {
    public String filePath;
    public String fileName;
    public String folderPath;
    public boolean isDirectory;
    public long size;
    public long modifiedDate;
    public int subFileCount;

    @Override
    public boolean equals(Object o) {
        return o instanceof FSFileInfo && filePath != null && filePath.equals(((FSFileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
