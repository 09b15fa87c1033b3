package com.tencent.mtt.wxapi;

/**
 * What the WeChat callback activity does for WeChat's requests and results.
 */
public interface MttIWxAPIEventHandler {
	public void goToGetMsg();

	public void onOk();

	public void callBackfinish();
}
