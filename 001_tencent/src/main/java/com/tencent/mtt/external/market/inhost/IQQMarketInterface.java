/*
 * Operations the market feature offers to host code: the market page container, update checks and
 * counts, silent and normal APK installs, push notifications, download task reporting and usage
 * statistics. It extends Shutdownable, so implementations also take part in the host's shutdown
 * handling.
 */
package com.tencent.mtt.external.market.inhost;

import MTT.TipsMsg;
import MTT.UpdateMTTSoft;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.core.HomeRequest;
import com.tencent.mtt.browser.window.PageHost;

import java.util.ArrayList;

public interface IQQMarketInterface extends Shutdownable {
    public com.tencent.mtt.base.functionwindow.PageContainer getQQMarketContainer(PageHost userCenter);

    public void refrashStatus(String pkgName);

    /**
     * QQMarketService calls this at most once per two hours, when its update-usage intent arrives
     * and enough time has passed since the stored last update.
     */
    public void updateUsage(Context context);

    public void autoCheckUpdate();

    public int getUpdateCount();

    public void addSoftUpdateListener(QQMarketManager.SoftUpdateListener listener);

    public void doSilentInstall(String url, String pkgName, String extra, QQMarketManager.SilentInstallListener listener,
                                Object obj);

    public boolean isQQMarketHomePageUrl(String curUrl);

    public void onPushSettingChange(int scene, int ctrl, boolean silent);

    public void uploadLocalSofts();

    public void checkUpdate(boolean autoCheck, boolean silent);

    /**
     * Receives the calling service along with the parsed push data. QQMarketService clears its
     * busy flag and calls releaseRequest itself only when this call fails; a successful call
     * leaves that service's pending count raised and busy set.
     */
    public void showNotify(QQMarketService service, Intent intent, TipsMsg msg,
                           UpdateMTTSoft obj);

    public void checkSuPermission(QQMarketManager.SuPermissionListener listener);

    public IQQMarketJsExtensions createQQMarketJsExtensions(HomeRequest request);

    public SparseArray<String> getInfoFromTaskAnnotation(DownloadTask dTask);

    public String getPkgNameFromTask(DownloadTask task);

    public void reportDownloadInfoCancel(DownloadTask task, int reason);

    public void reportDownloadInfoSuccessOrApkBroken(DownloadTask task, int result, int previousStatus);

    public int genNewApk(String src, String dest, String pkgName);

    public String getManifestMd5(String pkgName, Context context);

    public void installApk(DownloadTask dTask, String pkgName, String md5, Context context);

    /**
     * Version string of the implementation; callers can compare it before relying on the rest of
     * the interface.
     */
    public String curDexVersion();

    public ArrayList<QQMarketManager.UsageInfo> getUsageInfoList(String srcPath, String arch);

    public ArrayList<QQMarketManager.UsageInfo> getUsageInfoList(ArrayList<String> pathList);
}
