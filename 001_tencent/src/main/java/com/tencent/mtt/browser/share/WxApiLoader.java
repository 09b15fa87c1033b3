package com.tencent.mtt.browser.share;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mtt.share.IWxApi;
import com.tencent.mtt.wxapi.MttIWxAPIEventHandler;

/**
 * Loads the WeChat API once and hands it to the callers. WeChat's requests open the app; a
 * successful result goes to the handler's onOk. The handler finishes after each.
 */
public class WxApiLoader {
	public interface Callback {
		public void onApiReady(IWxApi api);
	}

	private static IWxApi sApi = null;

	public static synchronized void loadApi(Context context, Callback callback) {
		if (sApi == null) {
			final IWXAPI wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
			sApi = new IWxApi() {
				@Override
				public boolean handleIntent(Intent intent, final MttIWxAPIEventHandler handler) {
					boolean handled = wxApi.handleIntent(intent, new IWXAPIEventHandler() {
						@Override
						public void onReq(BaseReq req) {
							handler.goToGetMsg();
						}

						@Override
						public void onResp(BaseResp resp) {
							if (resp.errCode == BaseResp.ERR_OK) {
								handler.onOk();
							}
						}
					});
					handler.callBackfinish();
					return handled;
				}
			};
		}
		if (callback != null) {
			callback.onApiReady(sApi);
		}
	}
}
