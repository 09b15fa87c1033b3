/*
 * Starts the push remote service, either immediately for the daemon path or after a delay for the
 * SDK path.
 */
package com.tencent.mtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.service.PushRemoteService;

import java.util.Random;

public class PushActivator {
	/**
	 * Set on the first type-0 call and never cleared here, so later type-0 calls in the same
	 * process return early.
	 */
	private static boolean scheduled = false;

	public static void activatePush(final Context context, int activateType) {
		if (context == null) return;
		try {
			if (activateType == 1) {
				Intent intent = new Intent("com.tencent.mtt.service.ACTION_PUSH_ACTIVATED_BY_DAEMON");
	            intent.setClass(context.getApplicationContext(), PushRemoteService.class);
	            context.getApplicationContext().startService(intent);
			} else if (activateType == 0) {
				if (scheduled) return;

				scheduled = true;
				// The Handler binds to the calling thread's Looper, and the task runs there after
				// the delay.
				Handler handler = new Handler();
				Runnable task = new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent("com.tencent.mtt.service.ACTION_PUSH_ACTIVATED_BY_SDK");
				            intent.setClass(context.getApplicationContext(), PushRemoteService.class);
				            context.getApplicationContext().startService(intent);
						} catch (Exception e) {}
					}
				};
				// A random base of 30 to 59 seconds goes to the public settings, which return the
				// delay actually used; a result of 45 posts the task 45000 ms later.
				int seconds = 30 + new Random().nextInt(30);
				handler.postDelayed(task, BrowserEngine.getInstance().getPublicSettings().getPushActivateDelay(seconds) * 1000);
			}
		} catch (Exception e) {}
	}
}
