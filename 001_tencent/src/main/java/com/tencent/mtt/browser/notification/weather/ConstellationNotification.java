/*
 * Keeps a resident foreground notification that shows one zodiac sign with a one-to-five star
 * rating and a link to its fortune page, next to one rotating hotword search entry. The
 * constructor builds the RemoteViews, subscribes to hotword updates, registers a broadcast
 * receiver and sends a timer-start broadcast. Broadcasts and hotword callbacks all lead to
 * refreshConstellation, which reads the loader's cache state and calls showConstellation to
 * rebuild the views and repost the notification under one fixed id. The hotword state is static,
 * so it is shared by every instance and survives a new instance. destroy sets stopped, which makes
 * showConstellation, the receiver and the hotword callback do nothing until a new instance clears
 * it.
 */
package com.tencent.mtt.browser.notification.weather;

import MTT.AstroMsgInfo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.common.utils.ThreadUtils;
import com.tencent.mtt.base.download.DefaultTaskObserver;
import com.tencent.mtt.base.download.DownloadTask;
import com.tencent.mtt.base.download.TaskManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.BrowserState;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.homepage.hotword.HotwordItem;
import com.tencent.mtt.browser.homepage.hotword.HotwordManager;
import com.tencent.mtt.browser.notification.NotificationBuilder;
import com.tencent.mtt.browser.notification.NotificationHelper;
import com.tencent.mtt.browser.notification.NotificationUtils;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements HotwordManager.HotwordListener so that a new list of type-12 hotwords reaches
 * onHotwordsChanged and redraws the notification.
 */
public class ConstellationNotification implements HotwordManager.HotwordListener {
    /**
     * Static so that a later instance can unregister the same receiver object before registering
     * again. ActionReceiver is an inner class, so a receiver kept here stays tied to the instance
     * that created it.
     */
    private static ActionReceiver actionReceiver = null;
    /**
     * Set by destroy and cleared by the constructor. Every display path returns early while it is
     * true.
     */
    static boolean stopped = false;
    /**
     * Lowercase sign names in the same 0..11 order as getConstellationIcon, appended to the
     * default fortune URL when no message URL is known.
     */
    private static final String[] constellationNames = new String[]{
            "aries",
            "taurus",
            "gemini",
            "cancer",
            "leo",
            "virgo",
            "libra",
            "scorpio",
            "sagittarius",
            "capricorn",
            "aquarius",
            "pisces"};
    /**
     * Asks showConstellation to pick a new hotword, provided the refresh interval has also run
     * out. It is cleared as soon as a pick is made.
     */
    static boolean needRefresh = false;
    private RemoteViews remoteViews;
    Context appContext;
    /**
     * Each of these four arrays has one slot. pickHotwords creates all four together, so if
     * hotwords is non-null the other three are too. A null hotwords means no word has been picked
     * yet.
     */
    private static String[] hotwords = null;
    private static String[] hotwordUrls = null;
    private static String[] hotwordImageUrls = null;
    private static Bitmap[] hotwordImages = null;
    /**
     * Allows one image download per pick or per connectivity change. getHotwordImage clears it
     * when it queues a task.
     */
    private static boolean needImageFetch = false;
    private static int hotwordType = -1;
    /**
     * Refresh interval in minutes, copied from the picked item. It stays -1 until the first pick.
     */
    static int refreshInterval = -1;
    /**
     * Set to true when a forced show has no message and to false when a forced show has one.
     */
    boolean fallbackShown = false;

    /**
     * Order matters here. The engine must be initialised before its managers are used, and
     * remoteViews must exist before the listeners are registered, because either callback can
     * reach showConstellation, which writes into remoteViews.
     */
    public ConstellationNotification(Context appContext) {
        this.appContext = appContext;
        stopped = false;
        BrowserEngine.getInstance().ensureInitialized();
        createRemoteViews(appContext);
        registerListeners();
        startTimer();
    }

