/*
 * On Android 8.0 and later, init registers the one channel that NotificationBuilder posts on. It
 * does nothing on older versions.
 */
package com.tencent.mtt.browser.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The browser's system notifications: init sets up the channel they are posted on.
 */
public class BrowserNotifications
{
	/**
	 * NotificationBuilder passes this id to the builder on API 26 and later.
	 */
	public static final String CHANNEL_ID = "browser";

	public static void init()
	{
		// Channels exist only from API 26; older versions post notifications without one.
		if (Build.VERSION.SDK_INT < 26)
			return;
		Context context = BrowserEngine.getInstance().getContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Browser", NotificationManager.IMPORTANCE_DEFAULT));
	}
}
