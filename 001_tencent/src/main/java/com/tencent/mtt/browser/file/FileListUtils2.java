package com.tencent.mtt.browser.file;

import android.os.Environment;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for the file manager's category lists.
 */
public class FileListUtils2 {

    /** The paths of the section header rows a list may hold among its files. */
    public static final String SECTION_RECENT = "__.section.recent";
    public static final String SECTION_FAVORITE = "__.section.favorite";
    public static final String SECTION_SHORTCUT = "__.section.shortcut";
    public static final String SECTION_ACCOUNT = "__.section.account";
    public static final String SECTION_FILE_SHORTCUT = "__.section.fileshortcut";
    /** The paths of the rows that stand for the video cache folder and the WeChat video folder (shown as their names). */
    public static final String movieFolder = "__.folder.movie";
    public static final String wechatFolder = "WeChat videos";
    /** The root of the primary storage. */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Drops files and folders whose name starts with a dot. */
    public static void removeHiddenFiles(List<FSFileInfo> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            String name = list.get(i).fileName;
            if (name != null && name.startsWith(".")) {
                list.remove(i);
            }
        }
    }

    /**
     * added: the rows of newList not in oldList; deleted: the rows of oldList not in newList. A
     * null oldList (nothing shown yet) counts as empty.
     */
    public static void diffLists(List<FSFileInfo> oldList, List<FSFileInfo> newList,
            List<FSFileInfo> added, List<FSFileInfo> deleted) {
        if (oldList == null) {
            oldList = new ArrayList<FSFileInfo>();
        }
        for (FSFileInfo info : newList) {
            if (!oldList.contains(info)) {
                added.add(info);
            }
        }
        for (FSFileInfo info : oldList) {
            if (!newList.contains(info)) {
                deleted.add(info);
            }
        }
    }

    public static ArrayList<FSFileInfo> mergeLists(List<FSFileInfo> first, List<FSFileInfo> second) {
        ArrayList<FSFileInfo> list = new ArrayList<FSFileInfo>(first);
        list.addAll(second);
        return list;
    }

    /**
     * Takes the first row whose path or file name is name out of the list and returns it (header
     * and separator rows carry their name as path, folders such as "Camera" as file name); callers
     * put the rows they took back where they belong.
     */
    public static FSFileInfo findItemByName(List<FSFileInfo> list, String name) {
        for (FSFileInfo info : list) {
            if (name.equals(info.filePath) || name.equals(info.fileName)) {
                list.remove(info);
                return info;
            }
        }
        return null;
    }

    /** Folders first, then by name, A-Z or Z-A. */
    public static void sortFiles(List<FSFileInfo> list, final boolean ascending) {
        Collections.sort(list, new Comparator<FSFileInfo>() {
            @Override
            public int compare(FSFileInfo a, FSFileInfo b) {
                if (a.isDirectory != b.isDirectory) {
                    return a.isDirectory ? -1 : 1;
                }
                int c = String.valueOf(a.fileName).compareToIgnoreCase(String.valueOf(b.fileName));
                return ascending ? c : -c;
            }
        });
    }

    /** Keeps the order within each FileStore type and puts the types in their order. */
    public static void groupByType(List<FSFileInfo> list) {
        Collections.sort(list, new Comparator<FSFileInfo>() {
            @Override
            public int compare(FSFileInfo a, FSFileInfo b) {
                return typeOf(a) - typeOf(b);
            }
        });
    }

    private static int typeOf(FSFileInfo info) {
        return info.isDirectory ? 0 : FileStore.getFileType(info.fileName);
    }

    public static ArrayList<FSFileInfo> collectImages(List<FSFileInfo> list) {
        ArrayList<FSFileInfo> images = new ArrayList<FSFileInfo>();
        for (FSFileInfo info : list) {
            if (!info.isDirectory && AppUtils.isImageFile(info.fileName)) {
                images.add(info);
            }
        }
        return images;
    }

    public static ArrayList<FSFileInfo> collectVideos(List<FSFileInfo> list) {
        ArrayList<FSFileInfo> videos = new ArrayList<FSFileInfo>();
        for (FSFileInfo info : list) {
            if (!info.isDirectory && FileStore.getFileType(info.fileName) == 3) {
                videos.add(info);
            }
        }
        return videos;
    }

    /** Opens the image at index of the list in the app that shows images. */
    public static void openImage(List<FSFileInfo> images, int index, boolean fromFolder) {
        if (index >= 0 && index < images.size()) {
            FileTypeUtils.openFile(images.get(index).filePath, 0);
        }
    }

    /** The entries of a folder, read now. */
    public static ArrayList<FSFileInfo> listFiles(FSFileInfo folder) {
        ArrayList<FSFileInfo> list = new ArrayList<FSFileInfo>();
        File[] children = new File(folder.filePath).listFiles();
        if (children != null) {
            for (File child : children) {
                list.add(FileQueryManager.toFileInfo(child));
            }
        }
        return list;
    }

    /**
     * The title of a home-grid content type (1 apk, 2 photo, 3 video, 4 music, 5 document,
     * 6 archive, 9 web page, 10 other).
     */
    public static String getCategoryTitle(byte contentType) {
        switch (contentType) {
            case 1:
                return SkinStrings.getString(R.string.file_category_apk);
            case 2:
                return SkinStrings.getString(R.string.file_category_photo);
            case 3:
                return SkinStrings.getString(R.string.file_category_video);
            case 4:
                return SkinStrings.getString(R.string.file_category_music);
            case 5:
                return SkinStrings.getString(R.string.file_category_doc);
            case 6:
                return SkinStrings.getString(R.string.file_category_zip);
            case 9:
                return SkinStrings.getString(R.string.file_category_web);
            default:
                return SkinStrings.getString(R.string.file_category_other);
        }
    }
    /** A cloud file as a list row: its address stands for the path, extra holds its fileId. */
    public static FSFileInfo toFSFileInfo(MTT.FileInfo file) {
        FSFileInfo info = new FSFileInfo();
        info.filePath = file.url;
        info.fileName = file.name;
        info.size = file.size;
        info.modifiedDate = file.createTime * 1000L;
        info.extra = file.fileId;
        return info;
    }

    /** The icon of a file being uploaded. */
    public static android.graphics.drawable.Drawable getFileIcon(com.tencent.mtt.browser.file.weiyun.FileUploadInfo upload) {
        return SkinStrings.getDrawable(AppUtils.getFileIconResId(upload.fileName));
    }

    /** A file being uploaded to the cloud as a list row. */
    public static FSFileInfo toFSFileInfo(com.tencent.mtt.browser.file.weiyun.FileUploadInfo upload) {
        FSFileInfo info = new FSFileInfo();
        info.filePath = upload.filePath;
        info.fileName = upload.fileName;
        info.size = upload.fileSize;
        info.modifiedDate = upload.modifyTime;
        info.fileId = upload.fileId;
        info.extra = upload;
        return info;
    }

    /** An offline download task as a list row. */
    public static FSFileInfo toFSFileInfo(com.tencent.mtt.browser.file.weiyun.offline.OfflineFileInfo task) {
        FSFileInfo info = new FSFileInfo();
        info.filePath = task.url;
        info.fileName = task.fileName;
        info.size = task.fileSize;
        info.extra = task;
        return info;
    }
}