    private void createRemoteViews(Context appContext) {
        // Uses the appContext field rather than the parameter. Both hold the same object because
        // the constructor sets the field first.
        this.remoteViews = new RemoteViews(this.appContext.getPackageName(), R.layout.resident_small);
    }

    /**
     * When force is false, one unforced attempt is made first and repeated with update true only
     * if it fails. For example, if refreshConstellation(false) returns true, nothing more happens.
     * When force is true, the unforced attempt is skipped and only the forced call runs.
     */
    private void refreshNotification(boolean force) {
        boolean needFallback = false;
        if (force) {
            needFallback = true;
        } else if (!refreshConstellation(false)) {
            needFallback = true;
        }

        if (needFallback) {
            refreshConstellation(true);
        }
    }

    private void startTimer() {
        Intent intent = new Intent();
        // Only the action string is sent. Whatever schedules the periodic refresh listens for this
        // broadcast.
        intent.setAction("com.tencent.QQBrowser.action.residentnotification.weather.timer.start");
        BrowserEngine.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * Leaves this instance as the only ConstellationNotification subscribed to hotwords. It then
     * registers the hotwords token if needed and subscribes the shared receiver to every action
     * that ActionReceiver handles.
     */
    private void registerListeners() {
        CopyOnWriteArrayList<HotwordManager.HotwordListener> cs = BrowserEngine.getInstance().getHotwordManager().getListeners();
        if (cs != null) {
            // The list is a CopyOnWriteArrayList, so its iterator walks a snapshot and removing
            // entries inside the loop is allowed.
            for (HotwordManager.HotwordListener c : cs) {
                if (c instanceof ConstellationNotification) {
                    cs.remove(c);
                }
            }
        }
        BrowserEngine.getInstance().getHotwordManager().addListener(this);
        SharedPreferences preferences = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(), "mulit_process_public_settings", Context.MODE_MULTI_PROCESS);
        // Registers the hotwords token only in the browser process, and only when registration
        // never happened, no word has been picked, or the token feature flag is on (the default is
        // true).
        if (ThreadUtils.isQQBrowserProcess(appContext) && (!preferences.getBoolean("key_notification_hotword_register", false) || hotwords == null
                || preferences.getBoolean("key_need_hotwords_token_feature", true)))
        {
            BrowserEngine.getInstance().getTokenFeatureManager().registerHotwordsToken();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("key_notification_hotword_register", true);
            editor.commit();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORD");
        filter.addAction("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORDTIME");
        filter.addAction("com.tencent.QQBrowser.action.residentnotification.close");
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.tencent.QQBrowser.action.constellation.REFRESH");
        filter.addAction("com.tencent.QQBrowser.action.constellation.REFRESH.FAIL");

        // Unregistering first keeps the same receiver object from being registered twice. If it
        // was never registered, or is null, the exception is swallowed.
        unregisterReceiverQuietly(actionReceiver);
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
        }
        BrowserEngine.getInstance().getContext().registerReceiver(actionReceiver, filter);
    }

    /**
     * Clears the picked hotwords so that a later instance picks again. It also stops display and
     * detaches both the listener and the receiver. No posted notification is cancelled here.
     */
    public static void destroy() {
        hotwords = null;
        stopped = true;
        CopyOnWriteArrayList<HotwordManager.HotwordListener> cs = BrowserEngine.getInstance().getHotwordManager().getListeners();
        if (cs != null) {
            for (HotwordManager.HotwordListener c : cs) {
                if (c instanceof ConstellationNotification) {
                    cs.remove(c);
                }
            }
        }
        unregisterReceiverQuietly(actionReceiver);
    }

