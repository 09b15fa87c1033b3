package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's response base: the result WeChat hands back to the caller app.
 */
public class BaseResp {
	public static final int ERR_OK = 0;

	public int errCode;

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
	}
}
