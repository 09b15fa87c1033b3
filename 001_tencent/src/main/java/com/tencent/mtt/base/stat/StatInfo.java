package com.tencent.mtt.base.stat;

import android.content.Context;

/**
 * What the stats say about the app itself: its QUA (product, platform and version).
 */
public class StatInfo {
    private final String mQua;

    public StatInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        this.mQua = "QV=1&PL=ADR&PR=QB&CO=X86&VE=" + (version == null ? "" : version);
    }

    public String getQua() {
        return mQua;
    }
}
