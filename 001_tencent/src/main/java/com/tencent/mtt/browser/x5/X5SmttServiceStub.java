/*
 * Implements the SmttService binder interface by passing nearly every call straight to the
 * X5ProxyService singleton, so the remote side reads proxy, identity, device and feature settings
 * from one place. The constructor stores the context and registers the video network receiver only
 * when the engine has no context of its own. It then takes the proxy singleton and asks it to
 * sync. Reporting methods with empty bodies discard their arguments, a few video queries always
 * answer false, and one setting comes from the engine's public settings. unregisterNetworkReceiver
 * undoes the registration only when it took place.
 */
package com.tencent.mtt.browser.x5;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.VideoReceiverProvider;
import com.tencent.mtt.browser.x5.core.receiver.ReceiverCallback;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.smtt.service.ISmttServiceCallBack;
import com.tencent.smtt.service.SmttService;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class X5SmttServiceStub extends SmttService.Stub {
	/**
	 * The context is used both to register and to unregister the receiver, so the two calls go to
	 * the same context.
	 */
	private Context context = null;
	/**
	 * Only registerNetworkReceiver sets this flag, and nothing shown resets it after
	 * unregistering.
	 */
	private boolean receiverRegistered;

	/**
	 * Does nothing when the constructor skipped registration because the engine already had a
	 * context.
	 */
	public void unregisterNetworkReceiver() {
		if (receiverRegistered) {
			final VideoReceiverProvider videoReceiverProvider = BrowserEngine.getInstance().getVideoReceiverProvider();
			// The receiver is fetched from the provider again here, not kept from registration.
			context.unregisterReceiver(videoReceiverProvider.getReceiver());
		}
	}

	/**
	 * The proxy service singleton that answers almost every binder call. It is null until the
	 * constructor assigns it.
	 */
	private X5ProxyService proxyConfig = null;

	public X5SmttServiceStub(Context context) {
		super();
		this.context = context;
		// Registration runs before proxyConfig is assigned and uses only the engine and the stored
		// context.
		registerNetworkReceiver();
		proxyConfig = X5ProxyService.getInstance();
		// Every new stub triggers a sync of the shared proxy service.
		proxyConfig.syncNow();
	}

	private void registerNetworkReceiver() {
		// Register only while the engine has no context of its own
		if ( BrowserEngine.getInstance().getContext() == null) {
			final VideoReceiverProvider videoReceiverProvider = BrowserEngine.getInstance().getVideoReceiverProvider();

			// The receiver and its intent filter both come from the same provider.
			context.registerReceiver(videoReceiverProvider.getReceiver(), videoReceiverProvider.getIntentFilter());
			// The flag is set only after registerReceiver returns, so if that call throws,
			// unregister later does nothing.
			receiverRegistered = true;
			// Each successful registration attaches a fresh ReceiverCallback to the provider.
			videoReceiverProvider.setReceiverCallback(new ReceiverCallback());
		}
	}

	@Override
	public String getGUID() throws RemoteException {
		return proxyConfig.getGUID();
	}

	@Override
	public String getLC() throws RemoteException {
		return proxyConfig.getLC();
	}

	@Override
	public void detectQProxyReachable() throws RemoteException {
		proxyConfig.detectQProxyReachable();
	}

	@Override
	public int getCustomImageQuality() throws RemoteException {
		return proxyConfig.getCustomImageQuality();
	}

	@Override
	public String[] getExternalSDcardPathArray() throws RemoteException {
		Vector<String> sdcardPaths = proxyConfig.getExternalSdcardPaths();
		// Copies the paths into an array sized to the vector, keeping their order; an empty vector
		// gives an empty array.
		return sdcardPaths.toArray(new String[sdcardPaths.size()]);
	}

	@Override
	public Map getLbsHeaders(String url) throws RemoteException {
		return proxyConfig.getLbsHeaders(url);
	}

	@Override
	public String[] getLoginUserInfo() throws RemoteException {
		return proxyConfig.getLoginUserInfo();
	}

	@Override
	public String getMd5GUID() throws RemoteException {
		return proxyConfig.getMd5GUID();
	}

	@Override
	public String getQAuth() throws RemoteException {
		return proxyConfig.getQAuth();
	}

	@Override
	public String getQProxyAddressInStringFormat(int nPurpose)
			throws RemoteException {
		final URL qproxyUrl = proxyConfig.getQProxyUrl(nPurpose);
		// A null URL is returned as null rather than raising an error; otherwise the remote side
		// gets the URL's full text.
		return qproxyUrl != null ? qproxyUrl.toString() : null;
	}

	@Override
	public byte getQProxyUsingFlag(String url, boolean m3u8Enable)
			throws RemoteException {
		// The byte flag from the proxy service is returned unchanged.
		return proxyConfig.getQProxyUsingFlag(url, m3u8Enable);
	}

	@Override
	public byte checkUrlInDirectList(String url) throws RemoteException {
		return proxyConfig.checkUrlInDirectList(url);
	}

	@Override
	public String getQUA(boolean shortConnection, String qproxyAuth,
			String qproxyGuid) throws RemoteException {
		// getQUA and getQUA2 pass the same three arguments to different proxy methods;
		// getEnableQua and getEnableQua2 below report their switches.
		return proxyConfig.getQUA(shortConnection, qproxyAuth, qproxyGuid);
	}

	@Override
	public String getQUA2(boolean shortConnection, String qproxyAuth,
			String qproxyGuid) throws RemoteException {
		return proxyConfig.getQUA2(shortConnection, qproxyAuth, qproxyGuid);
	}

	@Override
	public String getIPListForWupAndQProxy() throws RemoteException {
		return proxyConfig.getIPListForWupAndQProxy();
	}

	@Override
	public void setWupAddressByForce(String address) throws RemoteException {
		proxyConfig.setWupAddressByForce(address);
	}

	@Override
	public String getWupAddressByForce() throws RemoteException {
		return proxyConfig.getWupAddressByForce();
	}

	@Override
	public String getWhiteListInfo() throws RemoteException {
		return proxyConfig.getWhiteListInfo();
	}

	@Override
	public boolean isAllowQHead() throws RemoteException {
		return proxyConfig.isAllowQHead();
	}

	@Override
	public boolean isCallMode() throws RemoteException {
		return proxyConfig.isCallMode();
	}

	@Override
	public boolean isEnableAutoRemoveAds() throws RemoteException {
		return proxyConfig.isEnableAutoRemoveAds();
	}

	@Override
	public boolean isEnablePreConn() throws RemoteException {
		return proxyConfig.isEnablePreConn();
	}

	@Override
	public boolean isNeedQHead(String url) throws RemoteException {
		return proxyConfig.isNeedQHead(url);
	}

	@Override
	public boolean isStatReportPage(String url) throws RemoteException {
		return proxyConfig.isStatReportPage(url);
	}

	@Override
	public boolean isX5ProxySupportWebP() throws RemoteException {
		return proxyConfig.isX5ProxySupportWebP();
	}

	@Override
	public boolean isX5ProxySupportReadMode() throws RemoteException {
		return proxyConfig.isX5ProxySupportReadMode();
	}

	@Override
	public boolean isX5ProxyRequestEncrypted() throws RemoteException {
		return proxyConfig.isX5ProxyRequestEncrypted();
	}

	@Override
	public boolean notifyQProxyFailHandler(int nType, String url)
			throws RemoteException {
		return proxyConfig.notifyQProxyFailHandler(nType, url);
	}

	@Override
	public void setNeedWIFILogin(boolean isNeed) throws RemoteException {
		proxyConfig.setNeedWIFILogin(isNeed);
	}

	@Override
	public boolean getNeedWIFILogin() throws RemoteException {
		return proxyConfig.getNeedWIFILogin();
	}

	@Override
	public boolean setQProxyBlackDomain(String domain) throws RemoteException {
		return proxyConfig.setQProxyBlackDomain(domain);
	}

	@Override
	public boolean setQProxyBlackUrl(String url) throws RemoteException {
		return proxyConfig.setQProxyBlackUrl(url);
	}

	@Override
	public boolean setQProxyWhiteUrl(String url) throws RemoteException {
		return proxyConfig.setQProxyWhiteUrl(url);
	}

	@Override
	public void resetIPList() {
		// Declared without RemoteException, unlike most methods here.
		proxyConfig.resetIPList();
	}

	/**
	 * Empty body: the page timing values reach this process but are discarded.
	 */
	@Override
	public void onReportPageTotalTimeV2(String originalUrl, long parseSpeed,
			long loadSpeed, long totalSpeed, long parseForwardSpeed,
			String requestHeaders, byte isX5Core, String url) throws RemoteException {
	}

	/**
	 * Empty body: every performance field is dropped.
	 */
	@Override
	public void onReportPerformanceV2(
                                      String javaScriptBeginTime, String isMainFrame, String url,
                                      boolean isRefresh, long domContentEventTime, long totalParseTime,
                                      long subResponseEnd, long subResponseStart, int port, long rtt,
                                      long serverRtt, long rxQuota, long txQuota, int fd, int errno,
                                      String ip, String originalUrl, String version)
			throws RemoteException {
	}

	@Override
	public void onGeolocationStartUpdating(final ISmttServiceCallBack callBack)
			throws RemoteException {
		// The callback is handed to the proxy service, which decides when to call it back.
		proxyConfig.onGeolocationStartUpdating(callBack);
	}

	@Override
	public void onGeolocationStopUpdating() throws RemoteException {
		// Stopping is also left to the proxy service, not done through GeoLocationBridge here.
		proxyConfig.onGeolocationStopUpdating();
	}

	@Override
	public void setCallback(final ISmttServiceCallBack callBack)
			throws RemoteException {
		// Replaces or sets the callback stored by the proxy service.
		proxyConfig.setCallback(callBack);
	}

	@Override
	public boolean isPluginSupported(String extraInfo, String packageName,
			String className) throws RemoteException {
		return proxyConfig.isPluginSupported(extraInfo, packageName, className);
	}

	@Override
	public void onReportResouceLoadError(String isMainFrame, boolean isHttps,
			boolean isSslError, boolean isX5Core, long totalParseTime)
			throws RemoteException {
		// The load-error report is forwarded with its arguments in the same order.
		proxyConfig.onReportResouceLoadError(isMainFrame, isHttps, isSslError,
				isX5Core, totalParseTime);

	}

	@Override
	public void onTryGettingIpList(ISmttServiceCallBack callBack)
			throws RemoteException {
		// The callback goes to the proxy service, which decides whether and when the IP list comes
		// back through it.
		proxyConfig.onTryGettingIpList(callBack);
	}

    /**
     * Empty body: metrics, including the connection bytes, are discarded.
     */
    @Override
    public void onReportMetrics(String javaScriptBeginTime,
                            long subResponseStart, long subResponseEnd, int port, String isMainFrame,
                            boolean isSslError, int errorCode, String url, String originalUrl,
                            boolean isX5Core, int fd, int serverRtt, String ip, byte[] x5Connection,
                            String versionName, String buildId, String isExperimental)
            throws RemoteException
    {
    }

	@Override
	public boolean canUseQProxyWhenHasSystemProxy() throws RemoteException {
		return proxyConfig.canUseQProxyWhenHasSystemProxy();
	}

	@Override
	public boolean canUseAdBlockWhenNotUsingQProxy() throws RemoteException {
		return proxyConfig.canUseAdBlockWhenNotUsingQProxy();
	}

	@Override
	public boolean canUseDynamicCanvasGpu() throws RemoteException {
		return proxyConfig.canUseDynamicCanvasGpu();
	}

	@Override
	public int convertGetToPostLevel() throws RemoteException {
		return proxyConfig.convertGetToPostLevel();
	}

	@Override
	public boolean isEnableX5Proxy() throws RemoteException {
		return proxyConfig.isEnableX5Proxy();
	}

	@Override
	public void onProxyDetectFinish(int nErrorCode, int nCostTime)
			throws RemoteException {
		// Detection error code and cost time go unchanged to the proxy service.
		proxyConfig.onProxyDetectFinish(nErrorCode, nCostTime);
	}

    /**
     * Empty body, so no toast is shown here whatever tip and icon are given.
     */
    @Override
    public void showToast(String tip, int iconResId)
            throws RemoteException
    {
    }

	@Override
	public String getSwitchUA(String url, int[] needChange)
			throws RemoteException {
		// The needChange array is passed through, so any values the proxy service writes into it
		// are visible to this caller.
		return proxyConfig.getSwitchUA(url, needChange);
	}

	@Override
	public boolean onReceivedHeaders(String url, String statusLine,
			String headers, ISmttServiceCallBack callback)
			throws RemoteException {
		// This binder entry always passes true as handleHeaders' fourth argument, along with the
		// caller's callback.
		return proxyConfig.handleHeaders(url, statusLine, headers, true,
				callback);
	}

	@Override
	public Bundle getSecurityLevel(String url) throws RemoteException {
		return proxyConfig.getSecurityLevel(url);
	}

	@Override
	public String getDeviceName() {
		// The device and browser information methods here do not declare RemoteException.
		return proxyConfig.getDeviceName();
	}

	@Override
	public String getDevicePlatform() {
		return proxyConfig.getDevicePlatform();
	}

	@Override
	public String getDeviceVersion() {
		return proxyConfig.getDeviceVersion();
	}

	@Override
	public String getBrowserVersion() {
		return proxyConfig.getBrowserVersion();
	}

	@Override
	public String getBrowserBuildId() {
		return proxyConfig.getBrowserBuildId();
	}

	@Override
	public void playVideo(final H5VideoInfo info) {
		// Playback requests go to the proxy service rather than being handled in this stub.
		proxyConfig.playVideo(info);
	}

	@Override
	public List<String> getVideoSniffList() {
		return proxyConfig.getVideoSniffList();
	}

	@Override
	public boolean getOpenWifiProxyEnable() throws RemoteException {
		return proxyConfig.getOpenWifiProxyEnable();
	}

	@Override
	public boolean getQProxyForLocalhostDNS() throws RemoteException {
		return proxyConfig.getQProxyForLocalhostDNS();
	}

	@Override
	public boolean getFirstStartDownloadYYBTips() throws RemoteException {
		return proxyConfig.getFirstStartDownloadYYBTips();
	}

	@Override
	public boolean logFirstTextAndFirstScreenEnable() throws RemoteException {
		return proxyConfig.logFirstTextAndFirstScreenEnable();
	}

	@Override
	public String getExtendJsRule(String cancelUrl) throws RemoteException {
		return proxyConfig.getExtendJsRule(cancelUrl);
	}

	@Override
	public boolean isEnableVideoSameLayer(String url, boolean bDefaultEnable)
			throws RemoteException {
		return proxyConfig.isEnableVideoSameLayer(url, bDefaultEnable);
	}

	@Override
	public boolean isLbsDontAlertWhiteList(String url) throws RemoteException {
		return proxyConfig.isLbsDontAlertWhiteList(url);
	}

    /**
     * Empty body: main-resource reports in direct mode are discarded.
     */
    @Override
    public void onReportMainresourceInDirectMode(String url)
		throws RemoteException {

	}

	@Override
	public String getBrowserSignature(String publicKey, String data) throws RemoteException {
		// The public key and data are forwarded unchanged; the signature is produced by the proxy
		// service.
		return proxyConfig.getBrowserSignature(publicKey, data);
	}

	@Override
	public boolean isAllowLocalAddrAccess(String value, String host)
			throws RemoteException {
		return proxyConfig.isAllowLocalAddrAccess(value, host);
	}

	@Override
	public int getHiJackProofLength() throws RemoteException {
		return proxyConfig.getHiJackProofLength();
	}

	@Override
	public void setConvertGetToPostLevel(int convertLevel)
			throws RemoteException {
		proxyConfig.setConvertGetToPostLevel(convertLevel);
	}

	@Override
	public int convertGetToPostLevelHttpHeaderControlled()
			throws RemoteException {
		return proxyConfig.convertGetToPostLevelHttpHeaderControlled();
	}

	@Override
	public int getAndroidEnableFreakfixer() {
	    // Answered from the engine's public settings instead of proxyConfig, so it does not depend
	    // on the proxy service.
	    return BrowserEngine.getInstance().getPublicSettings().getAndroidEnableFreakFixer();
	}

	@Override
	public boolean shouldOverrideStandardPlay(String url)
			throws RemoteException {
		// Always false, whatever the URL.
		return false;
	}

	@Override
	public boolean isDefaultVideoFullScreenPlay() throws RemoteException {
		// Always false.
		return false;
	}

	@Override
	public boolean isForceVideoPagePlay(String key) throws RemoteException {
		// Always false, whatever the key.
		return false;
	}

	/**
	 * Empty body: page-finished notices are ignored.
	 */
	@Override
	public void onPageLoadFinished() throws RemoteException {

	}

	/**
	 * Empty body: direct-connection host, IP and result are discarded.
	 */
	@Override
	public void onReportTBSDirectInfo(String host, String ip, boolean success)
			throws RemoteException {

	}

    @Override
    public int getHiJackUploadProbabilityForNoneWIFI()
            throws RemoteException
    {
        // The probability value comes straight from the proxy service, unchanged.
        return proxyConfig.getHiJackUploadProbabilityForNoneWIFI();
    }

    @Override
    public int getHiJackUploadProofMaxTime()
            throws RemoteException
    {
        // The maximum time value is passed through unchanged.
        return proxyConfig.getHiJackUploadProofMaxTime();
	}

	@Override
	public boolean isPageExceptionRecorderEnable() throws RemoteException {
		return proxyConfig.isPageExceptionRecorderEnable();
	}

	/**
	 * Empty body: exception details are not sent anywhere from here, whatever
	 * isPageExceptionUpToServerEnable reports.
	 */
	@Override
	public void sendPageExceptionInfoToServer(String url, int errorno,
			boolean isX5Core, int speed, String isMainFrame,
			String isHttpError, String log) {
	}

	@Override
	public boolean getEnableQua() throws RemoteException {
		// The switch for the QUA string built by getQUA.
		return proxyConfig.getEnableQua();
	}

	@Override
	public boolean getEnableQua2() throws RemoteException {
		// The switch for the QUA2 string built by getQUA2.
		return proxyConfig.getEnableQua2();
	}

	@Override
	public boolean isPageExceptionUpToServerEnable() throws RemoteException {
		// Reports the proxy service's switch for uploading page exceptions to the server.
		return proxyConfig.isPageExceptionUpToServerEnable();
	}


}
