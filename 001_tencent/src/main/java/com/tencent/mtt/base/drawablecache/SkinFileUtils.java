package com.tencent.mtt.base.drawablecache;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Skin files: packages (.qbs as downloaded or bundled) are installed as NAME.apk in the skin
 * folder of the app's storage.
 */
public class SkinFileUtils {

    public static File getSkinDir() {
        return AppUtils.getSkinDir();
    }

    /** DIR/NAME.EXT; a null dir is the skin folder. */
    public static String buildSkinPath(String dir, String name, String ext) {
        return (dir == null ? getSkinDir().getPath() : dir) + File.separator + name + ext;
    }

    public static boolean checkSourceFile(String path) {
        File f = new File(path);
        return f.isFile() && f.length() > 0;
    }

    /** The target's folder exists and no old file stands in the way. */
    public static boolean prepareTargetFile(String path) {
        File f = new File(path);
        File parent = f.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        return !f.exists() || f.delete();
    }

    /** Installs the package: only a real skin package is copied to the target. */
    public static boolean convertSkinPackage(String qbsPath, String apkPath) {
        if (!SkinLoader.isSkinPackage(qbsPath)) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(qbsPath);
            return FileUtils.writeInputStreamToFile(in, new File(apkPath));
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
