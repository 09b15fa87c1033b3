package com.tencent.mtt.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Arrays;

/**
 * Compares the signatures of a package file with those of the installed package of that name:
 * 1 when they match, 0 when they differ, -1 when either is unknown.
 */
public class SignatureUtils {
    public static int compareSignature(PackageInfo archive, Context context) {
        if (archive == null || archive.signatures == null) {
            return -1;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(archive.packageName,
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return -1;
            }
            return Arrays.equals(archive.signatures, installed.signatures) ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Signature of a content string: its MD5 in hex. */
    public static String sign(String content) {
        return com.tencent.common.utils.Md5Utils.getMD5(content);
    }
}
