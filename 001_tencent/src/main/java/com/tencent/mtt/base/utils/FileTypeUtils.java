package com.tencent.mtt.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mtt.browser.ThunderConfig;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.plugin.PluginDirs;

import java.io.File;

/**
 * What a file is, by its name's extension or its MIME type, and the apps that open it.
 */
public class FileTypeUtils {

    /** File extensions, without the dot, that callers test for by name. */
    public static class FileExtType {
        public static final String FILE_EXT_M3U8 = "m3u8";
        public static final String FILE_EXT_GIF = "gif";
    }

    /** true when the app itself opens files of this extension (pages, images, documents, archives). */
    public static boolean isSupported(String ext, Context context) {
        return !TextUtils.isEmpty(ext) && (isSupportedType(null, null, ext) || isNovelFormat(null, ext)
                || isDocFormat(null, ext) || isZipFormat(null, ext) || isArchive(null, ext));
    }

    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "flv", "rmvb", "rm", "wmv", "mov", "m3u8", "ts", "webm", "mpg", "mpeg"};
    private static final String[] READER = {"txt", "pdf", "epub", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "chm"};

    private static boolean hasExt(String name, String[] exts) {
        String ext = AppUtils.getExtension(name);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        for (String e : exts) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoFile(String name, String mimeType) {
        return (mimeType != null && mimeType.startsWith("video/")) || hasExt(name, VIDEO);
    }

    public static boolean isReaderFile(String name, String mimeType) {
        return (mimeType != null && (mimeType.startsWith("text/") || mimeType.equals("application/pdf")))
                || hasExt(name, READER);
    }

    /** Opens the address in the browser window (from: where the request came from). */
    public static void openUrl(String url, int from) {
        BrowserEngine.getInstance().openUrl(url, (byte) from, 0);
    }

    /** A Thunder link can be handed to the Thunder plug-in when it is installed and unpacked. */
    public static boolean isThunderPluginReady(String url, Context context) {
        return new ThunderConfig(context).isThunderEnabled()
                && new File(PluginDirs.getPluginDir(context), ThunderConfig.PLUGIN_PACKAGE).exists();
    }

    /** Hands an address or a local file to the Thunder plug-in. */
    public static void openWithThunder(String urlOrPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW, urlOrPath.startsWith("/") ? Uri.fromFile(new File(urlOrPath))
                : Uri.parse(urlOrPath));
        intent.setPackage(ThunderConfig.PLUGIN_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            BrowserEngine.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }
    /** Opens a file in the app for its type; a package goes to the system installer. */
    public static void openFile(String path, int from) {
        File file = new File(path);
        String ext = AppUtils.getExtension(file.getName());
        String mime = "apk".equalsIgnoreCase(ext) ? "application/vnd.android.package-archive"
                : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            BrowserEngine.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            // No app takes this type.
        }
    }

    /** Plays the video at the index of the list. */
    public static void openVideo(java.util.ArrayList<com.tencent.mtt.browser.file.FSFileInfo> videos, int index) {
        if (index >= 0 && index < videos.size()) {
            openFile(videos.get(index).filePath, 0);
        }
    }

    public static void openFile(String dir, String name, int from) {
        openFile(new File(dir, name).getPath(), from);
    }

    private static final String[] NOVEL = {"txt"};
    private static final String[] DOC = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"};
    private static final String[] ZIP = {"zip", "rar", "7z"};
    private static final String[] ARCHIVE = {"tar", "gz", "bz2"};
    /** Files the browser shows by itself as a page. */
    private static final String[] PAGE = {"htm", "html", "mht", "jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /** By the given extension when there is one, else by the path's. */
    private static boolean isFormat(String path, String ext, String[] exts) {
        return TextUtils.isEmpty(ext) ? hasExt(path, exts) : hasExt("." + ext, exts);
    }

    public static boolean isSupportedType(String path, String mimeType, String ext) {
        return (mimeType != null && (mimeType.startsWith("image/") || mimeType.equals("text/html")))
                || isFormat(path, ext, PAGE);
    }

    public static boolean isNovelFormat(String path, String ext) {
        return isFormat(path, ext, NOVEL);
    }

    public static boolean isDocFormat(String path, String ext) {
        return isFormat(path, ext, DOC);
    }

    public static boolean isZipFormat(String path, String ext) {
        return isFormat(path, ext, ZIP);
    }

    public static boolean isEpubFormat(String path, String ext) {
        return isFormat(path, ext, new String[]{"epub"});
    }

    public static boolean isArchive(String path, String ext) {
        return isFormat(path, ext, ARCHIVE);
    }

    public static boolean isReaderFile(String url) {
        return isReaderFile(url, null);
    }

    public static boolean isApkFile(String url) {
        return hasExt(url, new String[]{"apk"});
    }

    public static boolean isPdfFormat(String url) {
        return hasExt(url, new String[]{"pdf"});
    }

    /** The reader takes text, PDF and office documents. */
    public static boolean isMimeSupported(String mimeType) {
        String ext = getExtensionFromMime(mimeType);
        return ext != null && (hasExt("." + ext, READER) || hasExt("." + ext, DOC));
    }

    public static String getExtensionFromMime(String mimeType) {
        return mimeType == null ? null : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /** Opens a file in the app for its type (share: the caller lets the file be passed on). */
    public static void openFile(String path, int from, boolean share) {
        openFile(path, from);
    }

    public static void openPdf(String path, int from) {
        openFile(path, from);
    }

    public static void openUnknown(String path) {
        openFile(path, 0);
    }
}
