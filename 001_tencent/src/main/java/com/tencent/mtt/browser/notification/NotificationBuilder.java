/*
 * Wraps a platform Notification.Builder. Each setter passes its value through and returns this for
 * chaining. setContent also keeps the custom view, so build can place it in the notification's
 * contentView when the platform build left that empty.
 */
package com.tencent.mtt.browser.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Chained builder of the browser's notifications, posted on the browser channel. The built
 * notification always carries its content view, so callers can adjust its views.
 */
public class NotificationBuilder {
	private final Notification.Builder mBuilder;
	/**
	 * Null until setContent is called; build falls back to a generated view in that case.
	 */
	private RemoteViews mContent;

	public NotificationBuilder(Context context) {
		// The channel constructor ties each notification to the channel from
		// BrowserNotifications.init; below API 26 the plain constructor is used instead.
		if (Build.VERSION.SDK_INT >= 26) {
			mBuilder = new Notification.Builder(context, BrowserNotifications.CHANNEL_ID);
		} else {
			mBuilder = new Notification.Builder(context);
		}
	}

	/** The id of the content text view in the standard notification layout. */
	public static int getContentTextViewId() {
		// Looked up by name in the android package at run time. getIdentifier returns 0 when no
		// such id exists.
		return Resources.getSystem().getIdentifier("text", "id", "android");
	}

	public NotificationBuilder setSmallIcon(int icon) {
		mBuilder.setSmallIcon(icon);
		return this;
	}

	public NotificationBuilder setLargeIcon(Bitmap icon) {
		mBuilder.setLargeIcon(icon);
		return this;
	}

	public NotificationBuilder setTicker(CharSequence ticker) {
		mBuilder.setTicker(ticker);
		return this;
	}

	public NotificationBuilder setWhen(long when) {
		mBuilder.setWhen(when);
		return this;
	}

	public NotificationBuilder setAutoCancel(boolean autoCancel) {
		mBuilder.setAutoCancel(autoCancel);
		return this;
	}

	public NotificationBuilder setOngoing(boolean ongoing) {
		mBuilder.setOngoing(ongoing);
		return this;
	}

	public NotificationBuilder setContentTitle(CharSequence title) {
		mBuilder.setContentTitle(title);
		return this;
	}

	public NotificationBuilder setContentText(CharSequence text) {
		mBuilder.setContentText(text);
		return this;
	}

	public NotificationBuilder setContentIntent(PendingIntent intent) {
		mBuilder.setContentIntent(intent);
		return this;
	}

	public NotificationBuilder setContent(RemoteViews content) {
		mContent = content;
		// The custom view is also kept in mContent, because build needs it again.
		mBuilder.setCustomContentView(content);
		return this;
	}

	public NotificationBuilder setColor(int color) {
		mBuilder.setColor(color);
		return this;
	}

	public Notification build() {
		Notification notification = mBuilder.build();
		// On newer platform versions build() can leave contentView null. It is then filled with
		// the custom view if one was set, otherwise with the view the builder generates from its
		// title, text and icons.
		if (notification.contentView == null) {
			notification.contentView = mContent != null ? mContent : mBuilder.createContentView();
		}
		return notification;
	}
}
