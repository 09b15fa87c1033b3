package com.tencent.mtt.browser.engine.abnormalrecovery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Recovery of the last session after the process was ended without a proper exit. While the app
 * is in the background a "pending" record is kept; a proper exit clears it. On the next launch a
 * pending record means recovery, or only a notice when the launch brings its own target.
 * Three recoveries in a row without a proper exit block it (a crash loop).
 */
public class RecoveryManager
{
	private static RecoveryManager sInstance = null;

	private final SharedPreferences prefs;
	private boolean pending;
	private boolean notifyOnly = false;
	private boolean exiting = false;

	private RecoveryManager()
	{
		prefs = BrowserEngine.getInstance().getContext().getSharedPreferences("abnormal_recovery", Context.MODE_PRIVATE);
		pending = prefs.getBoolean("pending", false);
	}

	public static synchronized RecoveryManager getInstance()
	{
		if (sInstance == null)
			sInstance = new RecoveryManager();
		return sInstance;
	}

	/**
	 * A cold start with its own target: the old session is offered, not restored.
	 */
	public void markRecovering()
	{
		if (pending)
			notifyOnly = true;
	}

	public void checkIntent(Intent intent)
	{
		if (intent != null && intent.getData() != null)
			markRecovering();
	}

	public boolean hasPendingRecovery()
	{
		return pending && !notifyOnly;
	}

	public boolean hasPendingNotify()
	{
		return pending && notifyOnly;
	}

	public void reportRecovery()
	{
		prefs.edit().putInt("count", prefs.getInt("count", 0) + 1).putBoolean("pending", false).commit();
		pending = false;
	}

	public void clearRecovery()
	{
		prefs.edit().putBoolean("pending", false).commit();
		pending = false;
		notifyOnly = false;
	}

	public boolean isRecoveryBlocked()
	{
		return prefs.getInt("count", 0) >= 3;
	}

	public boolean isRecoveryDisabled()
	{
		return prefs.getBoolean("disabled", false);
	}

	/**
	 * The user asked to exit: nothing is to be recovered from this session.
	 */
	public void stop()
	{
		exiting = true;
	}

	/**
	 * Writes the record at the end of a session: a proper exit leaves nothing pending.
	 */
	public void start()
	{
		SharedPreferences.Editor editor = prefs.edit().putBoolean("pending", !exiting);
		if (exiting)
			editor.putInt("count", 0);
		editor.commit();
	}

	/**
	 * Going to the background: if the process is ended there, the session is recovered.
	 */
	public void prepare()
	{
		if (!exiting)
			prefs.edit().putBoolean("pending", true).commit();
	}

	public void onResume()
	{
		exiting = false;
	}
}
