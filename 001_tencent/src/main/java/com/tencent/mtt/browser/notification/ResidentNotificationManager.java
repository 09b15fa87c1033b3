package com.tencent.mtt.browser.notification;

import android.content.Context;
import android.content.Intent;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.notification.weather.ConstellationNotification;
import com.tencent.mtt.browser.notification.weather.ConstellationNotificationLoader;
import com.tencent.mtt.browser.notification.weather.WeatherResidentNotification;
import com.tencent.mtt.browser.setting.core.PublicSettings;

/**
 * The resident notification: shows the type the settings hold (0 weather, 2 constellation) in
 * the push service's foreground slot, while the notification setting is on. Types without a
 * notification of their own here (3, 4) show nothing; cancelling them clears that slot.
 */
public class ResidentNotificationManager {

    /** launchMode: reload the content now instead of showing what is held. */
    public void show(Context context, boolean launchMode) {
        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        if (!settings.isNotificationShow())
            return;
        int type = settings.getNotificationType();
        if (type == 0) {
            new WeatherResidentNotification(context).refresh(launchMode);
        } else if (type == 2) {
            if (ConstellationNotificationLoader.getInstance().getCacheState() != 0)
                ConstellationNotificationLoader.getInstance().requestConstellation();
            new ConstellationNotification(context).requestRefresh(launchMode);
        }
    }

    /** Closes the notifications, stops the hotword timer and clears the foreground slot. */
    public static void closeService() {
        WeatherResidentNotification.closeNotification();
        ConstellationNotification.destroy();
        BrowserEngine.getInstance().getContext().sendBroadcast(
                new Intent("com.tencent.QQBrowser.action.residentnotification.weather.timer.stop"));
        NotificationHelper.stopForegroundNotification();
    }

    /** When the shown hotword was last changed, -1 when never. */
    public static long getLastRefreshTime(Context context) {
        return NotificationUtils.getHotwordUpdateTime(context);
    }

    public void cancelType3Notification() {
        NotificationHelper.stopForegroundNotification();
    }

    public void cancelType4Notification() {
        NotificationHelper.stopForegroundNotification();
    }

    /** sign: the 0-based sign, the one the settings hold. */
    public void requestConstellation(int sign) {
        ConstellationNotificationLoader.getInstance().requestConstellation();
    }
}
