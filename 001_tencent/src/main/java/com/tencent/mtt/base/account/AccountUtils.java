package com.tencent.mtt.base.account;

import android.content.Context;

import java.io.File;

/**
 * Where the data of the account in use lives. No sign-in server is reachable from this build, so
 * the account in use is always the guest account.
 */
public class AccountUtils {
    public static final String GUEST_USER_ID = "default_user";

    public static String getCurrentUserId() {
        return GUEST_USER_ID;
    }

    /** The folder of the account in use's own files. */
    public static File getUserDir(Context context) {
        return new File(context.getFilesDir(), "users" + File.separator + getCurrentUserId());
    }
}
