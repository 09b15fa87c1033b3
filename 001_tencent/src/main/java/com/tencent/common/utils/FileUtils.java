package com.tencent.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * File helpers: whole-file and ranged reads, saves, names and extensions, the app's own folder.
 */
public class FileUtils {

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes data over the file, creating its folder. Returns false on any error.
     */
    public static boolean save(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return read(file.getAbsolutePath(), 0, (int) file.length());
    }

    /**
     * length bytes from start, or null when the file is shorter or can't be read.
     */
    public static byte[] read(String fileName, long start, int length) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(fileName, "r");
            byte[] data = new byte[length];
            raf.seek(start);
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(raf);
        }
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static void deleteQuietly(File file) {
        try {
            delete(file);
        } catch (Exception e) {
        }
    }

    /**
     * Saves the bitmap as PNG; returns false on any error.
     */
    public static boolean saveImage(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Copies the stream into the file (the stream is left open); returns false on any error.
     */
    public static boolean writeInputStreamToFile(InputStream in, File file) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A name that can be used for a file: not blank, no path separators or characters that
     * shared storage refuses, not longer than 255 bytes.
     */
    public static boolean checkFileName(String name) {
        if (name == null || name.trim().length() == 0 || name.getBytes().length > 255) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The folder name inside parent, created when missing.
     */
    public static File createDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Moves src to dst, copying and deleting when a plain rename is refused (another volume).
     */
    public static boolean renameTo(File src, File dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        if (src.renameTo(dst)) {
            return true;
        }
        if (src.isFile() && copyFile(src, dst)) {
            return src.delete();
        }
        return false;
    }

    /**
     * Copies the file through a stream, so a large file is never held in memory; false on any error.
     */
    private static boolean copyFile(File src, File dst) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(src);
            return writeInputStreamToFile(in, dst);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the folder src with everything in it to dst; false when any file failed.
     */
    public static boolean copyFolder(String src, String dst) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.isDirectory() || (!to.isDirectory() && !to.mkdirs())) {
            return false;
        }
        boolean ok = true;
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                File target = new File(to, child.getName());
                if (child.isDirectory()) {
                    ok = copyFolder(child.getPath(), target.getPath()) && ok;
                } else {
                    ok = copyFile(child, target) && ok;
                }
            }
        }
        return ok;
    }

    /**
     * Names that the shared storage treats as one file (it ignores case).
     */
    public static boolean isSameFileName(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static Bitmap getImage(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static File getSDcardDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Free bytes on the storage of path; 0 when unknown.
     */
    public static long getSdcardFreeSpace(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's own folder on shared storage, or in its private files when there is none.
     */
    public static File getQQBrowserDir() {
        Context context = BrowserEngine.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The last part of a path.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * The extension without the dot, lower case; null when there is none.
     */
    public static String getFileExt(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * A path on this device (a plain or file:// path), not a URL of another scheme.
     */
    public static boolean isLocalFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return path.startsWith("/") || path.toLowerCase().startsWith("file://");
    }

    /**
     * The name itself when no such file is in the folder, else "name(1).ext", "name(2).ext", ...
     */
    public static String renameFileIfExist(String folder, String fileName) {
        if (folder == null || fileName == null || !new File(folder, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + ext;
            if (!new File(folder, candidate).exists()) {
                return candidate;
            }
        }
    }

    /** Copies an asset of the app to the file. */
    public static void copyAssetsFileTo(Context context, String assetPath, File target) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            if (!writeInputStreamToFile(in, target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            closeQuietly(in);
        }
    }
}
