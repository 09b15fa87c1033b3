package com.tencent.mtt.browser.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One file or folder as the file manager lists it.
 */
public class FSFileInfo implements Parcelable {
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

    public FSFileInfo() {
    }

    /** A file handed to another window carries its path, name, kind, size, date, index id and title. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(filePath);
        out.writeString(fileName);
        out.writeString(folderPath);
        out.writeInt(isDirectory ? 1 : 0);
        out.writeLong(size);
        out.writeLong(modifiedDate);
        out.writeInt(fileId);
        out.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FSFileInfo> CREATOR = new Parcelable.Creator<FSFileInfo>() {
        @Override
        public FSFileInfo createFromParcel(Parcel in) {
            FSFileInfo info = new FSFileInfo();
            info.filePath = in.readString();
            info.fileName = in.readString();
            info.folderPath = in.readString();
            info.isDirectory = in.readInt() != 0;
            info.size = in.readLong();
            info.modifiedDate = in.readLong();
            info.fileId = in.readInt();
            info.title = in.readString();
            return info;
        }

        @Override
        public FSFileInfo[] newArray(int size) {
            return new FSFileInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof FSFileInfo && filePath != null && filePath.equals(((FSFileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
