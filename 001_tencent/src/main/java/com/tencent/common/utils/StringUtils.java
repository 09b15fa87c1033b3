/*
 * Small string helpers that callers can use without null checks: comparisons and parsing fall back
 * to defaults, and size formatting divides by 1024 per unit. The hex methods delegate to
 * ByteUtils. Each measuring method builds a fresh Paint through paintOf, so widths, heights and
 * wrapping depend only on the text size and that Paint's default typeface.
 */
package com.tencent.common.utils;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * String helpers: null-safe comparisons, number parsing, sizes as text, hex, and text measuring
 * with a plain Paint of the given text size.
 */
public class StringUtils {
    /**
     * One generator shared by every RandomNumberString call.
     */
    private static final Random sRandom = new Random();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Two nulls are equal; null and a string are not.
     */
    public static boolean isStringEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isStringEqualsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // The text is trimmed first, so " 42 " parses as 42; overflow or non-numeric text
            // returns defaultValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Comma-separated, as parseInts reads it back.
     */
    public static String intsToString(ArrayList<Integer> values) {
        if (values == null) {
            return "";
        }
        return TextUtils.join(",", values);
    }

    /**
     * Never null; entries that are not numbers are skipped.
     */
    public static ArrayList<Integer> parseInts(String s) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (!isEmpty(s)) {
            for (String part : s.split(",")) {
                try {
                    // Each part is trimmed, so "1, x ,3" yields [1, 3].
                    result.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                }
            }
        }
        return result;
    }

    /**
     * n random digits.
     */
    public static String RandomNumberString(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + sRandom.nextInt(10)));
        }
        return sb.toString();
    }

    /**
     * Bytes as B, K, M or G with the given number of decimals, e.g. (1536, 1) gives "1.5K".
     */
    public static String getSizeStringByPrecision(long size, int precision) {
        String[] units = {"B", "K", "M", "G"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is G. For example, 3221225472
        // bytes ends as 3.0 in G, and larger sizes stay in G.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes are shown without decimals, so 512 gives "512B", and so does any negative
        // size.
        if (unit == 0) {
            return size + units[0];
        }
        return String.format(Locale.US, "%." + precision + "f", value) + units[unit];
    }

    public static String getFileSizeString(long size) {
        return getSizeStringByPrecision(size, 1);
    }

    public static String byteToHexString(byte[] data) {
        return ByteUtils.byteToHexString(data);
    }

    public static byte[] hexStringToByte(String hex) {
        return ByteUtils.hexStringToByte(hex);
    }

    private static Paint paintOf(int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint;
    }

    public static int getStringWidth(String text, int textSize) {
        if (text == null) {
            return 0;
        }
        // Rounded up so that the whole text fits in the returned width.
        return (int) Math.ceil(paintOf(textSize).measureText(text));
    }

    public static int getStringHeight(int textSize) {
        Paint.FontMetrics fm = paintOf(textSize).getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full glyph height, without the font's
        // extra leading.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Breaks the text into lines no wider than maxWidth, joined with '\n'.
     */
    public static String getWrapString(String text, int textSize, int maxWidth) {
        if (isEmpty(text) || maxWidth <= 0) {
            return text;
        }
        Paint paint = paintOf(textSize);
        StringBuilder sb = new StringBuilder();
        int start = 0;
        while (start < text.length()) {
            // Counts how many characters from start fit within maxWidth, measuring forward.
            int count = paint.breakText(text, start, text.length(), true, maxWidth, null);
            // A single character wider than maxWidth fits nowhere, so one is taken anyway; this
            // keeps the loop advancing instead of spinning.
            if (count <= 0) {
                count = 1;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text, start, start + count);
            start += count;
        }
        return sb.toString();
    }
}
