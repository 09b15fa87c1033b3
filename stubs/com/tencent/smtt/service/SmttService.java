package com.tencent.smtt.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.mtt.video.export.H5VideoInfo;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the X5 web engine's service interface (an AIDL interface): what the engine asks of
 * the browser (identity, proxy and domain rules, reports, geolocation, video). Stub is the binder
 * side the browser implements.
 */
public interface SmttService extends IInterface
{
	/**
	 * Unlike a Stub generated from AIDL, this one has no descriptor, asInterface or onTransact, so
	 * a binder call from another process is never unpacked into these methods; only in-process
	 * callers holding the object reach them.
	 */
	public static abstract class Stub extends Binder implements SmttService
	{
		public IBinder asBinder()
		{
			return this;
		}
	}

	public String getGUID() throws RemoteException;

	public String getLC() throws RemoteException;

	public void detectQProxyReachable() throws RemoteException;

	public int getCustomImageQuality() throws RemoteException;

	public String[] getExternalSDcardPathArray() throws RemoteException;

	public Map getLbsHeaders(String url) throws RemoteException;

	public String[] getLoginUserInfo() throws RemoteException;

	public String getMd5GUID() throws RemoteException;

	public String getQAuth() throws RemoteException;

	public String getQProxyAddressInStringFormat(int nPurpose) throws RemoteException;

	public byte getQProxyUsingFlag(String url, boolean m3u8Enable) throws RemoteException;

	public byte checkUrlInDirectList(String url) throws RemoteException;

	public String getQUA(boolean shortConnection, String qproxyAuth, String qproxyGuid) throws RemoteException;

	public String getQUA2(boolean shortConnection, String qproxyAuth, String qproxyGuid) throws RemoteException;

	public String getIPListForWupAndQProxy() throws RemoteException;

	public void setWupAddressByForce(String address) throws RemoteException;

	public String getWupAddressByForce() throws RemoteException;

	public String getWhiteListInfo() throws RemoteException;

	public boolean isAllowQHead() throws RemoteException;

	public boolean isCallMode() throws RemoteException;

	public boolean isEnableAutoRemoveAds() throws RemoteException;

	public boolean isEnablePreConn() throws RemoteException;

	public boolean isNeedQHead(String url) throws RemoteException;

	public boolean isStatReportPage(String url) throws RemoteException;

	public boolean isX5ProxySupportWebP() throws RemoteException;

	public boolean isX5ProxySupportReadMode() throws RemoteException;

	public boolean isX5ProxyRequestEncrypted() throws RemoteException;

	public boolean notifyQProxyFailHandler(int nType, String url) throws RemoteException;

	public void setNeedWIFILogin(boolean isNeed) throws RemoteException;

	public boolean getNeedWIFILogin() throws RemoteException;

	public boolean setQProxyBlackDomain(String domain) throws RemoteException;

	public boolean setQProxyBlackUrl(String url) throws RemoteException;

	public boolean setQProxyWhiteUrl(String url) throws RemoteException;

	public void resetIPList() throws RemoteException;

	public void onReportPageTotalTimeV2(String originalUrl, long parseSpeed, long loadSpeed, long totalSpeed, long parseForwardSpeed, String requestHeaders, byte isX5Core, String url) throws RemoteException;

	public void onReportPerformanceV2(String javaScriptBeginTime, String isMainFrame, String url, boolean isRefresh, long domContentEventTime, long totalParseTime, long subResponseEnd, long subResponseStart, int port, long rtt, long serverRtt, long rxQuota, long txQuota, int fd, int errno, String ip, String originalUrl, String version) throws RemoteException;

	public void onGeolocationStartUpdating(ISmttServiceCallBack callBack) throws RemoteException;

	public void onGeolocationStopUpdating() throws RemoteException;

	public void setCallback(ISmttServiceCallBack callBack) throws RemoteException;

