package com.tencent.mtt.browser.notification;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.utils.AppUtils;

/**
 * The stored content of the resident notification types (constellation, calendar, life
 * services), one data file each; clear drops it when the type or sign changes.
 */
public class NotificationStore {

    public static void clear() {
        FileUtils.delete(AppUtils.getDataFile("file_notification_constellation.dat"));
        FileUtils.delete(AppUtils.getDataFile("file_notification_calendar.dat"));
        FileUtils.delete(AppUtils.getDataFile("file_notification_life.dat"));
    }
}
