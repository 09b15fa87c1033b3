package com.tencent.mtt.browser.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.common.http.Apn;

/**
 * The network receiver a process without the browser's main receiver registers (the video
 * service), so that the network type stays current there.
 */
public class VideoReceiverProvider
{
	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Apn.setApplicationContext(context.getApplicationContext());
		}
	};

	public BroadcastReceiver getReceiver()
	{
		return receiver;
	}

	public IntentFilter getIntentFilter()
	{
		return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	public void setReceiverCallback(com.tencent.mtt.browser.x5.core.receiver.ReceiverCallback callback)
	{
	}
}
