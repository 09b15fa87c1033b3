package com.tencent.mtt.external.market.outhost;

import MTT.TipsMsg;
import MTT.UpdateMTTSoft;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.tencent.mtt.base.functionwindow.PageContainer;
import com.tencent.mtt.browser.core.HomeRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.window.PageHost;
import com.tencent.mtt.external.market.inhost.IQQMarketInterface;
import com.tencent.mtt.external.market.inhost.IQQMarketJsExtensions;
import com.tencent.mtt.external.market.inhost.QQMarketManager;
import com.tencent.mtt.external.market.inhost.QQMarketService;

import java.util.ArrayList;

/**
 * Stands in for the app-market plug-in (com.tencent.mtt.qqmarket.jar), a host program's part that
 * can't be had. A pushed update shows one plain notification and hands the service back; it has no
 * market pages, no patch engine (genNewApk fails) and no usage statistics.
 */
public class QQMarketInterfaceImpl implements IQQMarketInterface {
    public static final int NOTIFY_ID = 0x5171;

    private static QQMarketInterfaceImpl sInstance = null;

    public static synchronized QQMarketInterfaceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new QQMarketInterfaceImpl();
        }
        return sInstance;
    }

    public PageContainer getQQMarketContainer(PageHost userCenter) {
        return null;
    }

    public void refrashStatus(String pkgName) {
    }

    public void updateUsage(Context context) {
    }

    public void autoCheckUpdate() {
    }

    public int getUpdateCount() {
        return 0;
    }

    public void addSoftUpdateListener(QQMarketManager.SoftUpdateListener listener) {
    }

    public void doSilentInstall(String url, String pkgName, String extra, QQMarketManager.SilentInstallListener listener,
                                Object obj) {
    }

    public boolean isQQMarketHomePageUrl(String curUrl) {
        return false;
    }

    public void onPushSettingChange(int scene, int ctrl, boolean silent) {
    }

    public void uploadLocalSofts() {
    }

    public void checkUpdate(boolean autoCheck, boolean silent) {
    }

    public void showNotify(QQMarketService service, Intent intent, TipsMsg msg, UpdateMTTSoft obj) {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("market", "Market", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(NOTIFY_ID, new Notification.Builder(service, "market")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("App updates available").build());
        service.busy = false;
        service.releaseRequest();
    }

    public void checkSuPermission(QQMarketManager.SuPermissionListener listener) {
    }

    public IQQMarketJsExtensions createQQMarketJsExtensions(HomeRequest request) {
        return null;
    }

    public SparseArray<String> getInfoFromTaskAnnotation(DownloadTask dTask) {
        return new SparseArray<String>();
    }

    public String getPkgNameFromTask(DownloadTask task) {
        return task.getPackageName();
    }

    public void reportDownloadInfoCancel(DownloadTask task, int reason) {
    }

    public void reportDownloadInfoSuccessOrApkBroken(DownloadTask task, int result, int previousStatus) {
    }

    public int genNewApk(String src, String dest, String pkgName) {
        return -1;
    }

    public String getManifestMd5(String pkgName, Context context) {
        return null;
    }

    public void installApk(DownloadTask dTask, String pkgName, String md5, Context context) {
    }

    public String curDexVersion() {
        return "20150916_151353";
    }

    public ArrayList<QQMarketManager.UsageInfo> getUsageInfoList(String srcPath, String arch) {
        return new ArrayList<QQMarketManager.UsageInfo>();
    }

    public ArrayList<QQMarketManager.UsageInfo> getUsageInfoList(ArrayList<String> pathList) {
        return new ArrayList<QQMarketManager.UsageInfo>();
    }

    public void shutdown() {
    }
}
