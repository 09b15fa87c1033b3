package com.tencent.mtt.external.market.inhost;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.common.utils.ByteUtils;
import com.tencent.common.utils.Md5Utils;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The manifest MD5 of an installed app (of the AndroidManifest.xml inside its package), which
 * tells whether a patch fits the installed version.
 */
public class ManifestHelper {
    public static class ManifestInfo {
        public String manifestMd5;
    }

    private static ManifestHelper sInstance = null;

    private final Context mContext;

    private ManifestHelper(Context context) {
        this.mContext = context;
    }

    public static synchronized ManifestHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ManifestHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /** null when the app is not installed or its package can't be read; read afresh each time. */
    public ManifestInfo getManifestInfo(String packageName, boolean cached) {
        ZipFile zip = null;
        try {
            ApplicationInfo app = mContext.getPackageManager().getApplicationInfo(packageName, 0);
            zip = new ZipFile(app.sourceDir);
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            InputStream in = zip.getInputStream(entry);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            ManifestInfo info = new ManifestInfo();
            info.manifestMd5 = ByteUtils.byteToHexString(Md5Utils.getMD5(out.toByteArray()));
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
