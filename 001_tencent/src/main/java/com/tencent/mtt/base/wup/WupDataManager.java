package com.tencent.mtt.base.wup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;

/**
 * Lists the server hands over through WUP and the app keeps ("wup_data" prefs): the hosts on
 * which the heads-up cards stay off, comma-separated under "blocked_hosts".
 */
public class WupDataManager
{
	private static WupDataManager sInstance = null;

	public static synchronized WupDataManager getInstance()
	{
		if (sInstance == null)
			sInstance = new WupDataManager();
		return sInstance;
	}

	public ArrayList<String> getBlockedHostList()
	{
		SharedPreferences prefs = BrowserEngine.getInstance().getContext().getSharedPreferences("wup_data", Context.MODE_PRIVATE);
		ArrayList<String> hosts = new ArrayList<String>();
		String value = prefs.getString("blocked_hosts", "");
		for (String host : value.split(","))
		{
			if (!TextUtils.isEmpty(host.trim()))
				hosts.add(host.trim());
		}
		return hosts;
	}
}
