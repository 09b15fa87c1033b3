package com.tencent.mtt.share;

import android.content.Intent;

import com.tencent.mtt.wxapi.MttIWxAPIEventHandler;

/**
 * The WeChat API as the app uses it: hands a WeChat callback intent to the handler.
 */
public interface IWxApi {
	public boolean handleIntent(Intent intent, MttIWxAPIEventHandler handler);
}
