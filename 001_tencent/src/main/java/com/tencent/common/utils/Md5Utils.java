/*
 * Computes MD5 digests. The byte overload does the hashing, the string overload hex-encodes that
 * result through ByteUtils, and the file overload streams the file into one digest.
 */
package com.tencent.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of bytes (raw digest), of a string or of a file (lower-case hex).
 */
public class Md5Utils {

    public static byte[] getMD5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // Any failure to get or run the digest gives null instead of an exception.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        // getBytes uses the platform default charset, so the hex for non-ASCII text depends on
        // that charset.
        return ByteUtils.byteToHexString(getMD5(text.getBytes()));
    }

    /**
     * Null when the file can't be read.
     */
    public static String getMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB blocks so a large file is never held whole in memory, and the -1
            // returned at end of file ends the loop.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return ByteUtils.byteToHexString(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
