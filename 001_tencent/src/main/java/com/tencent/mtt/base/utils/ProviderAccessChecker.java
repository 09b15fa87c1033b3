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
			return context.getPackageManager().checkSignatures(Process.myUid(), uid) == PackageManager.SIGNATURE_MATCH;
		} catch (Exception e) {
			return false;
		}
	}
}
