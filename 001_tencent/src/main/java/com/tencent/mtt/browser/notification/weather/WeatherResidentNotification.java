/*
 * Keeps an ongoing, non-clearable weather notification in step with the shared weather data and
 * the home-page hotword list. The constructor builds one RemoteViews layout, subscribes to hotword
 * events and to system and in-app broadcasts, and asks a weather timer to restart by broadcast.
 * Each later event funnels into loadWeatherInfo, which renders either the full weather layout
 * through showWeatherNotification or a status banner through buildStatusNotification. Both
 * renderers share static hotword state: one picked word with its URL, icon URL, cached bitmap,
 * type and lifetime, re-picked only when empty or marked expired. Every render passes the same
 * preference, SDK and disabled gate and posts under one fixed foreground id, so each post replaces
 * the one before.
 */
package com.tencent.mtt.browser.notification.weather;

import MTT.CityWeather2;
import MTT.PM25Data;
import MTT.RspWeatherInfoEx;
import MTT.WeatherHomeMsgInfo;
import MTT.WeatherInfo2;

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
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import com.qq.taf.jce.JceInputStream;
import com.tencent.common.http.Apn;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.common.utils.ThreadUtils;
import com.tencent.mtt.base.account.card.WeatherDataManager;
import com.tencent.mtt.base.download.DefaultTaskObserver;
import com.tencent.mtt.base.download.DownloadTask;
import com.tencent.mtt.base.download.TaskManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.AppUtils;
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
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as a hotword listener on construction; registration first removes every earlier
 * listener of this class, so the manager holds at most one of them.
 */
public class WeatherResidentNotification implements HotwordManager.HotwordListener
{
    /**
     * One layout is reused for every render. Views set in one render keep their state until a
     * later render overwrites them, so a branch that skips a setter leaves the earlier value on
     * screen.
     */
    private RemoteViews remoteViews;
    Context context = null;
    /**
     * Set true when a status banner is built and false when a weather render is called with
     * changed true; the connectivity handler asks for fresh weather only while it is true.
     */
    boolean notificationShowing = false;
    /**
     * Records that the last screen check found the screen off, so the next SCREEN_ON or
     * USER_PRESENT broadcast runs another check.
     */
    boolean screenOff = false;
    
    /**
     * Static so closeNotification can stop all rendering without an instance; every renderer and
     * the receiver test it, and the constructor clears it again.
     */
    static boolean disabled = false;
    /**
     * Set by hotword events and hotword refresh broadcasts. A render re-picks only when this is
     * set and the lifetime test also passes, and it clears the flag when it does.
     */
    static boolean hotwordExpired = false;
    /**
     * Shared by all instances; registerReceivers unregisters it before registering it again, so
     * only one registration of this object is active.
     */
    private static WeatherActionReceiver receiver = null;
    /**
     * Once pickHotwords has run, each of these four arrays holds exactly one element. A null
     * hotwords means nothing is picked and the search placeholder is shown.
     */
    private static String [] hotwords = null;
    private static String [] hotwordUrls = null;
    private static String [] hotwordImageUrls = null;
    private static Bitmap [] hotwordBitmaps = null;
    /**
     * Permits one image download per pick or per connectivity change; loadBitmap clears it as soon
     * as it queues a download.
     */
    private static boolean needImageDownload = false;
    /**
     * Type of the picked hotword, sent in the hottype extra of the hotword tap; -1 until the first
     * pick.
     */
    private static int hotwordType = -1;
    /**
     * Lifetime in minutes of the picked hotword, copied from its refreshInterval. The expiry tests
     * treat a pick as stale after more than this minus one minute; 30 gives (30 - 1) * 60 * 1000 =
     * 1,740,000 ms.
     */
    static int hotwordValidMinutes = -1;
    
    /**
     * Clears disabled so an instance created after closeNotification renders again, then builds
     * the layout and wires listeners and receivers before asking the timer to restart.
     */
    public WeatherResidentNotification(Context context) {
        this.context = context;
        disabled = false;
        initViews(context);
        registerReceivers();
        restartWeatherTimer();
    }    
    
