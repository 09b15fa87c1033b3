package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's factory. Its API reads the command type WeChat puts in the
 * callback intent: 3 and 4 are requests from WeChat, other types are responses.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getExtras() == null || !intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				int type = intent.getIntExtra("_wxapi_command_type", 0);
				if (type == 3 || type == 4) {
					handler.onReq(new BaseReq());
				} else {
					BaseResp resp = new BaseResp();
					resp.fromBundle(intent.getExtras());
					handler.onResp(resp);
				}
				return true;
			}
		};
	}
}
