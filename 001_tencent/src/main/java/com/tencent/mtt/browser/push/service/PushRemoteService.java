package com.tencent.mtt.browser.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service (runs in its own process): it holds the browser's foreground notification
 * for the NotificationHelper, shown and cancelled by intent, and is the service the push
 * activations start.
 */
public class PushRemoteService extends Service {
	private static PushRemoteService sInstance = null;

	public static PushRemoteService getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if ("com.tencent.mtt.service.ACTION_SHOW_NOTIFICATION".equals(action)) {
			Notification notification = intent.getParcelableExtra("notification");
			if (notification != null) {
				try {
					startForeground(intent.getIntExtra("nid", 0), notification);
				} catch (Exception e) {
				}
			}
		} else if ("com.tencent.mtt.service.ACTION_CANCEL_NOTIFICATION".equals(action)) {
			stopForeground(true);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