    private void initViews(Context context) {        
        remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.weather_notification_layout);
    }
    
    /**
     * Short-circuit evaluation means a forced update skips loadWeatherInfo and goes straight to
     * the reloading banner and a screen check. Unforced, the banner and check happen only when
     * loadWeatherInfo reports no usable weather; otherwise it has already drawn the weather.
     */
    private void updateIfNeeded(boolean forceUpdate) {        
        if(forceUpdate || !loadWeatherInfo(false)) {
            showStatus((byte) 0);          
            checkScreenState();
        }        
    }
    
    /**
     * Copies only pm25, weather and url from the server response; warning and warningLevel keep
     * the values a new WeatherHomeMsgInfo starts with. Any exception, for example from a null ex,
     * gives null, which showWeatherNotification turns into the load-failed banner.
     */
    public WeatherHomeMsgInfo toHomeMsgInfo(RspWeatherInfoEx ex){
        WeatherHomeMsgInfo homeMsgInfo = null;
        try{            
            homeMsgInfo = new WeatherHomeMsgInfo();
            homeMsgInfo.pm25 = ex.pm25;
            homeMsgInfo.weather = ex.weather;
            homeMsgInfo.url = ex.url;
            
        }catch(Exception e){
            homeMsgInfo = null;
        }
        return homeMsgInfo;
    }
    
    /**
     * Both broadcasts go through the engine's context. Stop goes out before start so the handler
     * sees a reset rather than a second start. Any send failure is swallowed.
     */
    private void restartWeatherTimer() {
        try {
            Intent stopIntent = new Intent();
            stopIntent.setAction("com.tencent.QQBrowser.action.residentnotification.weather.timer.stop");
            BrowserEngine.getInstance().getContext().sendBroadcast(stopIntent);
            
            Intent intent = new Intent();
            intent.setAction("com.tencent.QQBrowser.action.residentnotification.weather.timer.start");
            BrowserEngine.getInstance().getContext().sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
    
    @SuppressWarnings("deprecation")
    private void registerReceivers() {        
        // The manager's listener list is a CopyOnWriteArrayList, whose iterator walks a snapshot.
        // Removing entries inside the loop therefore does not throw, and every earlier instance of
        // this class is dropped before this one is added.
        CopyOnWriteArrayList <HotwordManager.HotwordListener>homePageListeners = BrowserEngine
            .getInstance().getHotwordManager().getListeners();
        
        if(homePageListeners != null) {
            Iterator <HotwordManager.HotwordListener> its = homePageListeners.iterator();
            while(its.hasNext()) {
                HotwordManager.HotwordListener listener = its.next();
                if(listener instanceof WeatherResidentNotification) {
                    homePageListeners.remove(listener);
                }
            }
        }
        
        BrowserEngine.getInstance().getHotwordManager().addListener(this);
        
        SharedPreferences publicSp = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(), "mulit_process_public_settings",
                Context.MODE_MULTI_PROCESS);
        
        // Token registration runs only when ThreadUtils reports the browser's own process. It then
        // runs when registration was never recorded, when no hotword is held yet, or while
        // key_need_hotwords_token_feature is true, its default. The recorded flag is written with
        // a synchronous commit.
        if(ThreadUtils.isQQBrowserProcess(context) )
        {
            if(!publicSp.getBoolean("key_notification_hotword_register", false) || hotwords == null || publicSp.getBoolean("key_need_hotwords_token_feature", true)) {
                BrowserEngine.getInstance().getTokenFeatureManager().registerHotwordsToken();
                SharedPreferences.Editor editor = publicSp.edit();
                editor.putBoolean("key_notification_hotword_register", true);
                editor.commit();
            }
        }
        
        // Custom refresh, hotword and close actions, configuration, connectivity and screen
        // changes, and weather success or failure broadcasts are all routed to
        // WeatherActionReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.QQBrowser.action.residentnotification.REFRESH");
        intentFilter.addAction("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORD");        
        intentFilter.addAction("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORDTIME");
        intentFilter.addAction("com.tencent.QQBrowser.action.residentnotification.close");
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("com.tencent.QQBrowser.action.weather.REFRESH");
        intentFilter.addAction("com.tencent.QQBrowser.action.weather.REFRESH.FAIL");
        
        // Unregistering first keeps the shared receiver from being registered twice; when it is
        // null or not yet registered, the resulting exception is swallowed.
        unregisterReceiverQuietly(receiver);
        
        if(receiver == null)
            receiver = new WeatherActionReceiver();
        try {
            // A failed registration is swallowed, leaving the notification with no
            // broadcast-driven updates.
            BrowserEngine.getInstance().getContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
        }
    }
    
    /**
     * Marks the feature disabled, which every render and receiver handler checks. It drops the
     * picked hotword so the next enable picks again, detaches every listener of this class, and
     * unregisters the shared receiver.
     */
    public static void closeNotification() {
        disabled = true;
        hotwords = null;
        
        CopyOnWriteArrayList <HotwordManager.HotwordListener>homePageListeners = BrowserEngine
            .getInstance().getHotwordManager().getListeners();        
        if(homePageListeners != null) {
            Iterator <HotwordManager.HotwordListener> its = homePageListeners.iterator();
            while(its.hasNext()) {
                HotwordManager.HotwordListener listener = its.next();
                if(listener instanceof WeatherResidentNotification) {
                    homePageListeners.remove(listener);
                }
            }                        
        }
        
        unregisterReceiverQuietly(receiver);
    }
    
    /**
     * unregisterReceiver throws when the receiver was never registered; this wrapper ignores that
     * and any other exception.
     */
    private static void unregisterReceiverQuietly(BroadcastReceiver receiver) {
        try {
            BrowserEngine.getInstance().getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
    
    /**
     * true forces the reloading banner plus a screen check; false first tries to render the
     * weather already available.
     */
    public void refresh(boolean refreshType) {
        updateIfNeeded(refreshType);
    }
    
    /**
     * Always passes changed true, so buildStatusNotification first tries the weather layout and
     * builds the banner only if that fails.
     */
    public void showStatus(byte status) {
        buildStatusNotification(status, true);
    }
    
    // status: 0 reloading, 1 load failed, 2 no network
    public void buildStatusNotification(byte status, boolean changed) {
        SharedPreferences publicSp = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(), "mulit_process_public_settings",
                Context.MODE_MULTI_PROCESS);
        // Same gate as every renderer: notifications enabled (default on), SDK 14 or newer,
        // notification type 0, and not disabled.
        if(publicSp.getBoolean("key_notification_show", true) && ActivityUtils.getSdkVersion() >= 14 && publicSp.getInt("key_notification_type", 0) == 0 && !disabled) {
            if(disabled)
                return;
            
            // No network overrides the caller's status; a request for status 0 while offline shows
            // banner 3.
            if(!Apn.isNetworkConnected())
                status = 2;
            
            notificationShowing = true;
            boolean ret = false;
            // With changed true the method first tries the weather layout, and ret is true only
            // when that fails, for example at weather status 2. With changed false the banner is
            // always built, which is how loadWeatherInfo and showWeatherNotification call it
            // without looping back here.
            if(changed) 
                ret = !loadWeatherInfo(false);
            else
                ret = true;
            if(ret) {                                                
                // Switches the shared layout from the weather block to the status text block.
                remoteViews.setViewVisibility(R.id.weather_container, View.GONE);
                remoteViews.setViewVisibility(R.id.weather_status, View.VISIBLE);
                
                NotificationBuilder notificationBuilder = new NotificationBuilder(context);
                notificationBuilder.setSmallIcon(R.drawable.resident_notification_error);
                notificationBuilder.setContent(remoteViews);              
                
                Context cn = BrowserEngine.getInstance().getContext();
                SharedPreferences settings = MultiProcPreferences.getSharedPreferences(cn, "residentNotification", Context.MODE_MULTI_PROCESS);
                try {
                    // Uses the weather page url saved by the last weather render, or the built-in
                    // default before any has been saved. appendWidgetParam then tags it with
                    // p=widget.
                    String url = settings.getString("url",  "http://weather.example/index?ch=003400");
                    url = appendWidgetParam(url);
                    Intent intent = new Intent();
                    intent.setAction("com.tencent.QQBrowser.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.tencent.mtt.x86");
                    intent.putExtra("self_request", false);
                    intent.putExtra("KEY_PID", "notification");
                    intent.putExtra("key_entrance", "key_entrance_notification_weather");
                    intent.putExtra("fromWhere", (byte)9);
                    intent.putExtra("login_type", 32);
                    intent.putExtra("PosID", "1");
                    intent.putExtra("ChannelID", "NotificationToggle");
                    // Request code 0 with FLAG_UPDATE_CURRENT, so a later post updates the same
                    // PendingIntent's extras. FLAG_IMMUTABLE stops the receiving side from filling
                    // in the intent. A failure leaves the notification without a content intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(cn, 0, 
                            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    //设置PendingIntent
                    notificationBuilder.setContentIntent(pendingIntent);
                } catch (Exception e) {
                }
                
                try {                                                            
                    switch(status) {
                        case 0:{
                            remoteViews.setTextViewText(R.id.weather_load_status_tv, SkinStrings.getString(R.string.resident_notification_banner1));
                            break;
                        }
                        case 1:{
                            remoteViews.setTextViewText(R.id.weather_load_status_tv, SkinStrings.getString(R.string.resident_notification_banner2));
                            break;
                        }
                        case 2:{
                            remoteViews.setTextViewText(R.id.weather_load_status_tv, SkinStrings.getString(R.string.resident_notification_banner3));
                            break;
                        }
                        // Any status other than 0, 1 or 2 shows the waiting text.
                        default:{
                            remoteViews.setTextViewText(R.id.weather_load_status_tv, SkinStrings.getString(R.string.resident_notification_waiting));
                            break;
                        }
                    }                    
                } catch (Exception e) {                    
                }
                // Both text views take the colour NotificationUtils reports for the engine
                // context.
                int color = NotificationUtils.getTextColor(cn);
                remoteViews.setTextColor(R.id.weather_load_status_tv, color);
                remoteViews.setTextColor(R.id.hotword_text, color);
                // Asks for hotwords of type 12, the same event type onHotwordsChanged reacts to.
                ArrayList <HotwordItem>hw = BrowserEngine.getInstance().getHotwordManager().getHotwords(12);
                if(hw != null && hw.size() > 0) {
                    long hotwordUsedTime = NotificationUtils.getHotwordUpdateTime(cn);
                    // Re-picks when nothing is picked yet, or when expired and either no pick time
                    // is stored (-1) or more than hotwordValidMinutes minus one minute has passed.
                    // With 30 minutes, a pick made 29 min 10 s ago is stale; one made 28 minutes
                    // ago is kept.
                    if(hotwords == null || (hotwordExpired && (hotwordUsedTime == -1 || System.currentTimeMillis() - hotwordUsedTime > (hotwordValidMinutes - 1)*60*1000 ))) {
                        hotwordExpired = false;
                        // Screen widths of 480 or less give type 6 and wider ones give -1; the
                        // value goes to pickHotwords as its search type.
                        int time = ActivityUtils.getScreenWidth();
                        int type = - 1;
                        if(time <= 480) {
                            type = 6;
                        }
                        // Only a stale pick with a stored time advances the saved rotation index;
                        // a first pick (time -1) keeps the current index. Stored index 2 with 3
                        // hotwords becomes (2 + 1) % 3 = 0, wrapping to the first word.
                        if(hotwordUsedTime != -1 && System.currentTimeMillis() - hotwordUsedTime > (hotwordValidMinutes - 1)*60*1000) {
                            int idx = MultiProcPreferences.getSharedPreferences(cn,
                                    "residentNotification", Context.MODE_MULTI_PROCESS).getInt("weatherHotwordIndex", 0);
                            ++idx;
                            idx = idx % hw.size();
                            try {
                                SharedPreferences.Editor editor = MultiProcPreferences.getSharedPreferences(cn,
                                        "residentNotification", Context.MODE_MULTI_PROCESS).edit();
                                editor.putInt("weatherHotwordIndex", idx);
                                editor.commit();
                            }catch(Exception e){}
                        }
                        // pickHotwords reads the index just committed and sets needImageDownload.
                        // The pick time is saved right after, so the next render treats this pick
                        // as fresh.
                        hotwords = pickHotwords(hw, type);
                        NotificationUtils.setHotwordUpdateTime(cn, System.currentTimeMillis());                
                    }                
                }
                
                // With a picked hotword, the search area shows its text and optional icon and
                // opens it on tap. Otherwise it shows the placeholder background and search icon.
                if(hotwords != null) {                                                                                
                    remoteViews.setViewVisibility(R.id.resident_notification_hotword_image, View.GONE);
                    if(hotwordImageUrls != null && !StringUtils.isEmpty(hotwordImageUrls[0])) {                    
                        // The bitmap is fetched once per pick, because pickHotwords resets it to
                        // null. loadBitmap returns null while a download is queued, which leaves
                        // the image hidden until a completed download triggers another render.
                        if(hotwordBitmaps[0] == null)
                            hotwordBitmaps[0] = loadBitmap(hotwordImageUrls[0]);
                        
                        if(hotwordBitmaps[0] != null) {
                            remoteViews.setViewVisibility(R.id.resident_notification_hotword_image, View.VISIBLE);
                            remoteViews.setImageViewBitmap(R.id.resident_notification_hotword_image, hotwordBitmaps[0]);
                        }                    
                    }
                    remoteViews.setInt(R.id.resident_notification_search_container, "setBackgroundResource", 0);
                    remoteViews.setViewVisibility(R.id.resident_notification_search_icon, View.GONE);
                    remoteViews.setTextViewText(R.id.hotword_text, hotwords[0]);  
                    // Id 103 with request code 0 carries the hotword, its url and type. The custom
                    // data uri built from the id keeps this intent apart from the placeholder
                    // (100) and settings (101) intents.
                    remoteViews.setOnClickPendingIntent(R.id.resident_notification_search_area,
                            buildHotwordIntent(context, 103, hotwords[0], hotwordUrls[0], hotwordType, 0));
                } else {          
                    remoteViews.setInt(R.id.resident_notification_search_container, "setBackgroundResource", R.drawable.resident_notification_hotword_bg);
                    remoteViews.setViewVisibility(R.id.resident_notification_hotword_image, View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.resident_notification_hotword_image, R.drawable.resident_notification_search);
                    remoteViews.setViewVisibility(R.id.resident_notification_search_icon, View.VISIBLE);
                    // The placeholder tap carries no hotword and type -1, with request code 2.
                    remoteViews.setOnClickPendingIntent(R.id.resident_notification_search_area,
                            buildHotwordIntent(context, 100, null, null, -1, 2));
                }
                
                // The settings icon variant follows isNotificationNew581 from public settings; its
                // tap uses id 101 and request code 4.
                if(BrowserEngine.getInstance().getPublicSettings().isNotificationNew581())
                    remoteViews.setImageViewResource(R.id.resident_notification_settings, R.drawable.resident_notification_setting_hot);
                else
                    remoteViews.setImageViewResource(R.id.resident_notification_settings, R.drawable.resident_notification_setting);
                remoteViews.setOnClickPendingIntent(R.id.resident_notification_settings_container,
                        buildHotwordIntent(context, 101, null, null, -1, 4));
                //设置Notification的属性
                Notification notification = notificationBuilder.build();
                // FLAG_ONGOING_EVENT together with FLAG_NO_CLEAR keeps the user from swiping or
                // clearing the notification.
                notification.flags |= Notification.FLAG_ONGOING_EVENT; //此处是设置为一直存在直至停止
                notification.flags |= Notification.FLAG_NO_CLEAR;
                
                // Maximum priority on SDK 16 and later. On 14 and later the timestamp is set one
                // day ahead of now, 24 * 60 * 60 * 1000 = 86,400,000 ms, while the weather render
                // uses 0.
                if(ActivityUtils.getSdkVersion() >= 16)
                    notification.priority = Notification.PRIORITY_MAX;
                if(ActivityUtils.getSdkVersion() >= 14)
                    notification.when = System.currentTimeMillis() + 24*60*60*1000;
                // The id is shared with the weather render, so this post replaces whichever view
                // is currently showing.
                NotificationHelper.startForegroundNotification(notification, 109991);
            }
        }           
    }
    
    /**
     * Renders the full weather layout from homeMsgInfo. It falls back to the load-failed banner
     * (status 1) when the info is null or has no first city with a first day's entry. changed true
     * also sets notificationShowing false.
     */
    public void showWeatherNotification(WeatherHomeMsgInfo homeMsgInfo, boolean changed) {
        SharedPreferences publicSp = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(), "mulit_process_public_settings",
                Context.MODE_MULTI_PROCESS);
        if(publicSp.getBoolean("key_notification_show", true) && ActivityUtils.getSdkVersion() >= 14 && publicSp.getInt("key_notification_type", 0) == 0 && !disabled)
        {    
            if(disabled)
                return;            
            if(homeMsgInfo == null){
                buildStatusNotification((byte) 1, false);            
            } else {
                Context context = BrowserEngine.getInstance().getContext();
                // The page url is saved before the weather is checked, so a later status banner
                // opens the same page.
                SharedPreferences.Editor editor = MultiProcPreferences.getSharedPreferences(context, "residentNotification", Context.MODE_MULTI_PROCESS).edit();
                editor.putString("url", homeMsgInfo.url);
                editor.commit();
                WeatherInfo2 todayWeatherInfo = null;
                // Only the first city and its first weather entry are used as today's weather.
                ArrayList<CityWeather2> weatherCitys = homeMsgInfo.weather.cities;
                if(weatherCitys != null && weatherCitys.size() > 0){
                    ArrayList<WeatherInfo2> weatherInfos = weatherCitys.get(0).weatherInfos;
                    if(weatherInfos != null && weatherInfos.size() > 0) {
                        todayWeatherInfo = weatherInfos.get(0);
                    }
                }
                if(todayWeatherInfo == null) {
                    buildStatusNotification((byte) 1, false);
                }
                else {                    
                    if(changed) 
                        notificationShowing = false;
                    remoteViews.setViewVisibility(R.id.weather_container, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.weather_status, View.GONE);
                    
                    SharedPreferences settings = MultiProcPreferences.getSharedPreferences(context, 
                            "residentNotification", Context.MODE_MULTI_PROCESS);
                    String url = settings.getString("url", "http://weather.example/index?ch=003400");
                    url = appendWidgetParam(url);
                    // The counter under key "conut" grows by one per weather render and reuses the
                    // editor opened above.
                    int count = settings.getInt("conut", 0);
                    editor.putInt("conut", ++count);
                    editor.commit();
                    
                    int weatherType = todayWeatherInfo.weatherType;
                    // Types above 16 fall back to 0, so 20 shows icon 0. Negative values also end
                    // up as icon 0 through getWeatherIconRes.
                    if(weatherType > 16)
                        weatherType = 0;
                                                                              
                    NotificationBuilder notificationBuilder = new NotificationBuilder(this.context);
                    // The status-bar icon and the large image in the layout both follow the same
                    // weather type.
                    notificationBuilder.setSmallIcon(getWeatherIconRes(weatherType));                                          
                    notificationBuilder.setContent(remoteViews);  

                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.tencent.QQBrowser.action.VIEW");
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.tencent.mtt.x86");
                        intent.putExtra("self_request", false);
                        intent.putExtra("KEY_PID", "notification");
                        intent.putExtra("key_entrance", "key_entrance_notification_weather");
                        intent.putExtra("fromWhere", (byte)9);
                        intent.putExtra("login_type", 32);
                        intent.putExtra("PosID", "1");
                        intent.putExtra("ChannelID", "NotificationToggle");
                        
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, 
                                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        
                        //设置PendingIntent
                        notificationBuilder.setContentIntent(pendingIntent);
                    } catch (Exception e) {
                    }                
                    
                    // The layout is filled inside one try block. An exception stops the remaining
                    // setters, but the notification below is still built and posted with whatever
                    // was set.
                    try {       
                        remoteViews.setImageViewResource(R.id.weather_image, getWeatherIconRes(weatherType));
                        remoteViews.setTextViewText(R.id.temperature_tv, todayWeatherInfo.temperature + "\u00b0");
                        remoteViews.setTextViewText(R.id.temperature_range_tv, todayWeatherInfo.temperatureRange);                   
                        // Description and air quality appear when there is no warning (level 0 or
                        // empty text). Otherwise a coloured warning badge takes their place.
                        if(homeMsgInfo.warningLevel == 0 || StringUtils.isEmpty(homeMsgInfo.warning)) {
                            PM25Data aqiData = homeMsgInfo.pm25;        
                            String low = SkinStrings.getString(R.string.weather_aiq_low1);
                            String low2 = SkinStrings.getString(R.string.weather_aiq_low2);
                            String low3 = SkinStrings.getString(R.string.weather_aiq_low3);
                            String low4 = SkinStrings.getString(R.string.weather_aiq_low4);
                            String low5 = SkinStrings.getString(R.string.weather_aiq_low5);
                            String low6 = SkinStrings.getString(R.string.weather_aiq_low6);
                            
                            remoteViews.setViewVisibility(R.id.description_container, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.weather_warning_imginfo, View.GONE);                       
                            remoteViews.setTextViewText(R.id.weather_warning_info, todayWeatherInfo.description);
                            
                            // Air quality is hidden for aqi 0 or below. A level containing the
                            // first or second string shows in full; one containing the third to
                            // sixth shows only its first two characters; each is followed by a
                            // space and the number. A level matching none keeps the previous text.
                            if(aqiData.aqi <= 0)
                                remoteViews.setViewVisibility(R.id.resident_notification_air_quality, View.GONE);
                            else {
                                remoteViews.setViewVisibility(R.id.resident_notification_air_quality, View.VISIBLE);
                                if(aqiData.level.contains(low2))
                                    remoteViews.setTextViewText(R.id.resident_notification_air_quality, aqiData.level + " " + String.valueOf(aqiData.aqi));
                                else if(aqiData.level.contains(low))
                                    remoteViews.setTextViewText(R.id.resident_notification_air_quality, aqiData.level + " " + String.valueOf(aqiData.aqi));
                                else if(aqiData.level.contains(low3)) 
                                    remoteViews.setTextViewText(R.id.resident_notification_air_quality, aqiData.level.substring(0, 2) + " " + String.valueOf(aqiData.aqi));
                                else if(aqiData.level.contains(low4))
                                    remoteViews.setTextViewText(R.id.resident_notification_air_quality, aqiData.level.substring(0, 2) + " " + String.valueOf(aqiData.aqi));
                                else if(aqiData.level.contains(low5))
                                    remoteViews.setTextViewText(R.id.resident_notification_air_quality, aqiData.level.substring(0, 2) + " " + String.valueOf(aqiData.aqi));
                                else if(aqiData.level.contains(low6))
                                    remoteViews.setTextViewText(R.id.resident_notification_air_quality, aqiData.level.substring(0, 2) + " " + String.valueOf(aqiData.aqi));       
                            }
                        } else {
                            remoteViews.setViewVisibility(R.id.description_container, View.GONE);
                            remoteViews.setViewVisibility(R.id.weather_warning_imginfo, View.VISIBLE);
                            // Levels 1 to 4 select blue, yellow, orange and red badge backgrounds;
                            // any other level keeps the previous background.
                            switch(homeMsgInfo.warningLevel) {              
                                case 1:{
                                    remoteViews.setInt(R.id.weather_warning_imginfo, "setBackgroundResource", R.drawable.resident_notification_weather_warning_blue);
                                    break;
                                }
                                case 2:{
                                    remoteViews.setInt(R.id.weather_warning_imginfo, "setBackgroundResource", R.drawable.resident_notification_weather_warning_yellow);
                                    break;
                                }
                                case 3:{
                                    remoteViews.setInt(R.id.weather_warning_imginfo, "setBackgroundResource", R.drawable.resident_notification_weather_warning_orange);
                                    break;
                                }
                                case 4:{
                                    remoteViews.setInt(R.id.weather_warning_imginfo, "setBackgroundResource", R.drawable.resident_notification_weather_warning_red);
                                    break;
                                }
                            }                            
                            // Badge text is the warning followed by the weather_send string.
                            remoteViews.setTextViewText(R.id.weather_warning_imginfo, homeMsgInfo.warning + SkinStrings.getString(R.string.weather_send));        
                        }
                        
                        // The primary colour goes to temperature, range and hotword. The secondary
                        // colour goes to the current-temperature label, description and air
                        // quality.
                        int color = NotificationUtils.getTextColor(context);
                        int secColor = NotificationUtils.getSecondaryTextColor(context);
                        remoteViews.setTextColor(R.id.temperature_tv, color);
                        remoteViews.setTextColor(R.id.weather_temperature_now, secColor);
                        remoteViews.setTextColor(R.id.temperature_range_tv, color);                    
                        remoteViews.setTextColor(R.id.weather_warning_info, secColor);                    
                        remoteViews.setTextColor(R.id.resident_notification_air_quality, secColor);
                        remoteViews.setTextColor(R.id.weather_warning_imginfo, -16777216);
                        remoteViews.setTextColor(R.id.hotword_text, color);
                        
                        // Same re-pick test as the status banner, except that this path does not
                        // advance the stored rotation index before picking.
                        ArrayList <HotwordItem>hw = BrowserEngine.getInstance().getHotwordManager().getHotwords(12);
                        if(hw != null && hw.size() > 0) {
                            long hotwordUsedTime = NotificationUtils.getHotwordUpdateTime(context);
                            if(hotwords == null || (hotwordExpired && (hotwordUsedTime == -1 || System.currentTimeMillis() - hotwordUsedTime > (hotwordValidMinutes - 1)*60*1000 ))) {
                                hotwordExpired = false;
                                int time = ActivityUtils.getScreenWidth();
                                int type = - 1;
                                if(time <= 480) {
                                    type = 6;
                                }
                                hotwords = pickHotwords(hw, type);
                                NotificationUtils.setHotwordUpdateTime(context, System.currentTimeMillis());                
                            }                
                        }
                        
                        if(hotwords != null) {                                                                                
                            remoteViews.setViewVisibility(R.id.resident_notification_hotword_image, View.GONE);
                            if(hotwordImageUrls != null && !StringUtils.isEmpty(hotwordImageUrls[0])) {                    
                                if(hotwordBitmaps[0] == null)
                                    hotwordBitmaps[0] = loadBitmap(hotwordImageUrls[0]);
                                
                                if(hotwordBitmaps[0] != null) {
                                    remoteViews.setViewVisibility(R.id.resident_notification_hotword_image, View.VISIBLE);
                                    remoteViews.setImageViewBitmap(R.id.resident_notification_hotword_image, hotwordBitmaps[0]);
                                }                    
                            }
                            remoteViews.setInt(R.id.resident_notification_search_container, "setBackgroundResource", 0);
                            remoteViews.setViewVisibility(R.id.resident_notification_search_icon, View.GONE);
                            remoteViews.setTextViewText(R.id.hotword_text, hotwords[0]);  
                            remoteViews.setOnClickPendingIntent(R.id.resident_notification_search_area,
                                    buildHotwordIntent(this.context, 103, hotwords[0], hotwordUrls[0], hotwordType, 0));
                        } else {       
                            remoteViews.setInt(R.id.resident_notification_search_container, "setBackgroundResource", R.drawable.resident_notification_hotword_bg);
                            remoteViews.setViewVisibility(R.id.resident_notification_hotword_image, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.resident_notification_hotword_image, R.drawable.resident_notification_search);
                            remoteViews.setViewVisibility(R.id.resident_notification_search_icon, View.VISIBLE);
                            remoteViews.setOnClickPendingIntent(R.id.resident_notification_search_area,
                                    buildHotwordIntent(this.context, 100, null, null, -1, 2));
                        }
                        
                        if(BrowserEngine.getInstance().getPublicSettings().isNotificationNew581())
                            remoteViews.setImageViewResource(R.id.resident_notification_settings, R.drawable.resident_notification_setting_hot);
                        else
                            remoteViews.setImageViewResource(R.id.resident_notification_settings, R.drawable.resident_notification_setting);
                        remoteViews.setOnClickPendingIntent(R.id.resident_notification_settings_container,
                                buildHotwordIntent(this.context, 101, null, null, -1, 4));
                    } catch (Exception e) {
                    }
                    
                    //设置Notification的属性            
                    Notification notification = notificationBuilder.build();
                    notification.flags |= Notification.FLAG_ONGOING_EVENT; //此处是设置为一直存在直至停止                    
                    notification.flags |= Notification.FLAG_NO_CLEAR;                    
                    if(ActivityUtils.getSdkVersion() >= 16)
                        notification.priority = Notification.PRIORITY_MAX;
                    // On SDK 14 and later the timestamp is 0 here, against one day ahead for the
                    // status banner.
                    if(ActivityUtils.getSdkVersion() >= 14)
                        notification.when = 0;
                    NotificationHelper.startForegroundNotification(notification, 109991);
                }
            }
        }
    }    
    
    /**
     * Returns the cached bitmap for the url, or null when none is cached. In that case, if
     * needImageDownload is set, it queues one download and clears the flag, so repeated renders
     * queue nothing more until pickHotwords or a connectivity change sets it again.
     */
    public Bitmap loadBitmap(String imageUrl) {
        Bitmap bitmap = NotificationUtils.getCachedBitmap(imageUrl);
        if(bitmap == null) {
            final File cacheFile = NotificationUtils.getCacheFile(imageUrl);
            if(needImageDownload) {
                DownloadTask dt = new DownloadTask(imageUrl, new DefaultTaskObserver() {
                    @Override
                    public void onTaskCompleted(Task task) {
                        // On completion the response bytes go to the url's cache file. A render
                        // follows only if the url still matches the current hotword icon, so a
                        // download that finishes after a re-pick saves the file without redrawing.
                        DownloadTask download = (DownloadTask)task;
                        byte [] data = download.getResponseData();
                        FileUtils.save(cacheFile, data);

                        if (hotwordImageUrls != null
                                && download.getTaskUrl().equalsIgnoreCase(
                                        hotwordImageUrls[0])) {
                            loadWeatherInfo(true);
                        }

                    }
                });
                needImageDownload = false;
                TaskManager.getInstance().addTask((Task) dt);
            }
        }
        // When a download was just queued, the return is null; the downloaded image can only be
        // returned by a later call.
        return bitmap;
    }
    
    /**
     * Tags the url with p=widget, joined with & when it already has a query and with ? otherwise.
     * "page?ch=1" becomes "page?ch=1&p=widget" and "page" becomes "page?p=widget". A url
     * StringUtils reports as empty gives null.
     */
    private String appendWidgetParam(String url){
        if(StringUtils.isEmpty(url)){
            return null;
        }
        if(url.indexOf("?") != -1){
            return url.concat("&p=widget");
        }         
        return url.concat("?p=widget");
    }
    
    /**
     * Fills slot 0 of the static arrays from the hotword at the saved index modulo the list size;
     * index 5 with 4 hotwords picks item 1. hw must not be empty, which both callers check. The
     * returned array is the hotwords field itself.
     */
    private String [] pickHotwords(ArrayList <HotwordItem>hw, int searchType) {                
        // The four one-element arrays are allocated together only when no hotword is held,
        // including after closeNotification cleared it.
        if(hotwords == null) {        
            hotwords = new String[1];
            hotwordUrls = new String[1];
            hotwordImageUrls = new String[1];
            hotwordBitmaps = new Bitmap[1];
        }
        int idx = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(), "residentNotification", Context.MODE_MULTI_PROCESS).getInt("weatherHotwordIndex", 0);
        hotwords[0] = hw.get(idx%hw.size()).word;
        hotwordUrls[0] = hw.get(idx%hw.size()).url;
        hotwordImageUrls[0] = hw.get(idx%hw.size()).iconUrl;
        // Clearing the bitmap and setting needImageDownload lets the next render fetch the new
        // pick's icon once.
        hotwordBitmaps[0] = null;
        hotwordType = hw.get(idx%hw.size()).type;
        hotwordValidMinutes = hw.get(idx%hw.size()).refreshInterval;
        needImageDownload = true;                
        
        return hotwords;
    }
    
    /**
     * Maps weather types 0 to 16 to their icons; any other value keeps weather_icon_0.
     */
    private int getWeatherIconRes(int rawType) {
        int resValue = R.drawable.weather_icon_0;
        switch(rawType) {
            case 0: {
                resValue = R.drawable.weather_icon_0;
                break;
            }
            case 1: {
                resValue = R.drawable.weather_icon_1;
                break;
            }
            case 2: {
                resValue = R.drawable.weather_icon_2;
                break;
            }
            case 3: {
                resValue = R.drawable.weather_icon_3;
                break;
            }
            case 4: {
                resValue = R.drawable.weather_icon_4;
                break;
            }
            case 5: {
                resValue = R.drawable.weather_icon_5;
                break;
            }
            case 6: {
                resValue = R.drawable.weather_icon_6;
                break;
            }
            case 7: {
                resValue = R.drawable.weather_icon_7;
                break;
            }
            case 8: {
                resValue = R.drawable.weather_icon_8;
                break;
            }
            case 9: {
                resValue = R.drawable.weather_icon_9;
                break;
            }
            case 10: {
                resValue = R.drawable.weather_icon_10;
                break;
            }
            case 11: {
                resValue = R.drawable.weather_icon_11;
                break;
            }
            case 12: {
                resValue = R.drawable.weather_icon_12;
                break;
            }
            case 13: {
                resValue = R.drawable.weather_icon_13;
                break;
            }
            case 14: {
                resValue = R.drawable.weather_icon_14;
                break;
            }
            case 15: {
                resValue = R.drawable.weather_icon_15;
                break;
            }
            case 16: {
                resValue = R.drawable.weather_icon_16;
                break;
            }
        }
        return resValue;
    }
    
    /**
     * Builds a broadcast to ResidentNotificationReceiver. Intent.filterEquals ignores extras but
     * compares data, so the "custom:" uri gives each id its own PendingIntent, and requestCode
     * separates them further. FLAG_UPDATE_CURRENT swaps the newest hotword extras into an existing
     * one. Returns null if creation throws.
     */
    private PendingIntent buildHotwordIntent(Context context, int id, String hotword, String hotwordUrl, int searchType, int requestCode)
    {
        Intent intent = new Intent();
        intent.setAction("com.tencent.mtt.ResidentNotification");
        intent.setClass(context, ResidentNotificationReceiver.class);
        intent.setData(Uri.parse("custom:" + id));
        intent.putExtra("hot", hotword);
        intent.putExtra("hoturl", hotwordUrl);
        intent.putExtra("hottype", searchType);
        
        PendingIntent pendingIntent = null;
        try {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);            
        } catch (Exception e) {
        }
        return pendingIntent;
    }
    
    /**
     * When PowerManager reports the screen on, this clears screenOff and asks WeatherDataManager
     * for weather unless a request is already running. A missing PowerManager or a thrown
     * exception counts as off, which sets screenOff.
     */
    void checkScreenState() {
       {
           boolean on = false;
           PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
           if(pm != null)
           {
               try{
                   on=pm.isScreenOn();
               }catch (Exception ex){}
           }
           if(on)
           {
               screenOff = false;
               if(!WeatherDataManager.getInstance().isRequesting()) {         
                   WeatherDataManager.getInstance().requestWeather();      
                   return;
               }
           }
           else
           {
               screenOff = true;
           }
       }
    }
    
    /**
     * Returns true when it passed weather data to showWeatherNotification: status 0, or status 5
     * with a cache file under a day old. It returns false otherwise, and any exception also gives
     * false. changed is passed on unchanged.
     */
    boolean loadWeatherInfo(boolean changed) {
        boolean ret = true;
        try {
                int weatherStatus = WeatherDataManager.getInstance().getStatus();
                // Status 0 renders live data from WeatherDataManager. Status 2, and any status
                // other than 0 and 5, return false without rendering.
                if(weatherStatus == 0) {
                    showWeatherNotification(WeatherDataManager.getInstance().getWeatherInfo(), changed);
                } else if(weatherStatus == 5) {
                    // Status 5 falls back to the weather stored in file_notification_weather.dat.
                    File file = AppUtils.getDataFile("file_notification_weather.dat");
                    if(file != null) {               
                       long lastModifiedTime = file.lastModified();
                       // Age in seconds from the file's modification time. A file written 3,600 s
                       // ago is under 24 * 3600 = 86,400 and gets decoded; one written 90,000 s
                       // ago shows the reloading banner instead.
                       long time = (long) Math.ceil((System.currentTimeMillis() - lastModifiedTime) / 1000L);
                       // cached weather data is used for one day
                       if( time < 24L*3600L) {
                           byte [] data = FileUtils.read(file);
                           // The bytes are read as a JCE-encoded RspWeatherInfoEx with UTF-8
                           // strings, then reduced by toHomeMsgInfo before rendering.
                           JceInputStream jis = new JceInputStream(data);  
                           jis.setServerEncoding("UTF-8");
                           RspWeatherInfoEx info = new RspWeatherInfoEx();                       
                           info.readFrom(jis);
                           showWeatherNotification(toHomeMsgInfo(info), changed);                                                            
                       } else {
                           buildStatusNotification((byte) 0, false);
                           ret = false;               
                       }
                    } else {
                        ret = false;
                    }
                } else if(weatherStatus == 2)
                        return false;
                else
                    ret = false;
        } catch (Exception e) {      
            ret = false;
        }
        return ret;
    }
    
    /**
     * Returns null for a null context, a missing ConnectivityManager, or an exception from
     * getActiveNetworkInfo.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        NetworkInfo info = null;
        if (context == null)
            return null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
            }
        }
        return info;
    }

    /**
     * Reacts only to event type 12 while enabled. It moves the pick time back by a full lifetime
     * and marks expiry, so the next render re-picks, then resets rotation to the first hotword and
     * broadcasts a timer restart. With 30 minutes the time moves back 1,800,000 ms, beyond the
     * 29-minute threshold.
     */
    @Override
    public void onHotwordsChanged(final int eventtype) {
        if(!disabled && eventtype == 12) { 
            Context cn = BrowserEngine.getInstance().getContext();
            NotificationUtils.setHotwordUpdateTime(cn, System.currentTimeMillis() - hotwordValidMinutes*60*1000);                        
            hotwordExpired = true;                    
            SharedPreferences.Editor editor = MultiProcPreferences.getSharedPreferences(cn, "residentNotification", Context.MODE_MULTI_PROCESS).edit();
            editor.putInt("weatherHotwordIndex", 0);
            editor.commit();
            
            Intent intent = new Intent();
            intent.setAction("com.tencent.QQBrowser.action.residentnotification.weather.timer.restart");  
            BrowserEngine.getInstance().getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onHotwordsRequestFailed(int secondaryEventtype) {
        if(disabled)
            return;                
    }
    
    /**
     * Non-static inner class, so its handlers read and change the outer instance's fields and the
     * shared statics directly.
     */
    class WeatherActionReceiver extends BroadcastReceiver{            
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored until BrowserState.isStarted, then pass the same gate as the
            // renderers.
            if(!BrowserState.isStarted)
                return;
            
            SharedPreferences publicSp = MultiProcPreferences.getSharedPreferences(context, "mulit_process_public_settings",
                    Context.MODE_MULTI_PROCESS);
            if(publicSp.getBoolean("key_notification_show", true) && ActivityUtils.getSdkVersion() >= 14 && publicSp.getInt("key_notification_type", 0) == 0 && !disabled)
            {                                      
                if("com.tencent.QQBrowser.action.residentnotification.REFRESH".equals(intent.getAction())){                
                    checkScreenState();                
                }
                else if("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORD".equals(intent.getAction())){
                    // Calls NotificationUtils.moveToNextHotword and marks expiry; the re-pick
                    // still waits for the lifetime test during the render that follows.
                    NotificationUtils.moveToNextHotword(context);
                    hotwordExpired = true;
                    loadWeatherInfo(true);
                }
                else if("com.tencent.QQBrowser.action.residentnotification.REFRESHHOTWORDTIME".equals(intent.getAction())) {
                    NotificationUtils.moveToNextHotword(context);
                    // Unlike REFRESHHOTWORD, this also moves the pick time back by a full
                    // lifetime, so the render that follows re-picks right away.
                    NotificationUtils.setHotwordUpdateTime(context, System.currentTimeMillis() - hotwordValidMinutes*60*1000);
                    hotwordExpired = true;
                    loadWeatherInfo(true);
                }
                else if("com.tencent.QQBrowser.action.residentnotification.close".equals(intent.getAction())) {
                    WeatherResidentNotification.closeNotification();
                }
                else if(Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {                        
                    // Cached text colours are reset before the re-render, so the new
                    // configuration's colours are applied.
                    NotificationUtils.resetTextColors();
                    loadWeatherInfo(true);
                }
                else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // A network change allows another image download attempt. Fresh weather is
                    // requested only while a status banner is showing.
                    needImageDownload = true;
                    NetworkInfo info = getActiveNetwork(WeatherResidentNotification.this.context);
                    if(info != null && notificationShowing) {                                                    
                        checkScreenState();                            
                    }
                    if(info != null) {
                        // Token registration is repeated here only after it was recorded once and
                        // while the token feature flag is still true.
                        if(publicSp.getBoolean("key_need_hotwords_token_feature", true) && publicSp.getBoolean("key_notification_hotword_register", false)) {
                            BrowserEngine.getInstance().getTokenFeatureManager().registerHotwordsToken();
                        }
                        // With nothing picked, type-12 hotwords are requested; their arrival
                        // reaches this class through onHotwordsChanged.
                        if(hotwords == null)
                            BrowserEngine.getInstance().getHotwordManager().requestHotwords(12);
                        // Retries the icon of the current pick and re-renders at once if the cache
                        // already has it.
                        if(hotwordImageUrls != null && !StringUtils.isEmpty(hotwordImageUrls[0])) {
                            if(hotwordBitmaps[0] == null) {
                                hotwordBitmaps[0] = loadBitmap(hotwordImageUrls[0]);
                                if(hotwordBitmaps[0] != null) {
                                    loadWeatherInfo(true);
                                }
                            }
                        }                          
                    }
                }
                else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    // Runs a screen check only if the last one found the screen off.
                    if(screenOff)
                        checkScreenState();                        
                }
                else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {            
                    // nothing to do when the screen turns off
                }
                else if("com.tencent.QQBrowser.action.weather.REFRESH".equals(intent.getAction())) {
                    // A weather refresh re-renders with changed true.
                    loadWeatherInfo(true);
                }
                else if("com.tencent.QQBrowser.action.weather.REFRESH.FAIL".equals(intent.getAction())) {
                    // A failed weather request still tries stored weather first, because changed
                    // is true, and shows the load-failed banner only if that fails.
                    buildStatusNotification((byte) 1, true);
                }
            }   
        }            
    }
}
