package com.tencent.mtt.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

/**
 * Whether the process calling into one of the app's providers may use its data: the app itself,
 * or an app signed with the same key.
 */
public class PermissionUtils
{
    public static boolean hasPermission(Context context)
    {
        int callingUid = Binder.getCallingUid();
        if (callingUid == Process.myUid())
            return true;
        return context.getPackageManager().checkSignatures(Process.myUid(), callingUid) == PackageManager.SIGNATURE_MATCH;
    }
}
