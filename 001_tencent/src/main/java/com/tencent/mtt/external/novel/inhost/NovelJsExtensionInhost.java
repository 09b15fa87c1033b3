/*
 * Forwards script requests from a web view to the novel interface. ReqBrowser packs the command,
 * JSON and callback strings into a Message for a main-looper handler, which passes them to
 * jsEx_ReqBrowser with the stored web view and CP id. The constructor registers the object as a
 * login listener. Login success or failure is forwarded only after ReqBrowser has been called at
 * least once. destroy() unregisters the listener and drops the web view reference.
 */
package com.tencent.mtt.external.novel.inhost;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.base.account.AccountManager.LoginListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;

import java.util.LinkedList;

public class NovelJsExtensionInhost implements LoginListener
{
	IX5WebView mx5WebView = null;
	int mCpId = 0;
	
	Handler mUIHandler = null;
	
	/**
	 * Set on the first ReqBrowser call and never reset, so login events are forwarded from then
	 * on.
	 */
	boolean mIsNovelActive = false;
	
	LinkedList<Object[]> mReqRec = new LinkedList<Object[]>();
	
	public NovelJsExtensionInhost(IX5WebView mx5WebView, int CpId) {
		this.mx5WebView = mx5WebView;
		this.mCpId = CpId;
		
		initHandler();
		
		BrowserEngine.getInstance().getAccountService().addLoginListener(this);
	}
	public void initHandler() {
		// Binding to the main looper makes HandleReqBrowser run on the UI thread whatever thread
		// calls ReqBrowser.
		mUIHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						Bundle bundle = msg.getData();
						String sCommand = bundle.getString("sCommand");
						String jsonString = bundle.getString("jsonString");
						String functionString = bundle.getString("functionString");
						NovelJsExtensionInhost.this.HandleReqBrowser(sCommand,jsonString,functionString);
						break;
				}
			}
		};
	}
	
	public void ReqBrowser(String sCommand, String jsonString, String functionString) {
		// Set before posting, so a login result that arrives while the request is still queued is
		// already forwarded.
		mIsNovelActive = true;
		
		Message msg = new Message();
		
		//Put the bundle in the message
		Bundle mapData = new Bundle();
		mapData.putString("sCommand", sCommand);
		mapData.putString("jsonString", jsonString);
		mapData.putString("functionString", functionString);
		msg.setData(mapData);
		msg.what = 0;
		
		mUIHandler.sendMessage(msg);
	}
	public void HandleReqBrowser(String sCommand, String jsonString, String functionString) {
		INovelInterface novel = NovelManager.getInstance().getNovelInterface();
		// With no novel interface available, the request is dropped.
		if (novel != null) {
			novel.jsEx_ReqBrowser(sCommand, jsonString, functionString, mx5WebView, mCpId);
		}
	}
	
	@Override
	public void onLoginSuccess() {
		if (mIsNovelActive) {
			INovelInterface novel = NovelManager.getInstance().getNovelInterface();
			novel.jsEx_LoginSuccess(mx5WebView, mCpId);
		}
	}
	@Override
	public void onLoginFailed(int errorCode, String message) {
		if (mIsNovelActive) {
			INovelInterface novel = NovelManager.getInstance().getNovelInterface();
			novel.jsEx_LoginFailed(errorCode, message, mx5WebView, mCpId);
		}
	}
	
	public void destroy() {
		BrowserEngine.getInstance().getAccountService().removeLoginListener(this);
		// Requests already queued still run after this and pass a null web view to the interface.
		this.mx5WebView = null;
	}
}
