package com.tencent.mtt.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's folders and files, file kinds by extension, and storage space.
 */
public class AppUtils {

    private static Context context() {
        return BrowserEngine.getInstance().getContext();
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's private data folder.
     */
    public static File getDataDir() {
        return ensure(new File(context().getFilesDir(), "data"));
    }

    public static File getDataFile(String name) {
        return new File(getDataDir(), name);
    }

    /**
     * Where downloads go by default: the app's download folder on shared storage, or a private
     * one when there is no shared storage.
     */
    public static String getDefaultDownloadDir() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context().getFilesDir(), "download");
        }
        return ensure(dir).getAbsolutePath();
    }

    public static File getApkDownloadDir() {
        return ensure(new File(getDefaultDownloadDir(), "apk"));
    }

    public static File getPluginDownloadDir() {
        return ensure(new File(getDataDir(), "plugins"));
    }

    public static File getAppUpdateDir() {
        return ensure(new File(getDataDir(), "update"));
    }

    public static File getCoreUpdateDir() {
        return ensure(new File(getDataDir(), "coreupdate"));
    }

    public static File getSkinDir() {
        return ensure(new File(getDataDir(), "skins"));
    }

    public static File getWallpaperDir() {
        return ensure(new File(getDataDir(), "wallpaper"));
    }

    /**
     * Where the user's saved pictures go: the app's pictures folder on shared storage, or a
     * private one when there is no shared storage.
     */
    public static File getImageSaveDir() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context().getFilesDir(), "pictures");
        }
        return ensure(dir);
    }

    /**
     * The file of the preferences named name (e.g. "1234.xml") in the app's preferences folder.
     */
    public static File getPreferencesFile(Context context, String name) {
        return new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), name);
    }

    public static boolean isStorageAvailable() {
        return FileUtils.hasSDcard();
    }

    /**
     * Free bytes on the storage of path (the default download folder for null); 0 when unknown.
     */
    public static long getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path == null ? getDefaultDownloadDir() : path);
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The extension of a file name or URL, lower case, without the dot; "" when there is none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        String ext = FileUtils.getFileExt(name);
        if (ext == null) {
            ext = MimeTypeMap.getFileExtensionFromUrl(name);
        }
        return ext == null ? "" : ext.toLowerCase();
    }

    /**
     * The MIME type of a file name or extension, or defaultType when unknown.
     */
    public static String getMimeType(String nameOrExt, String defaultType) {
        if (nameOrExt == null) {
            return defaultType;
        }
        String ext = nameOrExt.indexOf('.') >= 0 ? getExtension(nameOrExt) : nameOrExt.toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? defaultType : mime;
    }

    /** true when the name ends in "." + ext, in any case. */
    public static boolean hasExtension(String name, String ext) {
        return name != null && ext != null && name.toLowerCase().endsWith("." + ext.toLowerCase());
    }

    /**
     * Offers the files to other apps through the system chooser; the callback, when given, hears
     * 0 once the chooser is up, or -1 when no app takes them.
     */
    public static void shareFiles(android.app.Activity activity, String[] paths,
            com.tencent.mtt.base.ui.dialog.DialogCallback callback) {
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<android.net.Uri>();
        for (String path : paths) {
            uris.add(android.net.Uri.fromFile(new File(path)));
        }
        android.content.Intent intent;
        if (uris.size() == 1) {
            intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uris.get(0));
            intent.setType(getMimeType(getExtension(paths[0]), "*/*"));
        } else {
            intent = new android.content.Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
            intent.setType("*/*");
        }
        int result = 0;
        try {
            activity.startActivity(android.content.Intent.createChooser(intent, null));
        } catch (Exception e) {
            result = -1;
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** A file move or delete of the file window began; nothing else in the app waits on it yet. */
    public static void onTransferStarted() {
    }

    /** The file window is on screen; nothing else in the app waits on it yet. */
    public static void onFileWindowShown() {
    }

    public static boolean isApkFile(String name) {
        return "apk".equals(getExtension(name));
    }

    /** true when the name ends in the extension ext (no dot), in any case. */
    public static boolean isFileType(String name, String ext) {
        return ext != null && ext.equalsIgnoreCase(getExtension(name));
    }

    /** The value of a column of the row the content Uri names, or null. */
    public static String getColumnFromUri(String column, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        android.database.Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(uri, new String[]{column}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The file decodes as an image. */
    public static boolean isValidImage(Context context, String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static boolean isImageFile(String name) {
        return getMimeType(getExtension(name), "").startsWith("image/");
    }

    public static boolean isMediaFile(String name) {
        String mime = getMimeType(getExtension(name), "");
        return mime.startsWith("video/") || mime.startsWith("audio/");
    }

    public static InputStream openInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static String readString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(charset);
    }

    /**
     * Null when the file can't be read.
     */
    public static Properties loadProperties(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /**
     * Copies src over dst; returns false on any error.
     */
    public static boolean copyFile(Context context, File src, File dst) {
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return FileUtils.writeInputStreamToFile(in, dst);
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /** Where the built-in card files ship: the "navi" folder of the app's assets. */
    private static final String BUILTIN_CARD_PREFIX = "file:///android_asset/navi/";

    private static final java.util.HashMap<String, android.graphics.Bitmap> sNaviBitmaps = new java.util.HashMap<String, android.graphics.Bitmap>();

    /** The home page cards' files: content pages, icons, screenshots. */
    public static File getNaviCardDir() {
        return new File(context().getFilesDir(), "navi");
    }

    public static String getNaviCardDirPath() {
        return getNaviCardDir().getAbsolutePath();
    }

    public static void initNaviCardDir() {
        ensure(getNaviCardDir());
    }

    public static File getNaviCardFile(String name) {
        return name == null ? null : new File(getNaviCardDir(), name);
    }

    /** The pool of shared card files (scripts, styles) served under qb://navicardhost/cardpool/. */
    public static File getCardPoolDir() {
        return new File(getNaviCardDir(), "cardpool");
    }

    public static String getBuiltinCardPathPrefix() {
        return BUILTIN_CARD_PREFIX;
    }

    public static InputStream openBuiltinCardFile(String name) throws IOException {
        return context().getAssets().open("navi/" + name);
    }

    /**
     * The packaged preset card list (a GetCardListRsp), or null when it is absent. It is read
     * whole, so available() gives its full size (a packed asset's stream may tell less).
     */
    public static InputStream openPresetCardList() {
        InputStream in = null;
        try {
            in = context().getAssets().open("navi/cardlist.dat");
            return new java.io.ByteArrayInputStream(FileUtils.toByteArray(in));
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public static android.graphics.Bitmap loadBitmap(File file) {
        return file == null || !file.exists() ? null : android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** A card file's bitmap by name, decoded once and kept. */
    public static android.graphics.Bitmap getCachedBitmap(String name) {
        synchronized (sNaviBitmaps) {
            android.graphics.Bitmap bitmap = sNaviBitmaps.get(name);
            if (bitmap == null) {
                bitmap = loadBitmap(getNaviCardFile(name));
                if (bitmap != null)
                    sNaviBitmaps.put(name, bitmap);
            }
            return bitmap;
        }
    }

    /** The fast-link icons folder; the icon config file lists what is in it. */
    /** The icon of a file of the name fileName; a name of the extension animatedExt gets the same list icon. */
    public static android.graphics.drawable.Drawable getFileTypeIcon(String fileName, String animatedExt) {
        return com.tencent.mtt.base.drawablecache.SkinStrings.getDrawable(getFileIconResId(fileName));
    }

    /** The list icon of a file of the name fileName. */
    public static int getFileIconResId(String fileName) {
        return FileIconUtils.FILE_ICON.FILE_ICON_OTHER.iconResId;
    }

    public static String getIconDirectory() {
        return new File(getDataDir(), "linkicons").getAbsolutePath();
    }

    /** The icon config: one icon per line, '|' fields (0 app id, 2 title, 3 flag, 5 source). */
    public static String getIconConfigPath() {
        return getIconDirectory() + "/icons.cfg";
    }

    /** Writes the name just switched to into the record file of that kind (e.g. ".switchskin"). */
    public static void writeSwitchRecord(String name, String recordName) {
        FileUtils.save(new File(getDataDir(), recordName), String.valueOf(name).getBytes());
    }

    /**
     * Writes the bitmap to the file as JPEG; with scan set the media store is told of the new
     * image so that galleries show it.
     */
    public static boolean saveBitmap(File file, android.graphics.Bitmap bitmap, boolean scan) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        if (scan) {
            android.media.MediaScannerConnection.scanFile(BrowserEngine.getInstance().getContext(),
                    new String[] { file.getAbsolutePath() }, null, null);
        }
        return true;
    }

    /**
     * The size of a file thumbnail in the file lists.
     */
    public static com.tencent.mtt.uifw2.base.ui.widget.QBSize getThumbnailSize() {
        return new com.tencent.mtt.uifw2.base.ui.widget.QBSize(
                com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(com.tencent.mtt.x86.R.dimen.file_item_thumb_width),
                com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(com.tencent.mtt.x86.R.dimen.file_item_thumb_height));
    }

    /** The screen's size in pixels. */
    public static com.tencent.mtt.uifw2.base.ui.widget.QBSize getScreenSize() {
        android.util.DisplayMetrics dm = BrowserEngine.getInstance().getContext().getResources().getDisplayMetrics();
        return new com.tencent.mtt.uifw2.base.ui.widget.QBSize(dm.widthPixels, dm.heightPixels);
    }

    /** The drawable of the resource id drawn into a bitmap of size x size pixels. */
    public static android.graphics.Bitmap createIconBitmap(int resId, int size) {
        android.graphics.drawable.Drawable d = com.tencent.mtt.base.drawablecache.SkinStrings.getDrawable(resId);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, size, size);
        d.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** One app of a share-target list (IShare.insertFastSpreadItem). No field is read yet. */
    public static class AppItem {
    }

    /** Paths of the external storage volumes the app can write to. */
    public static java.util.Vector<String> getExternalSdcardPaths() {
        java.util.Vector<String> paths = new java.util.Vector<String>();
        android.content.Context context = com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getContext();
        java.io.File[] dirs = context == null ? null : context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (java.io.File dir : dirs) {
                if (dir != null)
                    paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }
}
