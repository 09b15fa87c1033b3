/*
 * Turns offline-download push messages into system notifications and status updates in the offline
 * task store. handleMessage wraps the raw CommMsg in OfflineMessage, which parses the outer
 * message and then its body according to the result type. Messages with no task id are dropped;
 * result 1 goes to notifyFailure and result 0 to notifySuccess. Both write a status into
 * OfflineTaskStore.instance (3 on failure, 2 on success) before calling showNotification, whose
 * notification opens VIEW_URL when tapped. Success notifications share the static notificationId,
 * while each failure gets a fresh id.
 */
package com.tencent.mtt.browser.file.weiyun.offline;

import MTT.CommMsg;
import MTT.OfflineDownloadMessage;
import MTT.OfflineDownloadMessageFail;
import MTT.OfflineDownloadMessageSucceed;
import MTT.OfflineTask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.notification.NotificationBuilder;
import com.tencent.mtt.browser.notification.NotificationHelper;
import com.tencent.mtt.browser.push.PushDataParser;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

/**
 * 离线下载的通知
 *
 */
public class OfflineNotifier {

	/**
	 * Zero means no id has been allocated yet; notifySuccess allocates one on first use and then
	 * reuses it, so each later success replaces the earlier success notification instead of adding
	 * another.
	 */
	static int notificationId = 0;

	/**
	 * 离线消息的包装类
	 *
	 */
	public static class OfflineMessage {
		/**下载的URL*/
		String url = null;
		/**结果类型 0-成功/1-失败*/
		int resultCode = 0;
		/**离线下载的信息*/
		OfflineTask task = null;
		/** The user the message is for. */
		String uin = null;

		/**
		 * Fields keep their defaults (null task, result 0) when the outer parse returns null; task
		 * also stays null when the result type is neither 0 nor 1 or when the body parse yields no
		 * task.
		 */
		public OfflineMessage(CommMsg msg) {
		
			OfflineDownloadMessage message = PushDataParser.parse(OfflineDownloadMessage.class, msg.data);
			if (message != null) {
				url = message.url;
				uin = message.uin;
				resultCode = message.resultType;
				if (message.resultType == 0) {
					OfflineDownloadMessageSucceed removeMsg = PushDataParser.parse(OfflineDownloadMessageSucceed.class,
							message.body);
					if (removeMsg != null) {
						if (removeMsg.task != null) {
							task = removeMsg.task;
						}
					}
				} else if (message.resultType == 1) {
					OfflineDownloadMessageFail succeedMsg = PushDataParser.parse(OfflineDownloadMessageFail.class,
							message.body);
					if (succeedMsg != null) {
						if (succeedMsg.task != null) {
							task = succeedMsg.task;
						}
					}
				}
	
			}
		}
	}

	public static void handleMessage(CommMsg msg) {
		// 服务器返回的数据解析
		OfflineMessage message = new OfflineMessage(msg);

		// Messages without a task id stop here, so notifyFailure and notifySuccess can dereference
		// message.task; result codes other than 0 and 1 fall through and are ignored.
		if (message.task == null || TextUtils.isEmpty(message.task.taskId)) {
			return;
		}

		if (message.resultCode == 1) {
			notifyFailure(message);
		} else if (message.resultCode == 0){
			notifySuccess(message);
		}
	}

	static void notifyFailure(OfflineMessage message) {
		OfflineTaskStore database = OfflineTaskStore.instance;
		
		// Failure is reported only for a task already in the local store; an unknown id updates
		// nothing and shows nothing.
		OfflineFileInfo info = database.findTask(message.task.taskId);
		if (info != null) {
			database.setStatus(info.taskId, 3);
			String record = info.fileName + SkinStrings.getString(R.string.weiyun_offline_notification_error);
			showNotification(NotificationHelper.nextNotificationId(), record, record);
		}
		
	}
	
	static void notifySuccess(OfflineMessage message) {
		OfflineTask task = message.task;
		if (TextUtils.isEmpty(task.fileName) || TextUtils.isEmpty(task.taskId)) {
			return;
		}
		if (notificationId == 0) {
			notificationId = NotificationHelper.nextNotificationId();
		}		
		OfflineTaskStore database = OfflineTaskStore.instance;
		database.setStatus(task.taskId, 2);
		// Counted after the status write, so the current task is included. With count 3 the ticker
		// is "3" followed by the count string while the body text still names this file; with
		// count 1 both show the file name followed by the finished string.
		int count = database.countByState(2);
		
		String record = task.fileName + SkinStrings.getString(R.string.weiyun_offline_notification_finished);
		String display = (count > 1 ? (Integer.toString(count) + SkinStrings.getString(R.string.weiyun_offline_notification_count)) : record);
		showNotification(notificationId, display, record);

	}
	
	final static String VIEW_URL = "qb://filesystem/weiyun";
	static void showNotification(int notifId, String ticker, String desc) {
		Notification notification = null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(VIEW_URL));
		 		
		PendingIntent contentIntent = null;
		try {
			// The request code is the notification id, so each id keeps its own PendingIntent and
			// FLAG_UPDATE_CURRENT refreshes it on reuse; if creation throws SecurityException the
			// notification is still posted, only without a tap action.
			contentIntent = PendingIntent.getActivity(MttApplication.sContext,
				notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (SecurityException e) {
			contentIntent = null;
		}

		notification = new NotificationBuilder(
				MttApplication.sContext).setSmallIcon(
				R.drawable.common_notification_ticker_icon)
				.setLargeIcon(NotificationHelper.getLargeIcon(MttApplication.sContext))
				.setContentText(desc).setWhen(0l).setAutoCancel(true).setOngoing(false).setTicker(ticker)
				.setContentIntent(contentIntent).build();
		// let the content text wrap onto a second line
		int viewId = NotificationBuilder.getContentTextViewId();
		notification.contentView.setBoolean(viewId, "setSingleLine", false);
		notification.contentView.setInt(viewId, "setMaxLines", 2);
		NotificationManager notificationManager = (NotificationManager) MttApplication.sContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// A SecurityException from posting is swallowed, so the caller never learns that
			// nothing was shown.
			notificationManager.notify(notifId, notification);
		} catch (SecurityException e) {
		}
	}
}
