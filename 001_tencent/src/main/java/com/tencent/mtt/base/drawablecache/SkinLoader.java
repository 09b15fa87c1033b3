package com.tencent.mtt.base.drawablecache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads skins. A skin package is a zip: "skin.properties" (name, version, title, bgtype),
 * "colors.properties" (colour resource name = #AARRGGBB) and "drawable/NAME.png" pictures named
 * like the app's drawables.
 */
public class SkinLoader {
    static final String SKIN_INFO = "skin.properties";
    static final String SKIN_COLORS = "colors.properties";

    /** The app's resources are the default skin: it takes the default skin name, "lsjd". */
    public static void register(Context context, BitmapProvider provider) {
        if (TextUtils.isEmpty(provider.getName())) {
            provider.setName("lsjd");
        }
    }

    /**
     * Loads the package behind the skin; false where it is missing or not a skin package. A skin
     * with no package (a custom wallpaper) is ready as it is.
     */
    public static boolean loadSkin(Context context, BitmapProvider provider) {
        if (!(provider instanceof ApkSkin)) {
            return true;
        }
        ApkSkin skin = (ApkSkin) provider;
        if (skin.path == null) {
            return true;
        }
        if (!new File(skin.path).isFile()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(skin.path);
            Properties info = readProperties(zip, SKIN_INFO);
            if (info == null || TextUtils.isEmpty(info.getProperty("name"))) {
                return false;
            }
            skin.setName(info.getProperty("name"));
            skin.version = parseInt(info.getProperty("version"), 0);
            skin.displayTitle = info.getProperty("title", skin.getName());
            skin.setBgType(parseInt(info.getProperty("bgtype"), 2));
            Properties colors = readProperties(zip, SKIN_COLORS);
            if (colors != null) {
                for (String name : colors.stringPropertyNames()) {
                    try {
                        skin.colors.put(name, (int) Long.parseLong(colors.getProperty(name).trim().substring(1), 16));
                    } catch (RuntimeException e) {
                        // a colour that does not parse stays the app's own
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static boolean isSkinPackage(String path) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
            return zip.getEntry(SKIN_INFO) != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static Properties readProperties(ZipFile zip, String entryName) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            return null;
        }
        InputStream in = zip.getInputStream(entry);
        try {
            Properties p = new Properties();
            p.load(in);
            return p;
        } finally {
            in.close();
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
