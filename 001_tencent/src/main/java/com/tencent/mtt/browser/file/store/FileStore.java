package com.tencent.mtt.browser.file.store;

import android.util.SparseIntArray;

import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.browser.file.FSFileInfo;
import com.tencent.mtt.browser.file.FilePageParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file manager's index of the files on the sdcard, by type, read from FileInfoStore. Types:
 * 1 apk, 2 image, 3 video, 4 music, 5 document, 6 archive, 7 web page, 8 other, 9 folder.
 */
public class FileStore {
    private static final String[][] EXTENSIONS = {
            {},
            {"apk"},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"mp4", "3gp", "avi", "mkv", "flv", "rmvb", "rm", "wmv", "mov", "m3u8", "ts", "webm", "mpg", "mpeg"},
            {"mp3", "wav", "wma", "aac", "ogg", "flac", "m4a", "amr", "ape"},
            {"txt", "pdf", "epub", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "chm"},
            {"zip", "rar", "7z", "tar", "gz"},
            {"htm", "html", "mht", "xhtml"},
    };

    private static FileStore instance;

    FileInfoStore infoStore;

    public static synchronized FileStore getInstance() {
        if (instance == null) {
            instance = new FileStore();
        }
        return instance;
    }

    /**
     * The index, opened on the first call while the sdcard is mounted.
     */
    synchronized FileInfoStore getInfoStore() {
        if (infoStore == null) {
            File sdcard = StorageUtils.getSdcardDir();
            if (sdcard != null) {
                infoStore = new FileInfoStore(sdcard);
            }
        }
        return infoStore;
    }

    public static byte getFileType(String name) {
        String ext = AppUtils.getExtension(name);
        for (byte type = 1; type < EXTENSIONS.length; type++) {
            for (String e : EXTENSIONS[type]) {
                if (e.equals(ext)) {
                    return type;
                }
            }
        }
        return 8;
    }

    /** The index is being opened. */
    public boolean isLoading() {
        FileInfoStore store = getInfoStore();
        return store != null && !store.isOpen();
    }

    public boolean isLoaded() {
        FileInfoStore store = getInfoStore();
        return store != null && store.isOpen();
    }

    /**
     * Type to number of indexed files.
     */
    public SparseIntArray getCounts() {
        FileInfoStore store = getInfoStore();
        return store == null ? new SparseIntArray() : store.countByType();
    }

    /** The indexed files of the type, newest first. */
    public ArrayList<FSFileInfo> getFilesOfType(byte type) {
        FileInfoStore store = getInfoStore();
        return toFileInfos(store == null ? null : store.queryByType(type, Integer.MAX_VALUE));
    }

    /**
     * The folders that hold files of the type (folderPath: the folder itself), each with the page
     * of its pictures as its extra.
     */
    public ArrayList<FSFileInfo> getFiles(byte type) {
        FileInfoStore store = getInfoStore();
        ArrayList<FSFileInfo> folders = toFileInfos(store == null ? null : store.queryFoldersByType(type));
        for (FSFileInfo folder : folders) {
            folder.folderPath = folder.filePath;
            folder.extra = FilePageParams.createFileParam(folder.fileName, folder.filePath);
        }
        return folders;
    }

    /** The indexed files of the type in the folder (not below it), newest first, at most limit. */
    public ArrayList<FSFileInfo> getFilesInFolder(String folderPath, byte type, int limit) {
        ArrayList<FSFileInfo> files = new ArrayList<FSFileInfo>();
        for (FSFileInfo info : getFilesOfType(type)) {
            if (files.size() >= limit) {
                break;
            }
            if (info.folderPath != null && info.folderPath.equals(folderPath)) {
                files.add(info);
            }
        }
        return files;
    }

    /**
     * Drops the paths from the index, when it is open; the files themselves stay. (A closed
     * index loses vanished paths on its next scan.)
     */
    public void removeFiles(ArrayList<String> paths) {
        FileInfoStore store;
        synchronized (this) {
            store = infoStore;
        }
        if (store != null) {
            store.deleteByPaths(paths);
        }
    }

    public long getTotalSize(byte type) {
        FileInfoStore store = getInfoStore();
        return store == null ? 0 : store.totalSizeOfType(type);
    }

    static ArrayList<FSFileInfo> toFileInfos(List<FileInfoStore.FileDetail> entries) {
        ArrayList<FSFileInfo> list = new ArrayList<FSFileInfo>();
        if (entries != null) {
            for (FileInfoStore.FileDetail entry : entries) {
                FSFileInfo info = new FSFileInfo();
                info.filePath = entry.path;
                info.fileName = entry.fileName;
                info.folderPath = new File(entry.path).getParent();
                info.isDirectory = entry.type == 9;
                info.size = entry.size;
                info.modifiedDate = entry.modifiedDate;
                info.subFileCount = entry.subfileCount;
                list.add(info);
            }
        }
        return list;
    }
}
