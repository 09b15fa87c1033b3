/*
 * Handles taps on notification actions. The broadcast's action string is parsed as a feature
 * number: 0 reopens the notification's URI in the browser package with the original extras, and 2
 * opens the keep-reading setting and collapses the status bar. Each of these also logs a
 * statistics event. Any other number, a non-numeric action or a missing data URI ends quietly in
 * the catch.
 */
package com.tencent.mtt.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mtt.base.stat.StatManager;

import java.lang.reflect.Method;

/**
 * 通知栏点击事件处理broadcast
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			Uri uri = intent.getData();
			// Throws when the intent has no data, and the outer catch turns that into a no-op.
			uri.getSchemeSpecificPart();
			int feature = Integer.parseInt(intent.getAction());
			switch (feature) {
			case 0:
				this.startViewIntent(context, uri, intent.getExtras());
				StatManager.getInstance().userBehaviorStatistics("AWNN006");
				break;

			case 2:
				this.openKeepReadingSetting(context);
				StatManager.getInstance().userBehaviorStatistics("AWNN007");
				NotificationBroadcastReceiver.collapseStatusBar(context);
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	private void startViewIntent(Context context, Uri uri, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction("com.tencent.QQBrowser.action.VIEW");
		intent.setData(uri);
		intent.setPackage("com.tencent.mtt.x86");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		// The notification's extras are copied first, so these fixed source, channel and position
		// values override any keys of the same name.
		intent.putExtra("fromWhere", (byte) 124);
		intent.putExtra("login_type", 11);
		intent.putExtra("ChannelID", "notification");
		intent.putExtra("PosID", "7");
		context.startActivity(intent);
	}

	/**
	 * 打开KeepReadingSetting
	 */
	private void openKeepReadingSetting(Context context) {
		try {
			Intent intent = new Intent();
			intent.setAction("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND");
			intent.setData(Uri.parse("qb://setting/keepreading"));
			intent.setPackage("com.tencent.mtt.x86");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("self_request", false);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 收起通知栏
	 * 
	 * @param context
	 */
	public static void collapseStatusBar(Context context) {

		try {
			Object obj = context.getSystemService("statusbar");

			Method collapse;
			// 4.1及以下使用collapse
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = obj.getClass().getMethod("collapse");
			} else {
				collapse = obj.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(obj);
		} catch (Exception e) {
		}
	}
}
