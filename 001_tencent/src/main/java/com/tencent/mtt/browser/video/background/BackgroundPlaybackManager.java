/*
 * Keeps video playing while the browser window is in the background, by binding to a service and
 * showing a notification. onWindowStateChanged drives the flow. When the window goes to the
 * background and a player is in screen mode 103, it binds, and the connection callback posts the
 * notification; if already bound, it posts the notification at once. Going to the foreground or
 * any player-count change calls hideForegroundNotification, which unbinds once the player list is
 * empty. The service, bound and foregroundShown fields are state shared by these paths, and
 * service is only set by a completed bind.
 */
package com.tencent.mtt.browser.video.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.service.H5VideoService;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.x86.BrowserService;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

public class BackgroundPlaybackManager implements PlayerCountListener {
	Service service;
	boolean bound = false;
	boolean foregroundShown = false;

	/**
	 * The binder type decides which service class supplies the Service used for startForeground;
	 * if the binder is neither type, service keeps its previous value.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
			bound = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if(binder instanceof BrowserService.LocalBinder) {
				service = ((BrowserService.LocalBinder)binder).getService();
			}else if(binder instanceof H5VideoService.ServiceBinder){
				service = ((H5VideoService.ServiceBinder)binder).getService();
			}
			// Posting here is what shows the notification after the first background transition,
			// since bindService returns before the connection exists.
			showForegroundNotification();
			bound = true;
		}
	};

	/**
	 * Lazily creates the one shared instance; synchronized so that two concurrent first calls
	 * cannot each create one.
	 */
	public static synchronized BackgroundPlaybackManager getInstance() {
		if (instance == null) {
			instance = new BackgroundPlaybackManager();
		}

		return instance;
	}

	public void onWindowStateChanged(FunctionWindowManager.WindowState state) {
		if (state == FunctionWindowManager.WindowState.background) {

			// Both a nonzero player count and a player in screen mode 103 are needed, otherwise
			// going to the background does nothing.
			if (VideoManager.getInstance().getVideoPlayerCount() > 0
					&& hasFullScreenPlayer()) {
				// When already bound, service is set and the notification can be posted now;
				// otherwise binding is asynchronous and onServiceConnected posts it.
				if (bound) {
					showForegroundNotification();
				} else {
					bindVideoService();
				}
			}
		} else if (state == FunctionWindowManager.WindowState.foreground) {
			hideForegroundNotification();
		}
	}

	@Override
	public void onPlayerCountChanged(int count) {
		// Any count change, up or down, hides the notification; it is only posted again on the
		// next background transition.
		hideForegroundNotification();
	}

