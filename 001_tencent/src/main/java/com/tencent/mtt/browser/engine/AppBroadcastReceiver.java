/*
 * Fans system broadcasts out to registered listeners, grouped by event kind: package installs and
 * removals, storage media changes, connectivity and screen changes, phone state, and two custom
 * security-update actions. The outer receiver handles package and media actions; three inner
 * receivers handle the other groups, and each get...IntentFilter method builds the filter meant to
 * be registered with the receiver that handles its actions. Each listener list is shared between
 * the add/remove methods and the matching dispatch loop. The constructor registers the instance as
 * a package listener, so each package add or remove also calls
 * PackageStateHandler.onPackagesChanged().
 */
package com.tencent.mtt.browser.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.mtt.base.utils.StringUtils;
import com.tencent.mtt.browser.ConnectivityEventListener;
import com.tencent.mtt.browser.MediaEventListener;
import com.tencent.mtt.browser.PackageEventListener;
import com.tencent.mtt.browser.PhoneEventListener;
import com.tencent.mtt.browser.ScreenEventListener;

import java.util.ArrayList;

/**
 * 检测包安装或卸载
 */
public class AppBroadcastReceiver extends BroadcastReceiver implements PackageEventListener {

    @Override
    public boolean onPackageRemoved(Intent intent) {
        boolean bRet = false;
        // The outer onReceive compares actions ignoring case, but this check is exact, so only the
        // exact ACTION_PACKAGE_REMOVED string triggers the refresh and returns true.
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            PackageStateHandler.getInstance().onPackagesChanged();
            bRet = true;
        }
        return bRet;
    }

    @Override
    public boolean onPackageAdded(Intent intent) {
        boolean bRet = false;
        // Same as removal: only an exact ACTION_PACKAGE_ADDED action refreshes package state; any
        // other action returns false with no effect.
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            PackageStateHandler.getInstance().onPackagesChanged();
            bRet = true;
        }
        return bRet;
    }

    /**
     * The listener lists are created once with the instance; clearListeners() empties them but
     * never replaces them, so the receivers below always iterate live lists.
     */
    private ArrayList<PackageEventListener> packageListeners = new ArrayList<PackageEventListener>();
    private ArrayList<MediaEventListener> mediaListeners = new ArrayList<MediaEventListener>();
    ArrayList<ScreenEventListener> screenListeners = new ArrayList<ScreenEventListener>();
    ArrayList<PhoneEventListener> phoneListeners = new ArrayList<PhoneEventListener>();
    private ArrayList<ConnectivityEventListener> connectivityListeners = new ArrayList<ConnectivityEventListener>();
    /**
     * Inner receivers are created eagerly, so the getters below hand back these same instances on
     * every call.
     */
    private NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
    private PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();
    private SecurityInfoReceiver securityInfoReceiver = new SecurityInfoReceiver();

    /**
    * 网络广播接收
     */
    public class NetworkStateReceiver extends BroadcastReceiver
    {
        private NetworkStateReceiver()
        {
        }

        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) {
                return;
            }

            String sAction = intent.getAction();
            if (StringUtils.isEmpty(sAction))
            {
                return;
            }

            // Dispatch goes through notifyConnectivityChanged so callers outside the receiver can
            // push the same notification to the connectivity listeners.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(sAction))
            {
                notifyConnectivityChanged(intent);
            }
            else if ((Intent.ACTION_SCREEN_ON.equals(sAction)) ||
                    (Intent.ACTION_SCREEN_OFF.equals(sAction)) ||
                    (Intent.ACTION_USER_PRESENT.equals(sAction)))
            {
                for (int i = 0; i < screenListeners.size(); i++) {
                    ScreenEventListener l = screenListeners.get(i);
                    if (l != null) {
                        l.onScreenEvent(intent);
                    }
                }
                // Screen-off does more than notify: after all screen listeners have run, the
                // browser context is also told, with argument 1.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    BrowserContext.getInstance().onScreenOff(1);
                }
            }
        }
    }

    /**
    * 电话广播监听类
     */
    public class PhoneStateReceiver extends BroadcastReceiver
    {
        private PhoneStateReceiver()
        {
        }

        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) {
                return;
            }

            String sAction = intent.getAction();
            if (StringUtils.isEmpty(sAction))
            {
                return;
            }

            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(sAction)) {
                for (int i = 0; i < phoneListeners.size(); i++) {
                    PhoneEventListener l = phoneListeners.get(i);
                    if (l != null) {
                        l.onPhoneStateChanged(intent);
                    }
                }
            }
        }
    }

    /**
        * 安全更新推送信息接收类
         */
    public class SecurityInfoReceiver extends BroadcastReceiver
    {
        private SecurityInfoReceiver()
        {
        }

        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) {
                return;
            }

            String sAction = intent.getAction();
            if ((!TextUtils.isEmpty(sAction)))
            {
                // Any action other than the two custom strings is dropped, even if the receiver
                // was registered with a wider filter.
                if ((!"action_update_security_info".equals(sAction)) && (!"com.tencent.QQBrowser.action.qqbrowser.uppay".equals(sAction))) {
                    return;
                }
                for (int i = 0; i < screenListeners.size(); i++) {
                    ScreenEventListener l = screenListeners.get(i);
                    if (l != null) {
                        l.onScreenEvent(intent);
                    }
                }
            }
        }
    }

    public NetworkStateReceiver getNetworkStateReceiver() {

        if(networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
        }
        return networkStateReceiver;
    }

    public SecurityInfoReceiver getSecurityInfoReceiver() {
        if(securityInfoReceiver == null) {
            securityInfoReceiver = new SecurityInfoReceiver();
        }
        return securityInfoReceiver;
    }

    public PhoneStateReceiver getPhoneStateReceiver() {
        if(phoneStateReceiver == null) {
            phoneStateReceiver = new PhoneStateReceiver();
        }
        return phoneStateReceiver;
    }

    public AppBroadcastReceiver()
    {
        // Registering itself first means the package-state refresh runs before package listeners
        // added later.
        addPackageListener(this);
    }

    /**
     * 监听电话
     */
    public void addPhoneListener(PhoneEventListener aListener) {
        if (aListener == null) {
            return;
        }
        // Unlike the other add methods, a repeat add here keeps the listener at its original
        // position instead of moving it to the end.
        if (phoneListeners.contains(aListener)) {
            return;
        }
        phoneListeners.add(aListener);
    }

    /**
     *  监听安装包
     */
    public void addPackageListener(PackageEventListener aListener) {
        if (aListener == null) {
            return;
        }
        // Remove-then-add keeps each listener at most once and moves a re-added listener to the
        // end, so it is notified last; adding A, B, then A again gives order B, A.
        packageListeners.remove(aListener);
        packageListeners.add(aListener);
    }

    /**
     * 停止监听安装包
     */
    public void removePackageListener(PackageEventListener aListener) {
        if (aListener == null) {
            return;
        }
        packageListeners.remove(aListener);
    }

    /**
     * True when at least one connectivity listener is registered; screen listeners are not
     * counted.
     */
    public boolean hasConnectivityListeners() {
        return connectivityListeners.size() > 0;
    }

    /**
     * 监听网络变化
     */
    public void addConnectivityListener(ConnectivityEventListener aListener) {
        if (aListener == null) {
            return;
        }
        connectivityListeners.remove(aListener);
        connectivityListeners.add(aListener);
    }

    /**
     * 停止监听网络变化
     */
    public void removeConnectivityListener(ConnectivityEventListener aListener) {
        if (aListener == null) {
            return;
        }
        connectivityListeners.remove(aListener);
    }

    /**
     * 监听存储卡插拔
     */
    public void addMediaListener(MediaEventListener aListener) {
        if (aListener == null) {
            return;
        }
        mediaListeners.remove(aListener);
        mediaListeners.add(aListener);
    }

    /**
     * 停止监听存储卡插拔
     */
    public void removeMediaListener(MediaEventListener aListener) {
        if (aListener == null) {
            return;
        }
        mediaListeners.remove(aListener);
    }

    /**
     * 监听屏幕亮暗
     */
    public void addScreenListener(ScreenEventListener aListener) {
        if (aListener == null) {
            return;
        }
        screenListeners.remove(aListener);
        screenListeners.add(aListener);
    }

    /**
     * 停止监听屏幕亮暗
     */
    public void removeScreenListener(ScreenEventListener aListener) {
        if (aListener == null) {
            return;
        }
        screenListeners.remove(aListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }

        // Package events go to every package listener in list order, starting with this instance
        // itself, which was added by the constructor.
        if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
            for (int i = 0; i < packageListeners.size(); i++) {
                PackageEventListener l = packageListeners.get(i);
                if (l != null) {
                    l.onPackageAdded(intent);
                }
            }
        } else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
            for (int i = 0; i < packageListeners.size(); i++) {
                PackageEventListener l = packageListeners.get(i);
                if (l != null) {
                    l.onPackageRemoved(intent);
                }
            }
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equalsIgnoreCase(action)
                || Intent.ACTION_MEDIA_MOUNTED.equalsIgnoreCase(action)
                || Intent.ACTION_MEDIA_EJECT.equalsIgnoreCase(action)
                || Intent.ACTION_MEDIA_REMOVED.equalsIgnoreCase(action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equalsIgnoreCase(action)) {
            for (int i = 0; i < mediaListeners.size(); i++) {
                MediaEventListener l = mediaListeners.get(i);
                if (l != null) {
                    l.onMediaEvent(intent);
                }
            }

            {
                // Besides the direct listeners, each media event is also posted to the browser
                // context's handler as message 116 with the intent attached, so that handler
                // processes it later on its own looper thread.
                Message msg = BrowserContext.getInstance().getHandler().obtainMessage(116);
                msg.obj = intent;
                msg.sendToTarget();
            }
        }
    }
    /**
     * An IntentFilter that lists data schemes matches only intents whose data URI uses one of
     * them: package broadcasts carry package: URIs and media broadcasts carry file: URIs, so both
     * schemes are needed for both groups to arrive.
     */
    public IntentFilter getPackageIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addDataScheme("package");
        filter.addDataScheme("file");
        return filter;
    }

    public IntentFilter getConnectivityIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        return filter;
    }

    public IntentFilter getSecurityIntentFilter() {
        IntentFilter securityInfoIntentFilter = new IntentFilter();
        securityInfoIntentFilter.addAction("action_update_security_info");
        securityInfoIntentFilter.addAction("com.tencent.QQBrowser.action.qqbrowser.uppay");
        return securityInfoIntentFilter;
    }

    public IntentFilter getPhoneIntentFilter() {
        IntentFilter phoneIntentFilter = new IntentFilter();
        phoneIntentFilter.addAction("android.intent.action.PHONE_STATE");
        return phoneIntentFilter;
    }


    /**
     * Empties every list, including the self-registration done by the constructor, so
     * package-state refreshes stop until addPackageListener(this) is called again.
     */
    public void clearListeners() {
        packageListeners.clear();
        mediaListeners.clear();
        screenListeners.clear();
        phoneListeners.clear();
        connectivityListeners.clear();
    }

    /**
     * Public so the connectivity fan-out can also be triggered outside NetworkStateReceiver; each
     * call notifies all current listeners in list order with the given intent.
     */
    public void notifyConnectivityChanged(Intent intent) {
        for (int i = 0; i < connectivityListeners.size(); i++) {
            ConnectivityEventListener l = connectivityListeners.get(i);
            if (l != null) {
                l.onConnectivityChanged(intent);
            }
        }
    }
}
