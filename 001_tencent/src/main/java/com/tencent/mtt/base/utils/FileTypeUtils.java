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

    public static void openFile(String dir, String name, int from) {
        openFile(new File(dir, name).getPath(), from);
    }
}
