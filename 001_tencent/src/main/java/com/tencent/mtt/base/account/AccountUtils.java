package com.tencent.mtt.base.account;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.File;

/**
 * Where the data of the account in use lives, and merging account records. Without a signed-in
 * account the account in use is the guest account.
 */
public class AccountUtils {
    public static final String GUEST_USER_ID = "default_user";

    public static String getCurrentUserId() {
        AccountManager service = BrowserEngine.getInstance().getAccountService();
        return service.isLogined() ? service.getUserId() : GUEST_USER_ID;
    }

    /** The folder of the account in use's own files. */
    public static File getUserDir(Context context) {
        return new File(context.getFilesDir(), "users" + File.separator + getCurrentUserId());
    }

    /** Copies into dst every field that src holds (non-empty); dst keeps the rest. */
    public static void mergeAccountInfo(AccountInfo dst, AccountInfo src) {
        if (dst == null || src == null)
            return;
        if (!TextUtils.isEmpty(src.qq)) dst.qq = src.qq;
        if (!TextUtils.isEmpty(src.openid)) dst.openid = src.openid;
        if (!TextUtils.isEmpty(src.sid)) dst.sid = src.sid;
        if (!TextUtils.isEmpty(src.access_token)) dst.access_token = src.access_token;
        if (!TextUtils.isEmpty(src.qbId)) dst.qbId = src.qbId;
        if (!TextUtils.isEmpty(src.A2)) dst.A2 = src.A2;
        if (!TextUtils.isEmpty(src.stWxWeb)) dst.stWxWeb = src.stWxWeb;
        if (!TextUtils.isEmpty(src.nickName)) dst.nickName = src.nickName;
        if (!TextUtils.isEmpty(src.iconUrl)) dst.iconUrl = src.iconUrl;
        if (src.iconData != null) dst.iconData = src.iconData;
    }
}
