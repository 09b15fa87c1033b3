package com.tencent.mtt.base.account.snapshot;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Reads a sign-in from a launch intent (extras "uin" and "loginType"); null when it carries none.
 */
public class SnapshotParser
{
	public static AccountSnapshot parse(Intent intent)
	{
		if (intent == null)
			return null;
		String uin;
		try
		{
			uin = intent.getStringExtra("uin");
		}
		catch (RuntimeException e)
		{
			return null;
		}
		if (TextUtils.isEmpty(uin))
			return null;
		AccountSnapshot snapshot = new AccountSnapshot();
		snapshot.uin = uin;
		snapshot.loginType = intent.getIntExtra("loginType", -1);
		return snapshot;
	}
}
