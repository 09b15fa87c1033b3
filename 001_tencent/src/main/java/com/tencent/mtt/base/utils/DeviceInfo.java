package com.tencent.mtt.base.utils;

import android.content.Context;

/**
 * Identity of the device as the client reports it. Android hands apps no IMSI: left empty.
 */
public class DeviceInfo {
    public String imsi = "";

    public DeviceInfo(Context context) {
    }
}
