package com.tencent.mtt.browser.file;

import java.util.ArrayList;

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
    /** The index row's id, 0 when the file is not indexed. */
    public int fileId;
    /** A shown name and a second line where they differ from the file name. */
    public String title;
    public String description;
    /** The folder the row stands for when it heads a group of files. */
    public String parentPath;
    /** Where the file came from (an app's folder name), or null. */
    public String sourceType;
    /** Put before the path in the row's state key. */
    public String keyPrefix = "";
    /** false: the row cannot be selected for edits. */
    public boolean editable = true;
    /** What a click on the row opens: a FilePageParam, a Bundle of arguments or a video record. */
    public Object extra;
    /** A folder's entries when they were read with it, else null. */
    public ArrayList<FSFileInfo> children;

    @Override
    public boolean equals(Object o) {
        return o instanceof FSFileInfo && filePath != null && filePath.equals(((FSFileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