	/**
	 * Checks every player and returns true if any reports screen mode 103; a null list gives
	 * false.
	 */
	public boolean hasFullScreenPlayer() {
		boolean ret = false;
		ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance()
				.getVideoPlayerList();
		if (players != null) {
			for (int i = 0; i < players.size(); ++i) {
				IMTTVideoPlayer player = players.get(i);
				if (player.getScreenMode() == 103) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public void bindVideoService() {
		// sLiteMode picks the service class; both branches use the same action and
		// BIND_AUTO_CREATE, so the service is created if it is not running.
		if(!VideoManager.sLiteMode){
			Intent serviceIntent = new Intent(BrowserEngine.getInstance().getContext(),
					BrowserService.class);
			serviceIntent.setAction("com.tencent.mtt.ACTION_VIDEO_BIND_SERVICE");
			BrowserEngine.getInstance().getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}else{
			Intent serviceIntent = new Intent(BrowserEngine.getInstance().getContext(),
					H5VideoService.class);
			serviceIntent.setAction("com.tencent.mtt.ACTION_VIDEO_BIND_SERVICE");
			BrowserEngine.getInstance().getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbindVideoService() {
		// The bound check keeps unbindService from being called for a connection that never
		// completed.
		if (bound) {
			BrowserEngine.getInstance().getContext().unbindService(serviceConnection);
			service = null;
			bound = false;
		}
	}

	@SuppressWarnings("deprecation")
	public void showForegroundNotification() {
		// Does nothing unless a player is in screen mode 103, leaving foregroundShown unchanged.
		if (hasFullScreenPlayer()) {
			// On SDK 18 and above the notification is attached to the bound service with id 2222;
			// below that it is posted through NotificationManager with id 1111 as ongoing and not
			// clearable. hideForegroundNotification uses the same SDK split and id.
			if (ActivityUtils.getSdkVersion() >= 18) {
				Notification notification = new Notification();
				CharSequence contentTitle = SkinStrings
						.getString(R.string.video_background_notification_title);
				CharSequence contentText = SkinStrings
						.getString(R.string.video_background_notification_content);
				notification.icon = R.drawable.application_icon;
				notification.setLatestEventInfo(BrowserEngine.getInstance().getContext(),
						contentTitle, contentText, null);
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				// Tapping the notification sends ACTION_CLICK_VIDEO_NOTIFICATION to the service
				// class that matches sLiteMode.
				Intent intent = new Intent(BrowserEngine.getInstance().getContext(), VideoManager.sLiteMode ? H5VideoService.class : BrowserService.class);
				intent.setAction("com.tencent.mtt.ACTION_CLICK_VIDEO_NOTIFICATION");
				PendingIntent contentIntent = PendingIntent.getService(
						BrowserEngine.getInstance().getContext(), 0, intent, 0);
				notification.setLatestEventInfo(BrowserEngine.getInstance().getContext(),
						contentTitle, contentText, contentIntent);
				service.startForeground(2222, notification);
			} else {
				Notification notification = new Notification();
				CharSequence contentTitle = SkinStrings
						.getString(R.string.video_background_notification_title);
				CharSequence contentText = SkinStrings
						.getString(R.string.video_background_notification_content);
				notification.icon = R.drawable.application_icon;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_NO_CLEAR;

				Intent intent = new Intent(BrowserEngine.getInstance().getContext(), VideoManager.sLiteMode ? H5VideoService.class : BrowserService.class);
				intent.setAction("com.tencent.mtt.ACTION_CLICK_VIDEO_NOTIFICATION");
				PendingIntent contentIntent = PendingIntent.getService(
						BrowserEngine.getInstance().getContext(), 0, intent, 0);
				notification.setLatestEventInfo(BrowserEngine.getInstance().getContext(),
						contentTitle, contentText, contentIntent);

				NotificationManager notifyManager = (NotificationManager) BrowserEngine
						.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notifyManager.notify(1111, notification);
			}
			// Recorded so that hideForegroundNotification only acts when something was actually
			// shown.
			foregroundShown = true;
		}
	}

	public void hideForegroundNotification() {
		if (foregroundShown) {
			if (ActivityUtils.getSdkVersion() >= 18) {
				service.stopForeground(true);
			} else {
				NotificationManager notifyManager = (NotificationManager) BrowserEngine
						.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notifyManager.cancel(1111);
			}
			foregroundShown = false;
			ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance().getVideoPlayerList();
			// Unbinds only when the list exists and is empty; while players remain, the binding is
			// kept for the next background transition.
			if(players != null && players.size() == 0){
				unbindVideoService();
			}
		}
	}

	/**
	 * Switches each player in screen mode 103 to the mode returned by
	 * MediaPlayerReportProxy.getRestoreScreenMode.
	 */
	public void restorePlayers() {
		if(VideoManager.isInitialized()){
			ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance()
					.getVideoPlayerList();
			if (players != null) {
				for (int i = 0; i < players.size(); ++i) {
					IMTTVideoPlayer player = players.get(i);
					if (player.getScreenMode() == 103) {
						player.switchScreen(MediaPlayerReportProxy
								.getRestoreScreenMode());
					}
				}
			}
		}else{
			// When VideoManager is not initialized there are no players to restore, so it shows a
			// short toast and removes the notification instead.
			Toast.makeText(BrowserEngine.getInstance().getContext(), "播放器已异常退出", Toast.LENGTH_SHORT).show();
			hideForegroundNotification();
		}
	}

	static BackgroundPlaybackManager instance = null;
}
