package com.tencent.mtt.browser.file;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Describes one page of the file manager (window 105). pageType is the page kind given to the
 * constructor (0 home, 1 folder, 2 cloud, 3 documents/media, 4 archive entry, 5 volume chooser,
 * 6 movie sub-list, 7 folder choice, 8 search, 9 QQ files, 10 WeChat files); dataSource is how
 * the page shows its data (0 home/card, 1 list view, 2 card list, 3 cloud new folder, 4 file list
 * page); contentType is what it lists (home grid: 1 apk, 2 photo, 3 video, 4 music, 5 document,
 * 6 archive, 7 clearable list, 9 web page, 10 other).
 */
public class FilePageParam implements Parcelable {

    /**
     * What a host page hands to the file manager to hear of its picks.
     */
    public interface PageListener {
    }

    public byte pageType;
    public byte dataSource;
    public byte contentType;
    public String title;
    public String path;
    public String folderPath;
    public Bundle extras;
    public Bundle pageBundle;
    public int index;
    public boolean persistent;
    public boolean createDir;
    public boolean animate = true;
    public boolean editable;
    public boolean selectable;
    public boolean sortable;
    public boolean browsable;
    public boolean showTitleBar;
    public boolean showToolBar;
    public boolean enablePreload;
    public boolean showCount = true;
    public boolean allowSelect = true;
    public boolean ascending;
    public boolean fromExternal;
    public boolean sharable = true;
    public boolean multiSelectable = true;

    public FilePageParam(byte pageType) {
        this.pageType = pageType;
    }

    /**
     * The FileStore type that holds the files of a home-grid content type.
     */
    public static byte getFileType(byte contentType) {
        switch (contentType) {
            case 9:
                return 7;
            case 10:
                return 8;
            default:
                return contentType;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilePageParam)) {
            return false;
        }
        FilePageParam other = (FilePageParam) o;
        return pageType == other.pageType && dataSource == other.dataSource && contentType == other.contentType
                && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return pageType * 31 * 31 + dataSource * 31 + contentType + (path == null ? 0 : path.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(pageType);
        out.writeByte(dataSource);
        out.writeByte(contentType);
        out.writeString(title);
        out.writeString(path);
        out.writeString(folderPath);
        out.writeBundle(extras);
        out.writeBundle(pageBundle);
        out.writeInt(index);
        out.writeBooleanArray(new boolean[]{persistent, createDir, animate, editable, selectable, sortable, browsable,
                showTitleBar, showToolBar, enablePreload, showCount, allowSelect, ascending, fromExternal, sharable,
                multiSelectable});
    }

    public static final Creator<FilePageParam> CREATOR = new Creator<FilePageParam>() {
        @Override
        public FilePageParam createFromParcel(Parcel in) {
            FilePageParam param = new FilePageParam(in.readByte());
            param.dataSource = in.readByte();
            param.contentType = in.readByte();
            param.title = in.readString();
            param.path = in.readString();
            param.folderPath = in.readString();
            param.extras = in.readBundle(FilePageParam.class.getClassLoader());
            param.pageBundle = in.readBundle(FilePageParam.class.getClassLoader());
            param.index = in.readInt();
            boolean[] b = new boolean[16];
            in.readBooleanArray(b);
            param.persistent = b[0];
            param.createDir = b[1];
            param.animate = b[2];
            param.editable = b[3];
            param.selectable = b[4];
            param.sortable = b[5];
            param.browsable = b[6];
            param.showTitleBar = b[7];
            param.showToolBar = b[8];
            param.enablePreload = b[9];
            param.showCount = b[10];
            param.allowSelect = b[11];
            param.ascending = b[12];
            param.fromExternal = b[13];
            param.sharable = b[14];
            param.multiSelectable = b[15];
            return param;
        }

        @Override
        public FilePageParam[] newArray(int size) {
            return new FilePageParam[size];
        }
    };
}
