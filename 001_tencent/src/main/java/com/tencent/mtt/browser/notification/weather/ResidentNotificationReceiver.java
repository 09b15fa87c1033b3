/*
 * Handles the broadcasts behind the resident notification: control actions that show or close it,
 * forward a refresh or manage the periodic refresh timer, and button taps that arrive as intents
 * whose data URI carries a numeric id. A tap starts the matching browser screen through an
 * explicit intent, records a statistics event and then collapses the status bar. Two static fields
 * keep state across receiver instances: weatherTimer fires a HotWordRefreshTask broadcast every 15
 * minutes, and hotWordHandler, after a hot word is used, broadcasts a time refresh and then
 * restarts that timer. Nothing is done until the browser has started.
 */
package com.tencent.mtt.browser.notification.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.BrowserState;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.notification.ResidentNotificationManager;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class ResidentNotificationReceiver extends BroadcastReceiver {

    /**
     * Created on the first hot-word tap and kept static so later receiver instances reuse it; a
     * Handler built with no arguments binds to the looper of the thread that creates it.
     */
    static HotWordHandler hotWordHandler = null;
    /**
     * Shared by start, stop and restart; null means no timer is running, which is the condition
     * startWeatherTimer and restartWeatherTimer test.
     */
    static Timer weatherTimer = null;

    /**
     * Each run sends the hot-word refresh broadcast from the Timer's own background thread, not
     * the main thread.
     */
    class HotWordRefreshTask extends TimerTask {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORD");
            BrowserEngine.getInstance().getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        BootFunctionUtils.prepareIntent(intent);
        if (intent == null || context == null) return;

        // Every action, control or tap, is ignored while BrowserState.isStarted is false.
        if (BrowserState.isStarted) {
            // The show action passes its intent along so that its boolean extra can select launch
            // mode.
            if ("com.tencent.QQBrowser.action.residentnotification.show".equals(intent.getAction())) {
                showResidentNotification(context, intent);
            } else if ("com.tencent.QQBrowser.action.residentnotification.closeservice".equals(intent.getAction())) {
                ResidentNotificationManager.closeService();
            } else if ("com.tencent.QQBrowser.action.residentnotification.REFRESH".equals(intent.getAction())) {
                Intent _intent = new Intent();
                _intent.setAction("com.tencent.QQBrowser.action.residentnotification.REFRESH");
                BrowserEngine.getInstance().getContext().sendBroadcast(_intent);
            } else if ("com.tencent.QQBrowser.action.residentnotification.weather.timer.start".equals(intent.getAction())) {
                startWeatherTimer();
            } else if ("com.tencent.QQBrowser.action.residentnotification.weather.timer.stop".equals(intent.getAction())) {
                stopWeatherTimer();
            } else if ("com.tencent.QQBrowser.action.residentnotification.weather.timer.restart".equals(intent.getAction())) {
                restartWeatherTimer();
            } else {
                // Any other action is treated as a button tap; it needs a data URI, and without
                // one the method returns before the status bar is collapsed.
                String url = null;
                int pos = -1;
                Uri data = null;
                try {
                    data = intent.getData();
                } catch (Exception e) {
                }
                if (data == null) return;
                // the notification button id is carried as the scheme-specific part of the data uri
                int id = 0;
                // A missing or non-numeric id leaves 0, which matches no branch, yet the status
                // bar is still collapsed at the end.
                try {
                    id = Integer.parseInt(data.getSchemeSpecificPart());
                } catch (Exception e) {
                }

                // Ids 100, 300 and 500 open the search input prefilled with the hot extra, then
                // start the HotWordHandler sequence one second later.
                if (id == 100 || id == 300 || id == 500) {
                    String keyword = null;
                    try {
                        keyword = intent.getStringExtra("hot");
                    } catch (Exception e) {
                    }
                    openSearchInput(context, keyword);
                    if (hotWordHandler == null) {
                        hotWordHandler = new HotWordHandler();
                    }
                    hotWordHandler.sendEmptyMessageDelayed(0, 1000);
                    StatManager.getInstance().userBehaviorStatistics("N449");
                } else if (id == 200) {
                    openSearchInput(context, null);
                    StatManager.getInstance().userBehaviorStatistics("AINN2");
                } else if (id == 201) {
                    openScanner(context);
                    StatManager.getInstance().userBehaviorStatistics("N451");
                } else if (id == 204) {
                    openRubbishClean(context);
                    StatManager.getInstance().userBehaviorStatistics("AINN10");
                } else if (id == 101 || id == 301 || id == 405 || id == 501) {
                    StatManager.getInstance().userBehaviorStatistics("N453");
                    PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
                    if (settings.isNotificationNew581()) {
                        settings.setNotificationNew581(false);
                        showResidentNotification(context, null);
                    }
                    openSettings(context);
                } else if (id == 205) {
                    StatManager.getInstance().userBehaviorStatistics("AINN6");
                    PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
                    if (settings.isNotificationNew581()) {
                        settings.setNotificationNew581(false);
                        showResidentNotification(context, null);
                    }
                    openSettings(context);
                } else if (id == 202) {
                    // The type byte picks the PosID in openUrlByType: 0 gives 7 and 1 gives 8.
                    openUrlByType(context, "qb://filesystem", (byte) 0);
                    StatManager.getInstance().userBehaviorStatistics("AINN4");
                } else if (id == 203) {
                    openUrlByType(context, "qb://video/myvideo", (byte) 1);
                    StatManager.getInstance().userBehaviorStatistics("AINN5");
                } else if (id == 103 || id == 303 || id == 503) {
                    String keyword = null;
                    String oriUrl = null;
                    try {
                        keyword = intent.getStringExtra("hot");
                        oriUrl = intent.getStringExtra("hoturl");
                        pos = intent.getIntExtra("hottype", -1);
                    } catch (Exception e) {
                    }
                    if (!StringUtils.isEmpty(oriUrl)) {
                        openUrlWithPosition(context, UrlCheckUtils.fixUrl(oriUrl), null, pos);
                        StatManager.getInstance().userBehaviorStatistics("AINN9");
                    } else {
                        openSearch(context, keyword);
                        StatManager.getInstance().userBehaviorStatistics("AINN8");
                    }
                    StatManager.getInstance().userBehaviorStatistics("BBNW2");
                    if (hotWordHandler == null) {
                        hotWordHandler = new HotWordHandler();
                    }
                    hotWordHandler.sendEmptyMessageDelayed(0, 1000);
                } else if (id == 400) {
                    StatManager.getInstance().userBehaviorStatistics("BBNL01");
                    try {
                        url = intent.getStringExtra("url");
                    } catch (Exception e) {
                    }
                    openUrl(context, url, "10");
                } else if (id == 401) {
                    StatManager.getInstance().userBehaviorStatistics("BBNL02");
                    try {
                        url = intent.getStringExtra("url");
                    } catch (Exception e) {
                    }
                    openUrl(context, url, "10");
                } else if (id == 402) {
                    StatManager.getInstance().userBehaviorStatistics("BBNL03");
                    try {
                        url = intent.getStringExtra("url");
                    } catch (Exception e) {
                    }
                    openUrl(context, url, "10");
                } else if (id == 403) {
                    StatManager.getInstance().userBehaviorStatistics("BBNL04");
                    try {
                        url = intent.getStringExtra("url");
                    } catch (Exception e) {
                    }
                    openUrl(context, url, "10");
                } else if (id == 404) {
                    StatManager.getInstance().userBehaviorStatistics("BBNL05");
                    try {
                        url = intent.getStringExtra("url");
                    } catch (Exception e) {
                    }
                    openUrl(context, url, "10");
                }
                // Runs after every id that reached this point, matched or not.
                collapseStatusBar(context);
            }
        }
    }

    /**
     * The close broadcast is sent before any check, so it goes out even when the method then
     * returns without showing anything.
     */
    void showResidentNotification(Context context, Intent intent) {
        Intent _intent = new Intent();
        _intent.setAction("com.tencent.QQBrowser.action.residentnotification.close");
        BrowserEngine.getInstance().getContext().sendBroadcast(_intent);
        // Mode 4 is Context.MODE_MULTI_PROCESS, so values written by another process are seen; the
        // show flag defaults to true when it was never set.
        SharedPreferences preferences = MultiProcPreferences.getSharedPreferences(context, "mulit_process_public_settings", 4);
        if (!preferences.getBoolean("key_notification_show", true)) {
            return;
        }
        // Below API 14 nothing is shown.
        if (ActivityUtils.getSdkVersion() < 14) return;
        Context mainContext = BrowserEngine.getInstance().getContext();
        if (mainContext == null) return;
        // A new manager is built on each call; launch mode comes from the boolean extra "key" and
        // stays false for a null intent.
        ResidentNotificationManager mNotification = new ResidentNotificationManager();
        boolean isLaunchMode = false;
        if (intent != null) {
            try {
                isLaunchMode = intent.getBooleanExtra("key", false);
            } catch (Exception e) {
            }
        }
        mNotification.show(mainContext, isLaunchMode);
    }

    public void openUrl(Context context, String url, String type) {
        openUrlWithPosition(context, url, type, -1);
    }

    /**
     * With a position given, PosID is pos + 100 as text, for example hottype 3 gives "103"; with
     * -1 the type string is used instead. Any failure, such as no matching activity or a null url,
     * is swallowed.
     */
    public void openUrlWithPosition(Context context, String url, String type, int pos) {
        try {
            Intent newIntent = new Intent();
            newIntent.setAction("com.tencent.QQBrowser.action.VIEW");
            newIntent.setData(Uri.parse(url));
            newIntent.setPackage("com.tencent.mtt.x86");
            newIntent.putExtra("self_request", false);
            newIntent.putExtra("KEY_PID", "notification");
            newIntent.putExtra("fromWhere", (byte) 41);
            newIntent.putExtra("login_type", 32);
            newIntent.putExtra("ChannelID", "NotificationToggle");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (pos != -1) {
                newIntent.putExtra("PosID", String.valueOf(pos + 100));
            } else {
                newIntent.putExtra("PosID", type);
            }
            context.startActivity(newIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Type 0 sets PosID 7 and type 1 sets PosID 8, both with login type 32 and the toggle channel;
     * any other type sends no PosID, login type or channel.
     */
    public void openUrlByType(Context context, String url, byte type) {
        try {
            Intent newIntent = new Intent();
            newIntent.setAction(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(url));
            newIntent.setPackage("com.tencent.mtt.x86");
            newIntent.putExtra("self_request", false);
            newIntent.putExtra("KEY_PID", "notification");
            newIntent.putExtra("fromWhere", (byte) 41);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (type == 0) {
                newIntent.putExtra("login_type", 32);
                newIntent.putExtra("PosID", "7");
                newIntent.putExtra("ChannelID", "NotificationToggle");
            } else if (type == 1) {
                newIntent.putExtra("login_type", 32);
                newIntent.putExtra("PosID", "8");
                newIntent.putExtra("ChannelID", "NotificationToggle");
            }
            context.startActivity(newIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Always sends PosID 2 and the notification search entrance; key may be null, which is what id
     * 200 passes.
     */
    public void openSearchInput(Context context, String key) {
        try {
            Intent newIntent = new Intent();
            newIntent.setPackage("com.tencent.mtt.x86");
            newIntent.setAction("com.tencent.QQBrowser.action.SEARCHINPUT");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("KEY_PID", "notification");
            newIntent.putExtra("key_entrance", "key_entrance_notification_search");
            newIntent.putExtra("fromWhere", (byte) 41);
            newIntent.putExtra("key", key);
            newIntent.putExtra("PosID", "2");
            newIntent.putExtra("ChannelID", "NotificationToggle");
            context.startActivity(newIntent);

        } catch (Exception e) {
        }

    }

    /**
     * Returns at once for an empty keyword, so a hot-word tap with neither keyword nor URL starts
     * no activity, though its statistics and the hot-word sequence still run.
     */
    public void openSearch(Context context, String key) {
        if (StringUtils.isEmpty(key)) return;
        try {
            Intent newIntent = new Intent("com.tencent.QQBrowser.action.SEARCH");
            String jumpKeyword = key;
            newIntent.putExtra("quary", jumpKeyword);
            newIntent.putExtra("self_request", false);
            newIntent.setPackage("com.tencent.mtt.x86");
            newIntent.putExtra("KEY_PID", "notification");
            newIntent.putExtra("fromWhere", (byte) 41);
            newIntent.putExtra("login_type", 32);
            newIntent.putExtra("PosID", "2");
            newIntent.putExtra("ChannelID", "NotificationToggle");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);

        } catch (Exception e) {
        }

    }

    public void openScanner(Context context) {
        try {
            Intent newIntent = new Intent();
            newIntent.setAction("com.tencent.mtt.zxing.SCAN");
            newIntent.setPackage("com.tencent.mtt.x86");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("KEY_PID", "notification");
            newIntent.putExtra("login_type", 32);
            newIntent.putExtra("PosID", "5");
            newIntent.putExtra("ChannelID", "NotificationToggle");
            newIntent.putExtra("fromWhere", (byte) 41);
            context.startActivity(newIntent);

        } catch (Exception e) {
        }

    }

    /**
     * The intent is built outside the try, so only failures from startActivity are swallowed here.
     */
    public void openRubbishClean(Context context) {
        Intent newIntent = new Intent("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND");
        newIntent.setData(Uri.parse("qb://rubbishclean"));
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setPackage("com.tencent.mtt.x86");
        newIntent.putExtra("yiya_from_where", 4);
        newIntent.putExtra("KEY_PID", "notification");
        newIntent.putExtra("login_type", 32);
        newIntent.putExtra("PosID", "11");
        newIntent.putExtra("ChannelID", "NotificationToggle");
        try {
            context.startActivity(newIntent);
        } catch (Exception e) {
        }
    }

    public void openSettings(Context context) {
        try {
            Intent newIntent = new Intent();
            newIntent.setAction("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND");
            // The query appends the calling thread's CPU time in milliseconds from
            // SystemClock.currentThreadTimeMillis.
            newIntent.setData(Uri.parse("qb://setting/notification?" + SystemClock.currentThreadTimeMillis()));
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setPackage("com.tencent.mtt.x86");
            newIntent.putExtra("self_request", false);
            newIntent.putExtra("KEY_PID", "notification");
            newIntent.putExtra("fromWhere", (byte) 41);
            context.startActivity(newIntent);

        } catch (Exception e) {
        }

    }

    /**
     * Calls collapse on API 16 and below and collapsePanels above; any reflection failure,
     * including a missing method or service, is swallowed and the bar stays open.
     */
    public static void collapseStatusBar(Context context) {
        Method collapseStatusBar = null;
        try {
            // the status bar service is only reachable through reflection
            Object statusBar = context.getSystemService("statusbar");
            if (Build.VERSION.SDK_INT <= 16) {
                collapseStatusBar = statusBar.getClass().getMethod("collapse");
            } else {
                collapseStatusBar = statusBar.getClass().getMethod("collapsePanels");
            }
            collapseStatusBar.invoke(statusBar);
        } catch (Exception e) {
        }
    }

    void startWeatherTimer() {
        // Does nothing when a timer already exists, so repeated start broadcasts never stack
        // timers.
        if (weatherTimer == null) {
            weatherTimer = new Timer();
            long delay = 0;
            long period = 900000L;
            // the first refresh comes one period after the last update, at most one period away
            long lastModified = ResidentNotificationManager.getLastRefreshTime(BrowserEngine.getInstance().getContext());
            if (lastModified != -1) {
                // Example: a refresh 10 minutes ago gives 900000 - 600000 = 300000 ms, which is
                // five minutes. A refresh 20 minutes ago gives a negative value, clamped to 0, and
                // a refresh time in the future gives more than one period, clamped to 900000.
                delay = 900000L - (System.currentTimeMillis() - lastModified);
                if (delay < 0) delay = 0;
                else if (delay > 900000L) delay = period;
            } else {
                // -1 means no recorded refresh, so the first run waits a full period.
                delay = period;
            }
            weatherTimer.schedule(new HotWordRefreshTask(), delay, period);
        }
    }

    void restartWeatherTimer() {
        // Only acts when a timer exists. It is replaced by one whose first run is a full 900000 ms
        // away, so whatever delay remained on the old schedule is dropped. Cancelling first stops
        // the old Timer's thread.
        if (weatherTimer != null) {
            weatherTimer.cancel();
            weatherTimer = null;
            weatherTimer = new Timer();
            weatherTimer.schedule(new HotWordRefreshTask(), 900000, 900000);
        }
    }

    void stopWeatherTimer() {
        // Clearing the field lets a later start create a fresh timer.
        if (weatherTimer != null) {
            weatherTimer.cancel();
            weatherTimer = null;
        }
    }

    /**
     * Message 0 broadcasts the hot-word time refresh and queues message 1 three seconds later;
     * message 1 restarts the weather timer. Each tap that sends message 0 begins its own chain, so
     * taps close together restart the timer more than once.
     */
    private class HotWordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent();
                    intent.setAction("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORDTIME");
                    BrowserEngine.getInstance().getContext().sendBroadcast(intent);
                    hotWordHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case 1:
                    restartWeatherTimer();
                    break;
            }
        }
    }
}
