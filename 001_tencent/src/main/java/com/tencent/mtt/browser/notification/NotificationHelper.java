/*
 * Posts, cancels and tracks browser notifications, and forwards foreground-notification requests
 * to PushRemoteService. Ids posted through notifyOrDismiss and showNotification are kept as
 * decimal strings in activeIds. That set is loaded lazily from PublicSettings and written back to
 * it, so cancelAllTracked can still cancel ids recorded earlier once the in-memory set is gone.
 * markActive, markInactive, cancelAllTracked, nextNotificationId and getLargeIcon share the class
 * lock, while notify and cancel skip tracking altogether. activeIds holds the stored set only
 * after getSettings has run, which markActive and cancelAllTracked ensure.
 */
package com.tencent.mtt.browser.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.utils.ThreadUtils;
import com.tencent.common.utils.bitmap.BitmapUtils;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.service.PushRemoteService;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.x86.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NotificationHelper {
    /**
     * Holds ids as decimal strings. It stays null until getSettings loads it or markActive creates
     * it, and cancelAllTracked resets it to null.
     */
    static Set<String> activeIds;
    private static PublicSettings settings;
    /**
     * Held weakly so the decoded icon can be reclaimed; getLargeIcon decodes it again once the
     * reference is cleared.
     */
    private static WeakReference<Bitmap> cachedIcon = null;
    /**
     * Math.random() lies in [0,1), so baseId falls in [110000, 220000); for example, 0.5 gives
     * 165000.
     */
    public static final int baseId = (int) ((Math.random() + 1.0d) * 110000.0d);
    public static int nextId = baseId;

    /**
     * Hands out consecutive ids starting at baseId. Once nextId has reached Integer.MAX_VALUE it
     * restarts at baseId instead of incrementing past it. It is synchronized so two callers never
     * receive the same counter value.
     */
    public static synchronized int nextNotificationId() {
        if (nextId >= Integer.MAX_VALUE) {
            nextId = baseId;
        }
        int id = nextId;
        nextId++;
        return id;
    }

    /**
     * Loads settings once, and only at that moment replaces activeIds with the stored set; later
     * calls return the cached instance. This method is not synchronized itself.
     */
    public static PublicSettings getSettings() {
        if (settings == null) {
            settings = BrowserEngine.getInstance().getPublicSettings();
            activeIds = settings.getNotificationIds();
        }
        return settings;
    }

    public static synchronized void markActive(int id) {
        // Called first so the stored set is loaded before the new id is added and written back.
        getSettings();
        if (activeIds == null) {
            activeIds = new HashSet();
        }
        String valueOf = String.valueOf(id);
        // Writes only when the id is new, so posting the same id again costs no settings write.
        if (!activeIds.contains(valueOf)) {
            activeIds.add(valueOf);
            getSettings().setNotificationIds(activeIds);
        }
    }

    public static synchronized void markInactive(int id) {
        // If activeIds was never loaded in this process, nothing is removed or written.
        if (activeIds != null) {
            activeIds.remove(String.valueOf(id));
        }
        if (activeIds != null) {
            // Persists on a separate thread so the caller is not blocked. The write holds the class
            // lock and stores a copy of activeIds as it is at that moment.
            new Thread() {
                @Override // java.lang.Thread, java.lang.Runnable
                public void run() {
                    synchronized (NotificationHelper.class) {
                        Set<String> current = activeIds;
                        NotificationHelper.getSettings().setNotificationIds(current == null ? null : new HashSet<String>(current));
                    }
                }
            }.start();
        }
    }

    /**
     * Falls back to the stored set when none is in memory, cancels every id in it, then clears
     * both the stored and the in-memory set. It does nothing when neither set exists.
     */
    public static synchronized void cancelAllTracked() {
        if (activeIds == null) {
            activeIds = getSettings().getNotificationIds();
            if (activeIds == null) {
                return;
            }
        }
        NotificationManager notificationManager = getNotificationManager(BrowserEngine.getInstance().getContext());
        Iterator<String> it = activeIds.iterator();
        while (it.hasNext()) {
            // parseInt relies on markActive having stored plain decimal strings.
            notificationManager.cancel(Integer.parseInt(it.next()));
        }
        getSettings().setNotificationIds((Set<String>) null);
        activeIds = null;
    }

    /**
     * The id is marked before posting, so it stays tracked even if notify throws. With
     * dismissAtOnce true the notification is posted and then removed at once.
     */
    public static void notifyOrDismiss(Context context, Notification notification, int id, boolean dismissAtOnce) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            markActive(id);
            // Failures of notify or cancel are swallowed; the id then stays tracked unless
            // markInactive has already run.
            try {
                notificationManager.notify(id, notification);
                if (dismissAtOnce) {
                    markInactive(id);
                    notificationManager.cancel(id);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * From the service's own process this calls startForeground directly and swallows its
     * exceptions. When no service instance exists, or the caller is the main browser process, it
     * instead starts PushRemoteService with the id and notification as the "nid" and
     * "notification" extras, and the service shows it.
     */
    public static void startForegroundNotification(Notification notification, int id) {
        PushRemoteService service = PushRemoteService.getInstance();
        if (service == null || ThreadUtils.isQQBrowserProcess(BrowserEngine.getInstance().getContext())) {
            Context context = BrowserEngine.getInstance().getContext();
            Intent intent = new Intent(context, PushRemoteService.class);
            intent.setAction("com.tencent.mtt.service.ACTION_SHOW_NOTIFICATION");
            intent.putExtra("nid", id);
            intent.putExtra("notification", notification);
            context.startService(intent);
            return;
        }
        try {
            service.startForeground(id, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors startForegroundNotification. From the main browser process it sends the cancel
     * action to PushRemoteService; otherwise it calls stopForeground(true), which also removes the
     * notification, when a service instance exists.
     */
    public static void stopForegroundNotification() {
        if (ThreadUtils.isQQBrowserProcess(BrowserEngine.getInstance().getContext())) {
            Context context = BrowserEngine.getInstance().getContext();
            Intent intent = new Intent(context, PushRemoteService.class);
            intent.setAction("com.tencent.mtt.service.ACTION_CANCEL_NOTIFICATION");
            context.startService(intent);
            return;
        }
        try {
            PushRemoteService service = PushRemoteService.getInstance();
            if (service != null) {
                service.stopForeground(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts without tracking, so cancelAllTracked will not cancel this id.
     */
    public static void notify(Context context, Notification notification, int id) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            try {
                notificationManager.notify(id, notification);
            } catch (Exception e) {
            }
        }
    }

    public static void cancel(Context context, int id) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            try {
                notificationManager.cancel(id);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Untracks before cancelling; if markInactive throws, the cancel is skipped.
     */
    public static void cancelAndUnmark(Context context, int id) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            try {
                markInactive(id);
                notificationManager.cancel(id);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delegates to cancelAllTracked, so only tracked ids are cancelled.
     */
    public static void cancelAll(Context context) {
        cancelAllTracked();
    }

    /**
     * Returns null when getSystemService throws, for example with a null context; every caller
     * checks for null.
     */
    private static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager = null;
        try {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            return notificationManager;
        }
    }

    /**
     * Reuses the cached bitmap while BitmapUtils.isAvailable accepts it; otherwise it decodes the
     * resource and caches the result weakly. A null context returns null.
     */
    public static synchronized Bitmap getLargeIcon(Context context) {
        Bitmap bitmap;
        synchronized (NotificationHelper.class) {
            bitmap = null;
            if (context != null) {
                if (cachedIcon != null) {
                    bitmap = cachedIcon.get();
                    if (BitmapUtils.isAvailable(bitmap)) {
                        return bitmap;
                    }
                }
                // Throwable is caught so an error during decoding, out-of-memory included, does
                // not propagate and leaves the cache as it was.
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);
                    cachedIcon = new WeakReference<>(bitmap);
                } catch (Throwable th) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds an auto-cancelling, non-ongoing notification that opens intent when tapped. It is
     * posted through notifyOrDismiss, so the id becomes tracked.
     */
    public static void showNotification(Context context, String title, String text, String ticker, Bitmap bitmap, int smallIcon, Intent intent, int id) {
        // FLAG_UPDATE_CURRENT: a matching pending intent keeps its slot but takes the
        // new extras.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(context);
        int icon = smallIcon;
        // From API level 21 on, the default ticker icon is swapped for the Lollipop-style icon and
        // an accent colour is set; any other icon passes through unchanged.
        if (ActivityUtils.getSdkVersion() > 20 && icon == R.drawable.common_notification_ticker_icon) {
            icon = R.drawable.notification_large_icon_lollipop;
            builder.setColor(-15168519);
        }
        builder.setSmallIcon(icon);
        builder.setLargeIcon(bitmap);
        builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(activity);
        notifyOrDismiss(context, builder.build(), id, false);
    }
}