	public boolean isPluginSupported(String extraInfo, String packageName, String className) throws RemoteException;

	public void onReportResouceLoadError(String isMainFrame, boolean isHttps, boolean isSslError, boolean isX5Core, long totalParseTime) throws RemoteException;

	public void onTryGettingIpList(ISmttServiceCallBack callBack) throws RemoteException;

	public void onReportMetrics(String javaScriptBeginTime, long subResponseStart, long subResponseEnd, int port, String isMainFrame, boolean isSslError, int errorCode, String url, String originalUrl, boolean isX5Core, int fd, int serverRtt, String ip, byte[] x5Connection, String versionName, String buildId, String isExperimental) throws RemoteException;

	public boolean canUseQProxyWhenHasSystemProxy() throws RemoteException;

	public boolean canUseAdBlockWhenNotUsingQProxy() throws RemoteException;

	public boolean canUseDynamicCanvasGpu() throws RemoteException;

	public int convertGetToPostLevel() throws RemoteException;

	public boolean isEnableX5Proxy() throws RemoteException;

	public void onProxyDetectFinish(int nErrorCode, int nCostTime) throws RemoteException;

	public void showToast(String tip, int iconResId) throws RemoteException;

	public String getSwitchUA(String url, int[] needChange) throws RemoteException;

	public boolean onReceivedHeaders(String url, String statusLine, String headers, ISmttServiceCallBack callback) throws RemoteException;

	public Bundle getSecurityLevel(String url) throws RemoteException;

	public String getDeviceName() throws RemoteException;

	public String getDevicePlatform() throws RemoteException;

	public String getDeviceVersion() throws RemoteException;

	public String getBrowserVersion() throws RemoteException;

	public String getBrowserBuildId() throws RemoteException;

	public void playVideo(H5VideoInfo info) throws RemoteException;

	public List<String> getVideoSniffList() throws RemoteException;

	public boolean getOpenWifiProxyEnable() throws RemoteException;

	public boolean getQProxyForLocalhostDNS() throws RemoteException;

	public boolean getFirstStartDownloadYYBTips() throws RemoteException;

	public boolean logFirstTextAndFirstScreenEnable() throws RemoteException;

	public String getExtendJsRule(String cancelUrl) throws RemoteException;

	public boolean isEnableVideoSameLayer(String url, boolean bDefaultEnable) throws RemoteException;

	public boolean isLbsDontAlertWhiteList(String url) throws RemoteException;

	public void onReportMainresourceInDirectMode(String url) throws RemoteException;

	public String getBrowserSignature(String publicKey, String data) throws RemoteException;

	public boolean isAllowLocalAddrAccess(String value, String host) throws RemoteException;

	public int getHiJackProofLength() throws RemoteException;

	public void setConvertGetToPostLevel(int convertLevel) throws RemoteException;

	public int convertGetToPostLevelHttpHeaderControlled() throws RemoteException;

	public int getAndroidEnableFreakfixer() throws RemoteException;

	public boolean shouldOverrideStandardPlay(String url) throws RemoteException;

	public boolean isDefaultVideoFullScreenPlay() throws RemoteException;

	public boolean isForceVideoPagePlay(String key) throws RemoteException;

	public void onPageLoadFinished() throws RemoteException;

	public void onReportTBSDirectInfo(String host, String ip, boolean success) throws RemoteException;

	public int getHiJackUploadProbabilityForNoneWIFI() throws RemoteException;

	public int getHiJackUploadProofMaxTime() throws RemoteException;

	public boolean isPageExceptionRecorderEnable() throws RemoteException;

	public void sendPageExceptionInfoToServer(String url, int errorno, boolean isX5Core, int speed, String isMainFrame, String isHttpError, String log) throws RemoteException;

	public boolean getEnableQua() throws RemoteException;

	public boolean getEnableQua2() throws RemoteException;

	public boolean isPageExceptionUpToServerEnable() throws RemoteException;
}
