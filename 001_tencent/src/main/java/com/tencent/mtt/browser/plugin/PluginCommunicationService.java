/*
 * Exposes the browser to a plugin in another process through an AIDL binder returned from onBind.
 * Through it the plugin registers a callback interface, returns a selected file path, reads and
 * writes a fixed set of browser preferences by string key, and reports usage counters. The
 * plugin's callback is kept in pluginInterface and is replaced whenever the plugin registers
 * again. The lifecycle overrides only log through logMessage and otherwise defer to the base
 * Service.
 */
package com.tencent.mtt.browser.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.plugin.aidl.BrowserInterfaceAIDL;
import com.tencent.mtt.plugin.aidl.PluginInterfaceAIDL;

public class PluginCommunicationService extends Service {

    private void logMessage(String msg) {
    }

    @Override
    public void onCreate() {
        logMessage("service create");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        logMessage("service start id=" + startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        logMessage("service on bind");
        // Every bind gets the same stub instance, so all bound clients share one pluginInterface
        // slot.
        return browserInterface;
    }

    @Override
    public void onDestroy() {
        logMessage("service on destroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logMessage("service on unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        logMessage("service on rebind");
        super.onRebind(intent);
    }
    private final BrowserInterfaceAIDL.Stub browserInterface = new BrowserInterfaceAIDL.Stub() {
        /**
         * 绑定插件的接口
         * @param   plugin  绑定插件接口
         * @throws RemoteException
         */
        @Override
        public void registerCall(PluginInterfaceAIDL plugin) throws RemoteException {
            // Only one plugin callback is held; a second registerCall replaces the first.
            pluginInterface = plugin;
        }

        @Override
        public void onResult(Bundle bundle, int requestID) throws RemoteException {
            // The selected path is read under the "FilePath" key and handed to the engine's
            // file-select host; the requestID argument is not consulted.
            String fileName = bundle.getString("FilePath");
            BrowserEngine.getInstance().getFileSelectHost().onFileSelected(fileName);
        }

        /**
         * 设置参数
         * @param key 键值
         * @param values 值
         * @return 是否设置成功
         */
        @Override
        public boolean setSetting(String key, Bundle values) throws RemoteException {
            // Both the lookup and the value read use the same key, e.g.
            // setSetting("setIsFitScreen", {"setIsFitScreen": true}) turns on fit-screen. A key
            // that is absent from the bundle reads as Bundle's default of 0 or false.
            boolean result = true;
            if (StringUtils.isEmpty(key) || values == null)
                return false;
            if (key.equalsIgnoreCase("setImageQuality")) {
                int imageQuality = values.getInt(key);
                BrowserEngine.getInstance().getSettingPreferences().setImageQualityOption(imageQuality);
            } else if (key.equalsIgnoreCase("setIsFitScreen")) {
                boolean sev = values.getBoolean(key);
                BrowserEngine.getInstance().getSettingPreferences().setFitScreen(sev);
            } else if (key.equalsIgnoreCase("setIsSiteMode")) {
                boolean sev = values.getBoolean(key);
                BrowserEngine.getInstance().getSettingPreferences().setSiteMode(sev);
            } else if (key.equalsIgnoreCase("setIsDownloadLimitNonWifi")) {
                boolean sev = values.getBoolean(key);
                BrowserEngine.getInstance().getSettingPreferences().setDownloadLimitNonWifi(sev);
            } else if (key.equalsIgnoreCase("setIsAdvBlock")) {
                boolean sev = values.getBoolean(key);
                BrowserEngine.getInstance().getSettingPreferences().setAutoRemoveAds(sev);
            } else {
                // Keys that match no known setting return false and change nothing; an empty key
                // or a null bundle also returns false.
                result = false;
            }
            return result;
        }


        /**
         * 获取外部参数信息
         * @param key 键名
         * @return 值
         */
        @Override
        public Bundle getSetting(String key) throws RemoteException {
            // Matching ignores case, and the reply is stored under the caller's own spelling, e.g.
            // "GETISSITEMODE" comes back as {"GETISSITEMODE": <site mode>}. An unknown key returns
            // null rather than an empty bundle.
            if (StringUtils.isEmpty(key)) return null;

            Bundle result = null;
            if (key.equalsIgnoreCase("getImageQuality")) {
                result = new Bundle();
                result.putInt(key, BrowserEngine.getInstance().getSettingPreferences().getImageQuality());
            } else if (key.equalsIgnoreCase("getIsFitScreen")) {
                result = new Bundle();
                result.putBoolean(key, BrowserEngine.getInstance().getSettingPreferences().isFitScreen());
            } else if (key.equalsIgnoreCase("getIsSiteMode")) {
                result = new Bundle();
                result.putBoolean(key, BrowserEngine.getInstance().getSettingPreferences().isSiteMode());
            } else if (key.equalsIgnoreCase("getIsDownloadLimitNonWifi")) {
                result = new Bundle();
                result.putBoolean(key, BrowserEngine.getInstance().getSettingPreferences().isDownloadLimitNonwifi());
            } else if (key.equalsIgnoreCase("getIsAdvBlock")) {
                result = new Bundle();
                result.putBoolean(key, BrowserEngine.getInstance().getSettingPreferences().isAutoRemoveAds());
            } else if (key.equalsIgnoreCase("getNeedShowMobilPublishing")) {
                result = new Bundle();
                result.putBoolean(key, BrowserEngine.getInstance().getSettingPreferences().isNeedShowMobilePublishing());
            }
            return result;
        }

        /**
         * 用户行为收集
         * @param behavior 行为编号
         * @throws RemoteException
         */
        @Override
        public void userBehaviorStatistics(int behavior) throws RemoteException {
            // The integer code is passed on as its decimal string, e.g. 42 becomes "42".
            StatManager.getInstance().userBehaviorStatistics(String.valueOf(behavior));
        }
    };

    /**
     * Null until the plugin calls registerCall through the binder; package-private, so other
     * classes in this package can read it.
     */
    PluginInterfaceAIDL pluginInterface;
}
