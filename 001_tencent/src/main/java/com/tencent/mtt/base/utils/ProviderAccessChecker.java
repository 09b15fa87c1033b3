package com.tencent.mtt.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

/**
 * Caller check for the app's content providers: the app itself, or an app signed with the same
 * key, may access them.
 */
public class ProviderAccessChecker {
	public static boolean isAllowed(Context context) {
		int uid = Binder.getCallingUid();
		if (uid == Process.myUid()) {
			return true;
		}
		if (context == null) {
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			String[] callers = pm.getPackagesForUid(uid);
			if (callers == null) {
				return false;
			}
			for (String caller : callers) {
				if (pm.checkSignatures(context.getPackageName(), caller) == PackageManager.SIGNATURE_MATCH) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
