package com.tencent.common.utils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Byte-array helpers: hex text, comparison and a hash of a seed string.
 */
public class ByteUtils {

    public static String byteToHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Returns null for a string of odd length or with non-hex characters.
     */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static boolean isEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * An int from the first four bytes of the seed's MD5, so that one seed always gives one value.
     */
    public static int getHashUUID(String seed) {
        byte[] md5 = Md5Utils.getMD5((seed == null ? "" : seed).getBytes());
        if (md5 == null) {
            return (seed == null ? "" : seed).hashCode();
        }
        return ((md5[0] & 0xff) << 24) | ((md5[1] & 0xff) << 16) | ((md5[2] & 0xff) << 8) | (md5[3] & 0xff);
    }
}