    private static void unregisterReceiverQuietly(BroadcastReceiver receiver) {
        try {
            BrowserEngine.getInstance().getContext().unregisterReceiver(receiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Dispatches by action string. The hotword actions move on to the next word and force a new
     * pick, close calls destroy, and the remaining actions redraw or fetch missing data.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing until the browser is up; then the same gates as showConstellation: the show
            // preference (default true), SDK 14 or later, and notification type 2. Stopped also ends here.
            if (!BrowserState.isStarted)
            {
                return;
            }
            SharedPreferences preferences = MultiProcPreferences.getSharedPreferences(context, "mulit_process_public_settings", Context.MODE_MULTI_PROCESS);
            if (!preferences.getBoolean("key_notification_show", true)
                    || ActivityUtils.getSdkVersion() < 14
                    || preferences.getInt("key_notification_type", 0) != 2) {
                return;
            }
            if (stopped) {
                return;
            }
            if ("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORD".equals(intent.getAction())) {
                NotificationUtils.moveToNextHotword(context);
                needRefresh = true;
                refreshConstellation(true);
            } else if ("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORDTIME".equals(intent.getAction())) {
                NotificationUtils.moveToNextHotword(context);
                // Backdates the last update by one refresh interval so that the interval test in
                // showConstellation passes immediately. For example, with a 10-minute interval the
                // stored time is 600,000 ms in the past.
                NotificationUtils.setHotwordUpdateTime(context, System.currentTimeMillis() - refreshInterval * 60 * 1000);
                needRefresh = true;
                refreshConstellation(true);
            } else if ("com.tencent.QQBrowser.action.residentnotification.close".equals(intent.getAction())) {
                destroy();
            } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                // A configuration change can alter the text colour that NotificationUtils
                // supplies, so the view is redrawn. If nothing has been picked yet, hotwords are
                // requested again.
                refreshConstellation(true);
                if (hotwords == null) {
                    BrowserEngine.getInstance().getHotwordManager().requestHotwords(12);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Allows a new image download after any connectivity change, even a loss of
                // network. The token registration, hotword request and image fetch below run only
                // when there is an active network.
                needImageFetch = true;
                NetworkInfo netInfo = getActiveNetwork(appContext);
                if (netInfo != null) {
                    if (preferences.getBoolean("key_need_constellation_service_token_feature", true)) {
                        BrowserEngine.getInstance().getTokenFeatureManager().registerConstellationToken(preferences.getInt(
                                "key_notification_constellation_type",
                                0));
                    }

                    if (preferences.getBoolean("key_need_hotwords_token_feature", true)) {
                        if (preferences.getBoolean("key_notification_hotword_register", false)) {
                            BrowserEngine.getInstance().getTokenFeatureManager().registerHotwordsToken();
                        }
                    }
                    if (hotwords == null) {
                        BrowserEngine.getInstance().getHotwordManager().requestHotwords(12);
                    }

                    // getHotwordImage returns only an already cached bitmap. On a miss it starts a
                    // download whose completion redraws the notification later, so the immediate
                    // refresh here runs only on a cache hit.
                    if (hotwordImageUrls != null && !StringUtils.isEmpty(hotwordImageUrls[0]) && hotwordImages[0] == null) {
                        hotwordImages[0] = getHotwordImage(hotwordImageUrls[0]);
                        if (hotwordImages[0] != null) {
                            refreshConstellation(true);
                        }
                    }
                }
            } else if ("com.tencent.QQBrowser.action.constellation.REFRESH".equals(intent.getAction())) {
                refreshConstellation(true);
            } else if ("com.tencent.QQBrowser.action.constellation.REFRESH.FAIL".equals(intent.getAction())) {
                // The loader reported a failure, so the default view is drawn from the stored sign
                // setting.
                showConstellation(null, true);
            }
        }
    }

    public void requestRefresh(boolean force) {
        refreshNotification(force);
    }

    /**
     * Returns at once unless the notification is enabled, the SDK is 14 or later, the notification
     * type is 2 and the notification is not stopped. Without a message it draws the stored sign
     * with three stars and the default URL. With a message it uses the message's sign, rating and
     * URL.
     */
    public void showConstellation(AstroMsgInfo msg, boolean force) {
        SharedPreferences preferences = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(), "mulit_process_public_settings", Context.MODE_MULTI_PROCESS);
        if (!preferences.getBoolean("key_notification_show", true)
                || ActivityUtils.getSdkVersion() < 14
                || preferences.getInt("key_notification_type", 0) != 2) {
            return;
        }
        if (stopped) {
            return;
        }
        Context context = BrowserEngine.getInstance().getContext();

        // Stored 0-based sign index. It is replaced below when a message is present.
        int constellationIndex = preferences.getInt("key_notification_constellation_type", 0);
        int starCount = 3;
        String constellationFortuneUrl = null;

        if (msg == null) {
            if (force)
                fallbackShown = true;
        } else {
            if (force)
                fallbackShown = false;
            // astroIndex is 1-based and is clamped into 0..11. For example, 13 becomes 12 and then
            // 11, and 0 becomes -1 and then 0.
            constellationIndex = msg.astroIndex - 1;
            if (constellationIndex > 11) {
                constellationIndex = 11;
            } else if (constellationIndex < 0) {
                constellationIndex = 0;
            }
            // A starLevel that is not numeric throws NumberFormatException here.
            // refreshConstellation catches and logs it, and nothing is posted.
            starCount = Integer.parseInt(msg.starLevel);
            constellationFortuneUrl = msg.url;
        }

        String constellationText = SkinStrings.getStringArray(R.array.CONSTELLATION)[constellationIndex];
        String url;
        if (constellationFortuneUrl != null) {
            url = constellationFortuneUrl;
        } else {
            url = "http://astro.example/g/s?aid=astro&g_ut=3&g_f=23785#fortune?astro=" + constellationNames[constellationIndex];
        }

        // Tapping the notification body opens the fortune URL in the browser activity.
        PendingIntent action = buildConstellationIntent(
                context,
                "notification",
                "key_entrance_notification_constellation",
                0,
                url);

        NotificationBuilder builder = new NotificationBuilder(appContext);
        builder.setSmallIcon(getConstellationIcon(constellationIndex));
        builder.setContent(remoteViews);
        builder.setContentIntent(action);
        remoteViews.setImageViewResource(R.id.image, getConstellationIcon(constellationIndex));
        remoteViews.setTextViewText(R.id.constellation, constellationText);
        // Must come after setContent. RemoteViews records the actions and applies them when the
        // notification is built and posted.
        setStarCount(remoteViews, starCount);

        int textColor = NotificationUtils.getTextColor(context);
        remoteViews.setTextColor(R.id.constellation, textColor);
        remoteViews.setTextColor(R.id.hotword, textColor);

        ArrayList<HotwordItem> arrayList = BrowserEngine.getInstance().getHotwordManager().getHotwords(12);
        if (arrayList != null && arrayList.size() > 0) {
            long localMillis = NotificationUtils.getHotwordUpdateTime(context);
            // A new word is picked when none exists yet, or when needRefresh is set and either no
            // time is stored or the interval minus one minute has passed. For example, with an
            // interval of 10, more than 540,000 ms must have passed. While the interval is still
            // -1 the limit is -120,000 ms, so any stored time passes.
            if (hotwords == null
                    || needRefresh && (localMillis == -1 || System.currentTimeMillis() - localMillis > (refreshInterval - 1) * 60 * 1000)) {
                needRefresh = false;
                NotificationUtils.setHotwordUpdateTime(context, System.currentTimeMillis());
                hotwords = pickHotwords(arrayList, ActivityUtils.getScreenWidth() <= 480 ? 6 : -1);
            }
        }

        if (hotwords != null) {
            // The hot icon stays hidden unless the current word has an icon URL and its bitmap is
            // already available.
            remoteViews.setViewVisibility(R.id.resident_hotword_hoticon, View.GONE);
            if (hotwordImageUrls != null && !StringUtils.isEmpty(hotwordImageUrls[0])) {
                if (hotwordImages[0] == null) {
                    hotwordImages[0] = getHotwordImage(hotwordImageUrls[0]);
                }
                if (hotwordImages[0] != null) {
                    remoteViews.setViewVisibility(R.id.resident_hotword_hoticon, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.resident_hotword_hoticon, hotwordImages[0]);
                }
            }

            remoteViews.setInt(R.id.resident_hotword, "setBackgroundResource", 0);
            remoteViews.setViewVisibility(R.id.resident_hotword_searchicon, View.GONE);
            remoteViews.setTextViewText(R.id.hotword, hotwords[0]);


            // Request code 0 and data custom:303 carry the word, its URL and its type to
            // ResidentNotificationReceiver.
            remoteViews.setOnClickPendingIntent(R.id.resident_hotword_search,
                    createPendingIntent(appContext, 303,
                            hotwords[0], hotwordUrls[0], hotwordType, 0));
        } else {
            // With no word picked, the slot becomes a plain search box with index 300 and request
            // code 2.
            remoteViews.setInt(R.id.resident_hotword, "setBackgroundResource",
                    R.drawable.resident_notification_hotword_bg);
            remoteViews.setViewVisibility(R.id.resident_hotword_hoticon, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.resident_hotword_hoticon,
                    R.drawable.resident_notification_search);
            remoteViews.setViewVisibility(R.id.resident_hotword_searchicon, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.resident_hotword_search,
                    createPendingIntent(appContext, 300,
                            null, null, -1, 2));
        }

        if (BrowserEngine.getInstance().getPublicSettings().isNotificationNew581()) {
            remoteViews.setImageViewResource(R.id.resident_setting,
                    R.drawable.resident_notification_setting_hot);
        } else {
            remoteViews.setImageViewResource(R.id.resident_setting,
                    R.drawable.resident_notification_setting);
        }


        // The request codes (0, 2, 4) and the custom:N data keep these PendingIntents apart, so
        // FLAG_UPDATE_CURRENT does not overwrite one with another's extras.
        remoteViews.setOnClickPendingIntent(R.id.resident_settingicon, createPendingIntent(appContext,
                301, null, null, -1, 4));

        Notification notification = builder.build();
        // Together these flags keep the notification ongoing and exempt it from clear-all.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        if (ActivityUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        if (ActivityUtils.getSdkVersion() >= 14) {
            // Sets the timestamp one day ahead of now, adding 86,400,000 ms.
            notification.when = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
        }
        // Each call reposts under the same id 109991, so the existing notification is replaced
        // rather than duplicated.
        NotificationHelper.startForegroundNotification(notification, 109991);
    }

    /**
     * Maps a 0..11 sign index to its icon. Any other index falls back to the first sign.
     */
    private int getConstellationIcon(int index) {
        switch (index) {
            case 0:
                return R.drawable.constellation_aries;
            case 1:
                return R.drawable.constellation_taurus;
            case 2:
                return R.drawable.constellation_gemini;
            case 3:
                return R.drawable.constellation_cancer;
            case 4:
                return R.drawable.constellation_leo;
            case 5:
                return R.drawable.constellation_virgo;
            case 6:
                return R.drawable.constellation_libra;
            case 7:
                return R.drawable.constellation_scorpio;
            case 8:
                return R.drawable.constellation_sagittarius;
            case 9:
                return R.drawable.constellation_capricorn;
            case 10:
                return R.drawable.constellation_aquarius;
            case 11:
                return R.drawable.constellation_pisces;

            default:
                return R.drawable.constellation_aries;
        }
    }

    /**
     * Resets all five stars to empty, then fills the first starCount of them. For example, 3 fills
     * stars 1 to 3. A value outside 1..5 leaves all five empty.
     */
    private void setStarCount(RemoteViews views, int starCount) {
        views.setImageViewResource(R.id.constellation_star1, R.drawable.resident_notification_constellation_star_null);
        views.setImageViewResource(R.id.constellation_star2, R.drawable.resident_notification_constellation_star_null);
        views.setImageViewResource(R.id.constellation_star3, R.drawable.resident_notification_constellation_star_null);
        views.setImageViewResource(R.id.constellation_star4, R.drawable.resident_notification_constellation_star_null);
        views.setImageViewResource(R.id.constellation_star5, R.drawable.resident_notification_constellation_star_null);

        switch (starCount) {
            case 1:
                views.setImageViewResource(R.id.constellation_star1, R.drawable.resident_notification_constellation_star);
                break;
            case 2:
                views.setImageViewResource(R.id.constellation_star1, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star2, R.drawable.resident_notification_constellation_star);
                break;
            case 3:
                views.setImageViewResource(R.id.constellation_star1, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star2, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star3, R.drawable.resident_notification_constellation_star);
                break;
            case 4:
                views.setImageViewResource(R.id.constellation_star1, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star2, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star3, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star4, R.drawable.resident_notification_constellation_star);
                break;
            case 5:
                views.setImageViewResource(R.id.constellation_star1, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star2, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star3, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star4, R.drawable.resident_notification_constellation_star);
                views.setImageViewResource(R.id.constellation_star5, R.drawable.resident_notification_constellation_star);
                break;
        }
    }



    /**
     * Creates the single-slot arrays on the first call, then copies word, URL, icon URL, type and
     * interval from the item at the stored index taken modulo the list size. For example, index 7
     * with 5 items selects item 2. The bitmap is cleared and needImageFetch is set so that the new
     * icon is downloaded. The list must not be empty, because its size is used as the divisor.
     */
    private String[] pickHotwords(ArrayList<HotwordItem> arrayList, int size) {
        if (hotwords == null ) {
            hotwords = new String[1];
            hotwordUrls = new String[1];
            hotwordImageUrls = new String[1];
            hotwordImages = new Bitmap[1];
        }
        SharedPreferences preferences = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(),
                "residentNotification", Context.MODE_MULTI_PROCESS);
        int index = preferences.getInt("weatherHotwordIndex", 0);
        hotwords[0] = arrayList.get(index % arrayList.size()).word;
        hotwordUrls[0] = arrayList.get(index % arrayList.size()).url;
        hotwordImageUrls[0] = arrayList.get(index % arrayList.size()).iconUrl;
        hotwordImages[0] = null;
        hotwordType = arrayList.get(index % arrayList.size()).type;
        refreshInterval = arrayList.get(index % arrayList.size()).refreshInterval;
        needImageFetch = true;
        return hotwords;
    }


    /**
     * Returns the cached bitmap or null. On a miss it queues at most one download per
     * needImageFetch grant.
     */
    public Bitmap getHotwordImage(String url) {
        Bitmap bitmap = NotificationUtils.getCachedBitmap(url);
        if (bitmap == null) {
            final File file = NotificationUtils.getCacheFile(url);
            if (needImageFetch) {
                DownloadTask hotwordTask = new DownloadTask(url, new DefaultTaskObserver() {
                    @Override
                    public void onTaskCompleted(Task task) {
                        DownloadTask t = ((DownloadTask) task);
                        byte[] data = t.getResponseData();
                        // The response bytes are written to the cache file for this URL, so a
                        // later getCachedBitmap call can find them.
                        FileUtils.save(file, data);

                        if (hotwordImageUrls == null)
                            return;
                        // A redraw happens only if this download is still for the current word's
                        // icon. A download finishing after a newer pick is saved to the cache but
                        // triggers no redraw.
                        if (t.getTaskUrl().equalsIgnoreCase(hotwordImageUrls[0])
                        ) {
                            refreshConstellation(true);

                        }
                    }
                });
                needImageFetch = false;
                TaskManager.getInstance().addTask(hotwordTask);
            }
        }
        return bitmap;
    }

    /**
     * Builds a broadcast to ResidentNotificationReceiver. The slot index goes into the custom:N
     * data URI and the hotword details go into the extras.
     */
    private PendingIntent createPendingIntent(Context context, int index, String hotword, String hotwordUrl, int hotwordType, int reqCode) {
        Intent intent = new Intent();
        intent.setAction("com.tencent.mtt.ResidentNotification");
        intent.setClass(context, ResidentNotificationReceiver.class);
        intent.setData(Uri.parse("custom:" + index));
        intent.putExtra("hot", hotword);
        intent.putExtra("hoturl", hotwordUrl);
        intent.putExtra("hottype", hotwordType);
        return PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Builds a VIEW activity intent for the browser package that opens fortuneUrl, with extras
     * that mark where the request came from.
     */
    private PendingIntent buildConstellationIntent(Context context, String pid, String entrance, int reqCode, String fortuneUrl) {
        Intent intent = new Intent();
        intent.setAction("com.tencent.QQBrowser.action.VIEW");
        intent.setData(Uri.parse(fortuneUrl));
        intent.setPackage("com.tencent.mtt.x86");
        intent.putExtra("self_request", false);
        intent.putExtra("KEY_PID", pid);
        intent.putExtra("key_entrance", entrance);
        intent.putExtra("fromWhere", (byte) 9);
        intent.putExtra("login_type", 32);
        intent.putExtra("PosID", "9");
        intent.putExtra("ChannelID", "NotificationToggle");

        return PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // Returns true when the notification was shown with the current constellation data.
    boolean refreshConstellation(boolean update) {
        boolean refreshSuccess = false;
        try {
            // Cache state 0 means a message is read and shown. State 2 draws the default view and
            // still counts as success. State 1 draws the default view and counts as failure. Any
            // other value shows nothing and returns false.
            int updateFrequency = ConstellationNotificationLoader.getInstance().getCacheState();
            if (updateFrequency == 0) {
                AstroMsgInfo msg = ConstellationNotificationLoader.getInstance().readConstellation();
                // A null message shows nothing and returns false, which lets refreshNotification
                // fall back to a forced call.
                if (msg != null) {
                    // astroIndex is 1-based and the setting is 0-based. A message for another
                    // sign shows the default view and counts as failure.
                    if (msg.astroIndex - 1 != BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType()) {
                        showConstellation(null, update);
                    } else {
                        showConstellation(msg, update);
                        refreshSuccess = true;
                    }
                }
            } else if (updateFrequency == 2) {

                showConstellation(null, update);
                refreshSuccess = true;
            } else if (updateFrequency == 1) {
                showConstellation(null, update);
            }
        } catch (Exception e) {
            Log.e("ConstellationNotification", "refreshConstellation failed", e);
        }
        return refreshSuccess;
    }

    /**
     * Returns null when the context or the connectivity service is missing, when the query throws,
     * or when there is no active network. Callers treat null as offline.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        NetworkInfo networkInfo = null;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                try {
                    networkInfo = manager.getActiveNetworkInfo();
                } catch (Exception e) {
                }
            }
        }
        return networkInfo;
    }

    @Override
    public void onHotwordsChanged(int type) {
        if (stopped) {
            return;
        }
        if (type == 12) {
            Context context = BrowserEngine.getInstance().getContext();
            NotificationUtils.setHotwordUpdateTime(context, System.currentTimeMillis() - refreshInterval * 60 * 1000);
            needRefresh = true;

            SharedPreferences preferences = MultiProcPreferences.getSharedPreferences(context,
                    "residentNotification", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("weatherHotwordIndex", 0);
            editor.commit();

            ArrayList<HotwordItem> arrayList = BrowserEngine.getInstance().getHotwordManager().getHotwords(12);
            if (arrayList != null && arrayList.size() > 0) {
                needRefresh = true;
                refreshConstellation(true);
            }
            Intent intent = new Intent();
            intent.setAction("com.tencent.QQBrowser.action.residentnotification.weather.timer.restart");
            BrowserEngine.getInstance().getContext().sendBroadcast(intent);
        }
    }

    /**
     * No action is taken on failure. Configuration and connectivity broadcasts request hotwords
     * again for as long as none have been picked.
     */
    @Override
    public void onHotwordsRequestFailed(int type) {
        if (stopped) {
        }
    }
}
