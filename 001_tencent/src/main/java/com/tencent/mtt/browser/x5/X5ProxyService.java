/*
 * Implements SmttService as one shared object that the browser core asks for routing and policy
 * decisions. Its main job is to pick a one-byte proxy flag for each URL. getQProxyUsingFlag
 * combines a forced setting, server and user switches, lowercase black and white URL tables and
 * DomainRuleList sets, which updateDomainLists rebuilds whenever the domain-list time in settings
 * changes. Other methods return device identity, account data, settings values and QProxy
 * addresses from IPListUtils, and pass statistics on to StatManager and TbsLogReporter. The
 * apnName field is shared by getQProxyUrl and getQProxyIpList, so whichever runs first after a
 * network change resets the IP start index.
 */
package com.tencent.mtt.browser.x5;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.http.Apn;
import com.tencent.common.utils.ByteUtils;
import com.tencent.common.utils.CpuInfoUtils;
import com.tencent.common.utils.Md5Utils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.iplist.IPListUtils;
import com.tencent.mtt.base.iplist.ProxyDetectRequest;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.TbsLogReporter;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.ChromeNetUtils;
import com.tencent.mtt.base.utils.HostUtils;
import com.tencent.mtt.base.utils.PackageUtils;
import com.tencent.mtt.base.utils.QUA2Utils;
import com.tencent.mtt.base.utils.SignatureUtils;
import com.tencent.mtt.base.utils.SwitchUAUtils;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.base.wup.DomainListManager;
import com.tencent.mtt.base.wup.IPListManager;
import com.tencent.mtt.base.wup.WupAddressUtils;
import com.tencent.mtt.boot.browser.BootFlags2;
import com.tencent.mtt.browser.DebugUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.request.PushRequestManager;
import com.tencent.mtt.browser.push.service.ProxyConnectService;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.setting.core.SettingPreferences;
import com.tencent.mtt.browser.video.js.JsRuleManager;
import com.tencent.mtt.browser.video.player.VideoUrlUtils;
import com.tencent.mtt.browser.video.sniff.VideoSniffManager;
import com.tencent.mtt.browser.x5.core.X5CoreManager;
import com.tencent.mtt.browser.x5.stat.metrics.PageMetricsRecorder;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.smtt.export.internal.QProxyPolicies;
import com.tencent.smtt.export.internal.interfaces.SecurityLevelBase;
import com.tencent.smtt.export.internal.utils.ChromiumUtil;
import com.tencent.smtt.service.ISmttServiceCallBack;
import com.tencent.smtt.service.SmttService;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The constructor is private, so instances come only from getInstance. asBinder returns null, so
 * no Binder is attached to this object.
 */
public class X5ProxyService implements SmttService {

    /**
     * Created by the first getInstance call and then reused for every later call.
     */
    private static X5ProxyService instance = null;

    /**
     * Never reassigned in this class, so it stays true. If it were false, getQProxyUsingFlag would
     * skip every list check and take the flag from the user X5 proxy setting alone.
     */
    private static boolean proxyFlagEnabled = true;

    static boolean debugFlagA = false;
    static boolean debugFlagB = true;
    /**
     * Built once by getDefaultFlashDomains. isPluginSupported uses it only when the server flash
     * domain list is null or empty.
     */
    private static List<String> defaultVideoDomains = null;
    /**
     * Holds URLs for which shouldOverrideStandardPlay no longer returns true. getSkipUrls creates
     * it lazily, and the list object is also the lock for every read and write of it.
     */
    private static List<String> skipUrls;
    /**
     * Taken from BrowserEngine in the constructor. A null value makes getMd5GUID,
     * isStatReportPage, updateDomainLists and the IP list resets return early.
     */
    IPListManager ipListManager = null;
    StatManager statReporter = null;
    SettingPreferences settingsConfig = null;
    PublicSettings browserSettings = null;
    /**
     * getQProxyUrl and getQProxyIpList compare this value with Apn.getApnNameWithBSSID. On a
     * mismatch they store the new name and call IPListUtils.resetStartIndex once, so the reset
     * happens only on the first call after a change.
     */
    String apnName = ""; // 记录上次使用的apn, 方便网络发生变化时，更新配置信息
    /**
     * Holds seconds, since getWhiteListInfo multiplies it by 1000 to build a Date. Starting at -1
     * makes the first updateDomainLists call rebuild the lists, unless getDomainTime itself
     * returns -1.
     */
    public int domainUpdateTime = -1;
    Hashtable<String, String> blackUrls = null; // 黑名单: 不经过qproxy
    /**
     * Filled only through setQProxyWhiteUrl and created on first use. Keys are lowercase full URLs
     * and lookups are exact.
     */
    Hashtable<String, String> whiteUrls = null; // 白名单: 经过qproxy
    /**
     * updateDomainLists clears directDomains and then adds every key of this table back. This is
     * why domains set through setQProxyBlackDomain survive each rebuild.
     */
    Hashtable<String, String> blackDomains = null; // 和wup的白名单求并用
    /**
     * These six rule lists are cleared and reloaded together in updateDomainLists. Every read goes
     * through a synchronized method or a caller that ran updateDomainLists first.
     */
    DomainRuleList directDomains = new DomainRuleList();
    DomainRuleList proxyDomains = new DomainRuleList();
    DomainRuleList videoSameLayerDomains = new DomainRuleList();
    DomainRuleList localAddrDomains = new DomainRuleList();
    DomainRuleList pageWhiteDomains = new DomainRuleList();//保存页面白名单
    DomainRuleList lbsWhiteDomains = new DomainRuleList();//保存lbs定位白名单

    /**
     * When true, getQProxyUsingFlag turns any flag that QProxyPolicies says would use QProxy into
     * 0x18. The constructor sets it from whether Apn.getApnTypeS(false) returns 4.
     */
    boolean wifiLoginNeeded = false;
    /**
     * Set by setQProxyFallback and cleared by connectQProxy when no address resolves. Like
     * wifiLoginNeeded it overrides a QProxy-using flag, giving 0x28, but only when wifiLoginNeeded
     * is false.
     */
    boolean qProxyFallback = false;

    /**
     * detectQProxyReachable runs here before settingsConfig, statReporter and ipListManager are
     * assigned. It only sends a ProxyDetectRequest, so it needs none of them.
     */
    private X5ProxyService() {
        // Seeds apnName so that the first getQProxyUrl or getQProxyIpList call on the same network
        // does not reset the IP start index.
        apnName = Apn.getApnNameWithBSSID(Apn.getApnTypeS(true));
        if (Apn.getApnTypeS(false) == 4) {
            setNeedWIFILogin(true);
            detectQProxyReachable();
        } else {
            setNeedWIFILogin(false);
        }
        settingsConfig = BrowserEngine.getInstance().getSettingPreferences();
        browserSettings = BrowserEngine.getInstance().getPublicSettings();
        statReporter = StatManager.getInstance();
        ipListManager = BrowserEngine.getInstance().getIPListManager();
    }

    /**
     * There is no lock around the null check, so the single instance relies on callers reaching
     * this first from one thread.
     */
    public static X5ProxyService getInstance() {
        if (instance == null) {
            instance = new X5ProxyService();
        }
        return instance;
    }

    /**
     * Asks the IP list manager for a sync with request code 25, writes it out with flush, then
     * flushes the stats that StatManager has buffered.
     */
    public void syncNow() {
        ipListManager.requestSync((byte) 25);
        ipListManager.flush();
        StatManager.getInstance().flushCachedStats();
    }

    /**
     * 获取GUID
     *
     * @return GUID
     */
    @Override
    public String getGUID() {
        return ActivityUtils.getGuid();
    }

    /**
     * 获取LC
     *
     * @return LC
     */
    @Override
    public String getLC() throws RemoteException {
        return ChromeNetUtils.getLC();
    }

    /**
     * Turns the GUID into a short hex id. An MD5 digest is 16 bytes, so the loop adds byte i to
     * byte i+8 and keeps 8 bytes. The sum is cast to byte, so 0x7F + 0x01 wraps to 0x80.
     */
    @Override
    public String getMd5GUID() {
        try {
            // Returns null when the IP list manager is missing or the GUID is empty. Any exception
            // in the hashing or hex conversion also gives null, through the catch below.
            if (ipListManager == null || TextUtils.isEmpty(ActivityUtils.getGuid())) {
                return null;
            }
            String strGuidMD5 = Md5Utils.getMD5(ActivityUtils.getGuid());
            byte[] md5HexBytes = ByteUtils.hexStringToByte(strGuidMD5);
            // Half the decoded length, which is 8 for a 16-byte digest. The second half of the
            // array is read at offset outBytes.length.
            byte[] outBytes = new byte[md5HexBytes.length / 2];
            for (int i = 0; i < outBytes.length; ++i) {
                outBytes[i] = (byte) (md5HexBytes[i] + md5HexBytes[outBytes.length + i]);
            }

            return ByteUtils.byteToHexString(outBytes);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 获取手Q登录态
     *
     * @return 手Q登录态
     */
    @Override
    public String getQAuth() {
        return BrowserEngine.getInstance().getPublicSettings().getUserinfoAuth();
    }

    /**
     * 获取QProxy地址信息
     *
     * @return null=否则使用直连
     */
    public URL getQProxyUrl(int apnType) {
        URL url = null;

        try {
            // 先检测是否设置了qproxy地址
            if (hasQProxyAddress()) {
                String strPort = getQProxyHost() + ":" + String.valueOf(getQProxyPort());
                strPort = "http://" + strPort;

                url = new URL(strPort);
                return url;
            }

            // Uses the same apnName check as getQProxyIpList. The reset is needed so that, after a
            // network change, IPListUtils starts again from its first address for the new network.
            String curApnName = Apn.getApnNameWithBSSID(apnType);
            if (!apnName.equals(curApnName)) {
                apnName = curApnName;
                // 更新起始IP索引及相应分片
                IPListUtils.resetStartIndex(apnType);
            }

            // A null or empty address leaves url null. The caller then treats the result as "no
            // QProxy address" and connects directly.
            String strUrl = IPListUtils.getQProxyAddress(apnType);
            if (strUrl != null && strUrl.length() > 0) {
                url = new URL(strUrl);
            }

        } catch (Exception e) {
            url = null;
        }

        return url;
    }

    /**
     * 获取Wup和QProxy的IP列表信息
     */
    @Override
    public String getIPListForWupAndQProxy() {
        // Builds a readable dump with CRLF line breaks. Calling getQProxyIpList here can also
        // reset apnName and the IP start index if the network has changed.
        StringBuilder strbid = new StringBuilder();
        strbid.append("\r\nWup IP list INFO:\r\n");
        for (Object strWupIp : IPListUtils.getWupIPList()) {
            strbid.append((String) strWupIp + "\r\n");
        }

        strbid.append("\r\nQProxy IP list INFO:\r\n");
        // A null list, for example after an exception in getQProxyIpList, leaves only the QProxy
        // header in the output.
        ArrayList<String> arrQProxyIPList = getQProxyIpList();
        if (arrQProxyIPList != null) {
            for (String strQProxyIp : arrQProxyIPList) {
                strbid.append(strQProxyIp + "\r\n");
            }
        }

        return strbid.toString();
    }

    /*
     * DirectDomain WhiteList + ProxyDomain WhiteList
     */
    @Override
    public synchronized String getWhiteListInfo() {
        String wlistInfo = "";
        String strTime = "DomainUpdateTime : " + new Date(domainUpdateTime * 1000L).toString() + "("
                + domainUpdateTime + ")" + "\r\n";
        String strDirectDomain = directDomains.toString() + "\r\n";
        String strProxyDomain = proxyDomains.toString() + "\r\n";
        wlistInfo = strTime + "\r\n<<<<<<<<<<<DirectDomain WhiteList:>>>>>>>>>>" + strDirectDomain
                + "\r\n<<<<<<<<<<<ProxyDomain WhiteList:>>>>>>>>>>" + strProxyDomain;

        return wlistInfo;
    }

    @Override
    public String getWupAddressByForce() {
        // Reads only the stored test address. setWupAddressByForce is what also pushes the address
        // into WupAddressUtils.
        return PublicSettings.getInstance(BrowserEngine.getInstance().getContext()).getTestEnvironmentWupAddress();
    }

    @Override
    public void setWupAddressByForce(String address) throws RemoteException {
        // The address is stored first so it lasts across restarts, then applied to WupAddressUtils
        // so it takes effect now.
        PublicSettings.getInstance(BrowserEngine.getInstance().getContext()).setTestEnvironmentWupAddress(address);
        WupAddressUtils.setForceAddress(address);
    }

    /**
     * 获取X5修改的QUA标示
     */
    @Override
    public String getQUA(boolean qb, String a, String m) {
        return ChromeNetUtils.getQUA(qb, a, m);
    }

    /**
     * Ignores all three arguments and returns the same QUA2 string that QUA2Utils builds.
     */
    @Override
    public String getQUA2(boolean qb, String a, String m) {
        return QUA2Utils.getQUA2();
    }

    /**
     * 获取设备名称
     */
    @Override
    public String getDeviceName() {
        return ActivityUtils.getDeviceName();
    }

    /**
     * 获取设备平台名称，如iphone/android
     */
    @Override
    public String getDevicePlatform() {
        return "Android";
    }

    /**
     * 获取设备当前系统版本
     */
    @Override
    public String getDeviceVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取当前浏览器客户端版本
     */
    @Override
    public String getBrowserVersion() {
        return "6.1" + " " + ChromeNetUtils.getBuildVersion();
    }

    @Override
    public String getBrowserBuildId() {
        return "611660";
    }

    @Override
    public boolean getOpenWifiProxyEnable() {
        BrowserEngine.getInstance().isWifiProxyAvailable();
        browserSettings.isOpenWifiProxyWup();
        // True only when BrowserEngine reports a WiFi proxy available and the matching public
        // setting is also on.
        return (BrowserEngine.getInstance().isWifiProxyAvailable() ? browserSettings.isOpenWifiProxyWup() : false);
    }

    @Override
    public boolean getFirstStartDownloadYYBTips() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo("com.tencent.android.qqdownloader",
                BrowserEngine.getInstance().getContext());
        // True only when boot flag 67108864 is clear and PackageUtils finds no package with the
        // name given in the call.
        return BootFlags2.isFlagClear(67108864) && packageInfo == null;
    }

    @Override
    public boolean isNeedQHead(String url) {
        return UrlCheckUtils.isNeedQHead(url);
    }

    @Override
    public boolean isAllowQHead() {
        return X5CoreManager.getInstance().getCoreSettings().isAllowQHead();
    }

    @Override
    public boolean getQProxyForLocalhostDNS() {
        return browserSettings.isEnableDnsLocalhostQproxy();
    }

    @Override
    public boolean isEnablePreConn() {
        return settingsConfig.isX5PreConnSupporting();
    }

    @Override
    public boolean notifyQProxyFailHandler(int type, String resultInfo) {

        // Hands the failure to ChromeNetUtils and returns false in every case.
        ChromeNetUtils.getInstance().onQProxyFail(type, resultInfo);

        return false;
    }

    /**
     * Decides whether a URL is one whose page stats get reported. A single trailing slash is
     * removed first, then the URL is tested against the exact list, ignoring case, and then
     * against the regex list.
     */
    @Override
    public boolean isStatReportPage(String strUrl) {

        if (strUrl == null || strUrl.equals("") || ipListManager == null
                || StatManager.getInstance().isStatEnabled() == false || ChromeNetUtils.getInstance() == null
                || (ChromeNetUtils.getInstance().statExactUrls == null && ChromeNetUtils.getInstance().statUrlPatterns == null)) {
            return false;
        }
        if (strUrl.endsWith("/")) {
            strUrl = strUrl.substring(0, strUrl.length() - 1);
        }
        ArrayList<String> list = ChromeNetUtils.getInstance().statExactUrls;

        boolean bExactMatch = false;

        // Exact entries are checked first because a single hit returns true without running any
        // regex.
        for (int i = 0; i < list.size(); i++) {
            String strLowerCase = list.get(i);
            bExactMatch = strUrl.equalsIgnoreCase(strLowerCase);
            if (bExactMatch) {
                return true;
            }
        }

        list = ChromeNetUtils.getInstance().statUrlPatterns;
        boolean bMatch = false;

        for (int i = 0; i < list.size(); i++) {
            String vRegEx = list.get(i);
            try {
                // String.matches needs the whole URL to match the pattern. A malformed pattern
                // throws PatternSyntaxException, which is caught so that one bad entry only skips
                // itself.
                bMatch = strUrl.matches(vRegEx);
                if (bMatch) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
            }
        }

        return false;
    }

    @Override
    public Map<String, byte[]> getLbsHeaders(String strUrl) {
        return null;
    }

    @Override
    public boolean onReceivedHeaders(String strUrl, String headers, String mimetype, ISmttServiceCallBack callback) {
        return handleHeaders(strUrl, headers, mimetype, false, callback);
    }

    public boolean handleHeaders(String strUrl, String headers, String mimetype, boolean needNetPool,
                                 ISmttServiceCallBack callback) {
        return false;
    }

    /**
     * Rebuilds every domain rule list from DomainListManager, but only when the domain time in
     * PublicSettings differs from the last one used. Each query method calls this first, so the
     * lists refresh lazily. It is synchronized together with the isXxxDomain readers.
     */
    public synchronized void updateDomainLists() {
        if (ipListManager == null) {
            return;
        }
        // 优化逻辑: 版本号相同时不进行重复设置
        if (domainUpdateTime == BrowserEngine.getInstance().getPublicSettings().getDomainTime()) {
            // Same time stamp as last time: the current lists already reflect it, so nothing is
            // rebuilt.
            return;
        }

        // Recorded before the rebuild. If a rule throws during the rebuild, this time stamp is
        // still stored.
        domainUpdateTime = BrowserEngine.getInstance().getPublicSettings().getDomainTime();
        // DirectDomainList = DirectDomainList_{WL} + DomainBlackList;
        directDomains.clear();
        // addRules lowercases each entry and does nothing when DomainListManager returns null or
        // an empty list.
        directDomains.addRules(DomainListManager.getInstance().getDirectDomains());

        // Adds the locally blacklisted domains back, because clear() above also removed the rules
        // that setQProxyBlackDomain had added.
        if (blackDomains != null) {
            Enumeration<String> keys = blackDomains.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                directDomains.addRule(key);
            }
        }

        // ProxyDomainList
        proxyDomains.clear();
        proxyDomains.addRules(DomainListManager.getInstance().getProxyDomains());

        // Video同层配置
        videoSameLayerDomains.clear();
        ArrayList<String> similarPlayDomains = DomainListManager.getInstance().getVideoSameLayerDomains();

        // With no server list, the same-layer video check falls back to one built-in wildcard
        // rule. That rule is a suffix rule, handled by DomainRuleList.
        if (similarPlayDomains == null || similarPlayDomains.isEmpty()) {
            videoSameLayerDomains.addRule("*.qq.com");
        } else {
            videoSameLayerDomains.addRules(DomainListManager.getInstance().getVideoSameLayerDomains());
        }

        // 本地地址访问名单
        localAddrDomains.clear();
        localAddrDomains.addRules(DomainListManager.getInstance().getLocalAddrDomains());

        //页面白名单
        pageWhiteDomains.clear();
        // Page and LBS lists are matched against full URLs by their callers, not against hosts, so
        // their rules must work on whole URL strings.
        pageWhiteDomains.addRules(DomainListManager.getInstance().getPageWhiteDomains());

        //LBS白名单
        lbsWhiteDomains.clear();
        lbsWhiteDomains.addRules(DomainListManager.getInstance().getLbsWhiteDomains());

    }

    @Override
    public byte checkUrlInDirectList(String strUrl) {
        byte bRet = 0;
        // The domain lists are refreshed here, but the result depends only on blackUrls.
        updateDomainLists();
        boolean bFindByFullUrl = isBlackUrl(strUrl);

        if (bFindByFullUrl) {
            // A full-URL blacklist hit gives 0x20. Every other URL, including null or empty ones,
            // gives 0x04.
            bRet = 0x20;
        } else {
            bRet = 0x04;
        }

        return bRet;
    }

    /**
     * 返回当前网络状态下使用的路由参数Proxy Flag
     */
    @Override
    public byte getQProxyUsingFlag(String strUrl, boolean isPost) {
        // 0x84 is kept when nothing below changes it. For example, a host in proxyDomains with the
        // server and user switches on stays at 0x84.
        int iQProxyFlag = 0x84;
        if (proxyFlagEnabled) {
            try {
                // The forced setting returns 0x04 at once. This also skips the WiFi-login and
                // fallback overrides at the end of the method.
                if (settingsConfig.isQProxyForced()) {
                    return 0x04;
                }

                updateDomainLists();

                boolean bQProxyServerConfig = false;
                // If either the IP list manager or ChromeNetUtils is missing, the server switch is
                // treated as off, and the branch below is taken.
                if (ipListManager != null && ChromeNetUtils.getInstance() != null) {
                    bQProxyServerConfig = ChromeNetUtils.getInstance().isServerQProxyEnabled();
                }

                // Domain rules are matched on the host. Black and white URL tables are matched on
                // the full URL.
                String strHost = HostUtils.getHost(strUrl);

                // In debug builds or when the server switch is off, only the default-enabled
                // setting and the proxy and white lists count. The black URL table and
                // directDomains are not consulted in this branch.
                if (DebugUtils.DEBUG || !bQProxyServerConfig) {
                    if (!BrowserEngine.getInstance().getPublicSettings().isQProxyDefaultEnabled()) {
                        // Default-enabled is off, so every URL gets 0x30, whatever list it is on.
                        iQProxyFlag = 0x30;
                    } else if (!isProxyDomain(strHost) && !isWhiteUrl(strUrl)) {
                        // A host that is neither a proxy domain nor on the white URL list gets 0.
                        // Proxy or white hits keep 0x84.
                        iQProxyFlag = 0;
                    }
                } else if (isBlackUrl(strUrl)) {
                    // 先做黑名单过滤，然后再看是否其他列表
                    iQProxyFlag = 0x20;
                } else if (settingsConfig.isX5Proxy()) {
                    // With the server and user switches on, a host in directDomains gets 0x20,
                    // even if it is also in proxyDomains, because this check comes first.
                    if (isDirectDomain(strHost)) {
                        iQProxyFlag = 0x20;
                    } else if (!isProxyDomain(strHost) && !isWhiteUrl(strUrl)) {
                        // Neither proxy domain nor white URL gives 0x04. A proxy domain or white
                        // URL keeps 0x84.
                        iQProxyFlag = 0x04;
                    }
                } else if (!isProxyDomain(strHost) && !isWhiteUrl(strUrl)) {
                    // The user switch is off, so only proxy-domain or white-URL matches keep 0x84,
                    // and everything else gets 0.
                    iQProxyFlag = 0;
                }
            } catch (Throwable t) {
                // Any failure, for example from host parsing, falls back to 0.
                iQProxyFlag = 0;
            }

        } else {
            // Only reached when proxyFlagEnabled is false: the user setting alone picks 0x04 or 0.
            iQProxyFlag = settingsConfig.isX5Proxy() ? 0x04 : 0;
        }

        // The overrides below apply only to flags that QProxyPolicies says route through QProxy.
        // Flags that do not stay unchanged.
        boolean bUseQProxy = QProxyPolicies.shouldUseQProxyAccordingToFlag((byte) iQProxyFlag);
        if (bUseQProxy) {
            // WiFi login is checked before fallback, so when both are set the result is 0x18.
            if (wifiLoginNeeded) {
                iQProxyFlag = 0x18;// WIFI_NEED_LOGIN
            } else if (qProxyFallback) {
                iQProxyFlag = 0x28;// QPROXY_FALLBACK
            }
        }

        return (byte) iQProxyFlag;
    }

    /**
     * 是否使用QProxy
     *
     * @Params false=否则使用直连
     */
    public boolean shouldUseQProxy(String strUrl, boolean isPost) {
        // The 0x18 and 0x28 overrides are also run through QProxyPolicies here, so what this
        // returns for them depends on that policy.
        return QProxyPolicies.shouldUseQProxyAccordingToFlag(getQProxyUsingFlag(strUrl, isPost));
    }

    /**
     * Synchronized on the instance so it cannot read proxyDomains while updateDomainLists is
     * clearing and refilling it.
     */
    private synchronized boolean isProxyDomain(String strHost) {
        return proxyDomains.matches(strHost);
    }

    private synchronized boolean isDirectDomain(String strHost) {
        return directDomains.matches(strHost);
    }

    /**
     * Receives a full URL. An exact rule must therefore equal the whole lowercased URL, while
     * suffix and regex rules can hit part of it.
     */
    private synchronized boolean isPageWhiteDomain(String strUrl) {
        return pageWhiteDomains.matches(strUrl);
    }

    /**
     * Not synchronized. It reads blackUrls, which is only ever replaced from null to a table,
     * never cleared.
     */
    private boolean isBlackUrl(String strUrl) {
        if (blackUrls == null || strUrl == null || strUrl.length() == 0) {
            return false;
        }

        String strUrlLC = strUrl.toLowerCase();

        return blackUrls.containsKey(strUrlLC);
    }

    private boolean isWhiteUrl(String strUrl) {
        if (whiteUrls == null || strUrl == null || strUrl.length() == 0) {
            return false;
        }

        String strUrlLC = strUrl.toLowerCase();

        return whiteUrls.containsKey(strUrlLC);
    }

    /**
     * Returns false only for null or empty input. Adding the same URL twice just overwrites the
     * empty value.
     */
    @Override
    public boolean setQProxyBlackUrl(String strUrl) {
        if (strUrl == null || strUrl.length() == 0) {
            return false;
        }

        if (blackUrls == null) {
            blackUrls = new Hashtable<String, String>();
        }

        String strUrlLC = strUrl.toLowerCase();

        blackUrls.put(strUrlLC, "");

        return true;
    }

    /**
     * Same rules as setQProxyBlackUrl: lowercased key, empty value, and false only for null or
     * empty input.
     */
    @Override
    public boolean setQProxyWhiteUrl(String strUrl) {
        if (strUrl == null || strUrl.length() == 0) {
            return false;
        }

        if (whiteUrls == null) {
            whiteUrls = new Hashtable<String, String>();
        }

        String strUrlLC = strUrl.toLowerCase();

        whiteUrls.put(strUrlLC, "");

        return true;
    }

    /**
     * reset ipList, then get new ipList from server
     */
    @Override
    public void resetIPList() {
        if (ipListManager != null) {
            // Uses the current APN type and the same two boolean flags that refreshIpList passes.
            ipListManager.resetIPList(Apn.getApnTypeS(), true, false);
        }
    }

    /**
     * The callback version of resetIPList. onTryGettingIpList uses it, and nothing happens when
     * the IP list manager is missing.
     */
    public void refreshIpList(ISmttServiceCallBack callBack) {
        if (ipListManager != null) {
            ipListManager.resetIPListWithCallback(Apn.getApnTypeS(), true, false, callBack);
        }
    }

    /**
     * Returns true for any non-empty input, even a duplicate. The rule goes into directDomains at
     * once, so it works before the next rebuild, and it is added only the first time so no
     * duplicate rule is created.
     */
    @Override
    public synchronized boolean setQProxyBlackDomain(String strDomain) {
        if (strDomain == null || strDomain.length() == 0) {
            return false;
        }

        if (blackDomains == null) {
            blackDomains = new Hashtable<String, String>();
        }

        String strDomainLC = strDomain.toLowerCase();

        if (!blackDomains.containsKey(strDomainLC)) {
            blackDomains.put(strDomainLC, "");
            directDomains.addRule(strDomainLC);
        }

        return true;
    }

    public String getQProxyHost() {
        return settingsConfig.getCustomProxyIp();
    }

    public int getQProxyPort() {
        // Integer.parseInt throws NumberFormatException when the stored port is not a number.
        // getQProxyUrl catches it.
        return Integer.parseInt(settingsConfig.getCustomProxyPort());
    }

    /**
     * 判断是否设置QProxy地址，此时替换白名单中功能
     *
     * @return false=否则按照原有逻辑白名单判断
     */
    public boolean hasQProxyAddress() {
        // Any non-empty host counts as a configured address, whatever port is stored.
        return !getQProxyHost().equals("");
    }

    /**
     * Always returns a 10-element array. Every slot stays null when no account is signed in. Slots
     * 4 and 8 both receive openid.
     */
    @Override
    public String[] getLoginUserInfo() {
        String[] args = new String[10];

        AccountInfo account = BrowserEngine.getInstance().getAccountService().getCurrentAccount();
        if (account != null) {
            args[0] = account.qq;
            args[1] = account.sid;
            args[2] = account.nickName;
            args[3] = account.qbId;

            args[4] = account.openid;

            // Account type 2 gets the first tag string and every other type gets the second.
            if (account.mType == 2) {
                args[5] = "wx";
            } else {
                args[5] = "qq";
            }

            args[6] = account.iconUrl;

            args[7] = account.skey;

            args[8] = account.openid;
            args[9] = account.access_token;
        }

        return args;
    }

    @Override
    public void setNeedWIFILogin(boolean yesOrNo) {
        wifiLoginNeeded = yesOrNo;
    }

    @Override
    public boolean getNeedWIFILogin() {
        return wifiLoginNeeded;
    }

    public boolean isQProxyAvailable() {
        return true;
    }

    /**
     * QProxy服务是否可用
     *
     * @param reachable
     */
    public void onQProxyReachable(boolean reachable) {
    }

    @Override
    public void detectQProxyReachable() {
        // Only sends the detection request. The reachability result is delivered through other
        // callbacks.
        PushRequestManager.getInstance().sendRequest(new ProxyDetectRequest());
    }

    /**
     * Turning fallback on tries to connect at once. connectQProxy can switch the flag straight
     * back off when no QProxy address resolves. Turning it off only clears the flag.
     */
    public void setQProxyFallback(boolean enable) {
        qProxyFallback = enable;

        if (qProxyFallback) {
            connectQProxy();
        }
    }

    /**
     * Resolves the address through getQProxyUrl, so a custom host or an APN change is handled the
     * same way as in normal lookups.
     */
    private void connectQProxy() {
        int iApnType = Apn.getApnTypeS(false);
        URL qproxyUrl = getQProxyUrl(iApnType);
        if (qproxyUrl == null) {
            // With no address, the flag is cleared so getQProxyUsingFlag stops returning 0x28.
            qProxyFallback = false;
            return;
        }
        ProxyConnectService.getInstance().connect(qproxyUrl);
    }

    /**
     * 上报网络请求失败数据
     *
     * @param strUrl
     * @param isMainResource
     */
    @Override
    public void onReportResouceLoadError(String strUrl, boolean isPost, boolean isMainResource, boolean isH5Video,
                                         long ioStartTime) {
        // Reporting is skipped without error when StatManager was not available at construction.
        if (statReporter != null) {
            statReporter.reportResourceLoadError(strUrl, isPost, isMainResource, isH5Video, ioStartTime);
        }
    }

    /**
     * Picks a referer, stamps three state bits onto the request's proxy flag, and forwards
     * everything to StatManager. Only the low 8 bits of requestQProxyFlag survive the byte cast.
     */
    @Override
    public void onReportPerformanceV2(String strRequestUrl, String strMainUrl, String strRealRequestHost,
                                      boolean isPost, long ioStartTime, long scheduledTime, long dataReceiveTime,
                                      long pageInteractiveTime, int retryCount, long errorOccurTime, long recevieDataSize, long contentSize,
                                      long requestSequenceId, int lastErrorCode, int requestQProxyFlag, String normalError, String proxyFlag,
                                      String connectionType) {
        String strFullReferer = "";

        if (statReporter != null) {
            // A POST with no main URL uses the request URL, and a GET with a main URL uses that
            // main URL. Any other case, such as a POST that has a main URL, sends an empty
            // referer.
            if (isPost == true && (strMainUrl == null || strMainUrl.length() == 0)) {
                strFullReferer = strRequestUrl;
            } else if (isPost == false && strMainUrl != null) {
                strFullReferer = strMainUrl;
            }

            // The bits are set in a fixed order: server QProxy switch, then user X5 proxy switch,
            // then whether Chromium networking is used. Each step starts from the previous result.
            int iFlag = QProxyPolicies.setServerSetBit((byte) requestQProxyFlag,
                    ChromeNetUtils.getInstance().isServerQProxyEnabled());
            iFlag = QProxyPolicies.setUserSetBit((byte) iFlag,
                    settingsConfig.isX5Proxy());
            iFlag = QProxyPolicies.setUseChromeNet((byte) iFlag,
                    ChromiumUtil.getIsUseChromium());

            statReporter.reportPerformance(strFullReferer, strMainUrl, strRealRequestHost, (byte) iFlag, isPost, ioStartTime,
                    scheduledTime, dataReceiveTime, pageInteractiveTime, retryCount, errorOccurTime, recevieDataSize, contentSize, requestSequenceId, lastErrorCode, normalError, proxyFlag, connectionType);
        }
    }

    @Override
    public void onReportPageTotalTimeV2(String strUrl, long startTime, long stopTime, long readyTime, long userLoadTime, String readyTimeParam, byte isQProxyEnableFlag, String strPreTaskInfo) {

        // Uses the same three bit stamps as onReportPerformanceV2, starting from the flag the
        // caller passes in.
        int iFlag = QProxyPolicies.setServerSetBit(isQProxyEnableFlag,
                ChromeNetUtils.getInstance().isServerQProxyEnabled());
        iFlag = QProxyPolicies.setUserSetBit((byte) iFlag,
                settingsConfig.isX5Proxy());
        iFlag = QProxyPolicies.setUseChromeNet((byte) iFlag,
                ChromiumUtil.getIsUseChromium());

        // A null pre-task string is sent as an empty string.
        statReporter.reportPageTotalTime(strUrl, null == strPreTaskInfo ? "" : strPreTaskInfo, (byte) iFlag,
                startTime, stopTime, readyTime, userLoadTime, readyTimeParam);
    }

    @Override
    public boolean isX5ProxySupportWebP() {
        return settingsConfig.isX5ProxyWebpSupport();
    }

    @Override
    public boolean isX5ProxySupportReadMode() {
        return false;
    }

    @Override
    public boolean isX5ProxyRequestEncrypted() {
        return settingsConfig.isX5ProxyEncryptRequestSupport();
    }

    @Override
    public int getCustomImageQuality() {
        return settingsConfig.getImageQuality();
    }

    /**
     * False when the settings object is missing, instead of failing.
     */
    @Override
    public boolean isEnableAutoRemoveAds() {
        if (settingsConfig != null) {
            return settingsConfig.isAutoRemoveAds();
        }
        return false;

    }

    @Override
    public void showToast(String info, int length) {
        Toast2.show(info, length);
    }

    @Override
    public boolean isCallMode() {
        return false;
    }

    public int getProxyMode() {
        return ChromeNetUtils.getInstance().proxyMode;
    }

    /**
     * Both branches send the same data to StatManager. resultDesc is not passed on, and a fixed
     * 255 sits between pageCnt and cover in the call. Only main-frame reports are also recorded in
     * PageMetricsRecorder.
     */
    @Override
    public void onReportMetrics(String url, long totalPageCnt, long failedPageCnt, int successRate,
                                String resultCode, boolean isMainFrame, int apni, String detailCodes, String resultDesc,
                                boolean isAccInfo, int pageCnt, int cover, String domain_url, byte[] userData,
                                String accWjl, String h52Status, String serverString)
            /*
             * url: 服务器地址, totalPageCnt: 累计网页加载次数, failedPageCnt: 累计网页加载失败次数,
             * successRate：真正的页面打开成功率(成功次数/累计)，使用%， resultCode: 页面总的失败原因
             * isMainFrame: 是否主页面404 apni:运营商信息 detailCodes:错误码详细数据
             * resultDesc: 错误详细描述 isACCInfo: 是否上报acc log pageCnt: acc数据 cover:
             * 如果是本地json, 是否覆盖老json, 1为覆盖，0为不覆盖 domain_url: 如果是本地的json, 存入json的url,
             * 如果同样的url存在,则不进行存储 userData: json数据 accWjl: 万级流量下的bit流 h52Status:
             * h52状态 serverString:服务器下发字符串
             */
    {
        // Sub-frame reports go to StatManager and return here, before the PageMetricsRecorder
        // step.
        if (!isMainFrame) {
            if (statReporter != null) {
                statReporter.reportMetrics(url, totalPageCnt, failedPageCnt, successRate, resultCode, isMainFrame, apni,
                        detailCodes, isAccInfo, pageCnt, 255, cover, domain_url, userData, accWjl, h52Status, serverString);
            }
            return;
        }

        if (statReporter != null) {
            statReporter.reportMetrics(url, totalPageCnt, failedPageCnt, successRate, resultCode, isMainFrame, apni,
                    detailCodes, isAccInfo, pageCnt, 255, cover, domain_url, userData, accWjl, h52Status, serverString);
        }

        // Records the sum of both counters. For example, totalPageCnt 10 and failedPageCnt 2 are
        // recorded as 12, together with the current APN name.
        PageMetricsRecorder.getInstance().record(Apn.getApnName(Apn.getApnType(false)), totalPageCnt + failedPageCnt, detailCodes, 0);
    }

    @Override
    public boolean canUseQProxyWhenHasSystemProxy() {
        return BrowserEngine.getInstance().getPublicSettings().canUseQproxyUnderProxy();
    }

    @Override
    public boolean canUseAdBlockWhenNotUsingQProxy() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().canUseAdblockUnderDirect();
    }

    @Override
    public boolean canUseDynamicCanvasGpu() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().canUseDynamicCanvasGpu();
    }

    @Override
    public int convertGetToPostLevel() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().getCanConvertGetToPost();
    }

    @Override
    public boolean isEnableX5Proxy() throws RemoteException {
        return isX5ProxyEnabled() ? true : false;
    }

    public Vector<String> getExternalSdcardPaths() {
        return AppUtils.getExternalSdcardPaths();
    }

    @Override
    public Bundle getSecurityLevel(String url) {
        // A result with level 1 is dropped, so the caller gets null, the same as when the security
        // manager has no information.
        SecurityLevelBase info = BrowserEngine.getInstance().getSecurityManager().getSecurityLevel(url);

        if (info != null) {
            if (info.level == 1) {
                info = null;
            }
        }

        Bundle bundle = null;
        if (info != null) {
            // The Bundle keys "url", "level" and "type" are what callers read, so renaming them
            // changes the interface.
            bundle = new Bundle();
            bundle.putString("url", info.url);
            bundle.putInt("level", info.level);
            bundle.putString("type", info.type);
        }
        return bundle;
    }

    // 引擎是否开启X5代理
    public boolean isX5ProxyEnabled() {
        boolean result = false;

        if (settingsConfig.isQProxyForced()) {
            // 1. 手机强制使用QProxy
            return true;
        }

        // The do/while(false) only lets the server check break out before the user setting is
        // read.
        do {
            // 2. 云控服务器配置变化
            if (ipListManager != null && ChromeNetUtils.getInstance() != null) {
                // 手机云控配置 关闭
                if (!ChromeNetUtils.getInstance().isServerQProxyEnabled()) {
                    // Only reached when both the IP list manager and ChromeNetUtils exist. Without
                    // them the server switch is ignored and the user setting decides.
                    result = false;
                    break;
                }
            }

            result = settingsConfig.isX5Proxy();

        } while (false);

        return result;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public String[] getExternalSDcardPathArray() throws RemoteException {
        Vector<String> vPathes = getExternalSdcardPaths();
        // Copies the Vector into an array of exactly its size.
        return vPathes.toArray(new String[vPathes.size()]);
    }

    @Override
    public String getQProxyAddressInStringFormat(int apnType)
            throws RemoteException {
        URL url = getQProxyUrl(apnType);
        if (url != null) {
            return url.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the QProxy IP list for the current APN type. It first does the same apnName check as
     * getQProxyUrl, and any exception gives null.
     */
    public ArrayList<String> getQProxyIpList() {
        ArrayList<String> strIPList = null;
        try {
            int iApnType = Apn.getApnTypeS(false);

            // 是否更新IP列表
            String curApnName = Apn.getApnNameWithBSSID(iApnType);
            if (!apnName.equals(curApnName)) {
                apnName = curApnName;
                // 更新起始IP索引及相应分片
                IPListUtils.resetStartIndex(iApnType);
            }

            strIPList = IPListUtils.getQProxyIPList(iApnType);

        } catch (Exception e) {
            strIPList = null;
        }

        return strIPList;
    }

    @Override
    public void onGeolocationStopUpdating() {
        GeoLocationBridge.getInstance().stopGeolocation();
    }

    @TargetApi(7)
    @Override
    public void onGeolocationStartUpdating(ISmttServiceCallBack l)
            throws RemoteException {
        GeoLocationBridge.getInstance().startGeolocation(l);
    }

    @Override
    public void setCallback(ISmttServiceCallBack callback)
            throws RemoteException {
    }

    @Override
    public void onTryGettingIpList(ISmttServiceCallBack callBack) throws RemoteException {
        // Does nothing when the IP list manager was missing at construction.
        refreshIpList(callBack);
    }

    @Override
    public boolean isPluginSupported(String strBaseUrl, String strUrl,
                                     String strMType) throws RemoteException {
        // The URL is used only when it contains "://". Otherwise the base URL is checked. A null
        // base URL with no usable URL returns false.
        String strRealUrl = (strUrl == null || !strUrl.contains("://")) ? strBaseUrl
                : strUrl;
        boolean result = false;
        if (strRealUrl != null) {
            String strUrlLC = strRealUrl.toLowerCase();

            // The Flash branch is taken for the Flash MIME type, compared ignoring case, or when
            // ".swf" appears anywhere in the lowercased URL.
            if ("application/x-shockwave-flash".equalsIgnoreCase(strMType)
                    || strUrlLC.contains(".swf")) {
                List<String> cDomains = DomainListManager.getInstance().getFlashDomains();
                String strHost = UrlUtils.getHost(strUrlLC);

                if (strHost != null) {
                    List<String> dList = null;

                    // The server flash list is preferred. The built-in list is used only when it
                    // is null or empty.
                    if (cDomains == null || cDomains.size() <= 0) {
                        dList = getDefaultFlashDomains();
                    } else {
                        dList = cDomains;
                    }

                    for (String domain : dList) {
                        // This is a substring test on the host, so the domain "example.com"
                        // matches the host "v.example.com".
                        if (strHost.contains(domain)) {
                            result = true;
                            break;
                        }
                    }
                }
            } else if ("application/player-activex".equalsIgnoreCase(strMType)
                    || "application/qvod-plugin".equalsIgnoreCase(strMType)
                    || strUrlLC.startsWith("qvod://")
                    || strUrlLC.startsWith("bdhd://")) {
                // These plugin MIME types and URL schemes are accepted without any domain check.
                result = true;
            }
        }

        return result;
    }

    /**
     * Static and synchronized, so the list is built only once. Every caller gets that same list
     * object.
     */
    private static synchronized List<String> getDefaultFlashDomains() {
        if (defaultVideoDomains == null) {
            defaultVideoDomains = new ArrayList<String>();
            String[] videoDomains = new String[]{"youku.com", "letv.com",
                    "tudou.com", "sohu.com", "ku6.com", "funshion.com",
                    "91.bestchic.com", "sexdou.com", "gantube.com",
                    "gan91.com", "gan55.com"};
            for (int i = 0; i < videoDomains.length; i++) {
                defaultVideoDomains.add(videoDomains[i]);
            }
        }
        return defaultVideoDomains;
    }

    /**
     * Checks the host against sniff rules of the form "domain|$|1", then cancels a hit if the
     * exact URL is on the skip list. For example, "example.com|$|1" matches the host
     * "m.example.com" unless addSkipUrl has recorded that URL.
     */
    @Override
    public boolean shouldOverrideStandardPlay(String strUrl) {
        List<String> videoSmiffs = VideoSniffManager.getSniffList();
        boolean ret = false;
        if (videoSmiffs != null && strUrl != null) {
            String strUrlLC = UrlUtils.getHost(strUrl);

            if (strUrlLC != null) {
                String[] strArray = null;
                // Locks the sniff list while iterating, so that code writing to it under the same
                // lock cannot change it mid-loop.
                synchronized (videoSmiffs) {
                    /** rule:
                     * sohu.com|$|1
                     * letv.com|$|1
                     **/
                    Iterator<String> ite = videoSmiffs.iterator();

                    while (ite.hasNext()) {
                        String strRule = ite.next();
                        if (strRule == null) {
                            continue;
                        }
                        // The pipe has to be escaped because split takes a regex.
                        strArray = strRule.split("\\|");

                        // A rule needs at least three fields, and the third must be exactly "1".
                        // Rules with fewer fields are ignored.
                        if (strArray.length > 2 && strArray[2].equals("1") && strUrlLC.contains(strArray[0])) {
                            ret = true;
                            break;
                        }
                    }
                }
            }

            do {
                if (ret) {
                    // 已记录的url不再干预
                    List<String> urls = getSkipUrls();

                    String strFoundUrl;
                    synchronized (urls) {
                        Iterator<String> ite = urls.iterator();
                        while (ite.hasNext()) {
                            strFoundUrl = ite.next();
                            // Skip URLs are compared with equals, which is case-sensitive and
                            // needs the exact string.
                            boolean match = strUrl.equals(strFoundUrl);
                            if (match) {
                                ret = false;
                                break;
                            }
                        }
                    }
                }
            } while (false);
        }
        return ret;
    }

    public void addSkipUrl(String strUrl) {
        // Makes sure the list exists before locking on it, because synchronizing on a null
        // reference throws NullPointerException.
        getSkipUrls();
        synchronized (skipUrls) {
            // The contains check keeps the list free of duplicates.
            if (!skipUrls.contains(strUrl)) {
                skipUrls.add(strUrl);
            }
        }
    }

    /**
     * Synchronized so that two first callers cannot each create their own list.
     */
    private static synchronized List<String> getSkipUrls() {
        if (skipUrls == null) {
            skipUrls = new ArrayList<String>();
        }

        return skipUrls;
    }

    @Override
    public void onProxyDetectFinish(int resultType, int domains)
            throws RemoteException {
    }

    @Override
    public String getSwitchUA(String currentPageurl, int[] sogouInst) throws RemoteException {
        String strUA = null;

        if (currentPageurl != null && !currentPageurl.startsWith("file://")) {
            // 只针对支持的CPU进行下列操作
            if (CpuInfoUtils.isSupportedCPU()) {
                ArrayList<String> arrSwitchUADomainList = DomainListManager.getInstance().getSwitchUADomains();

                if (arrSwitchUADomainList != null) {
                    // Locks the shared domain list while SwitchUAUtils reads it.
                    synchronized (arrSwitchUADomainList) {
                        strUA = SwitchUAUtils.getSwitchUA(currentPageurl, sogouInst, arrSwitchUADomainList);
                    }
                }
            }
        }

        return strUA;
    }

    @Override
    public void playVideo(com.tencent.mtt.video.export.H5VideoInfo x5videoInfo) {
        BrowserEngine.getInstance().playVideo(x5videoInfo);
    }

    /**
     * 获取更新视频预分析 白名单列表
     */
    @Override
    public List<String> getVideoSniffList() {
        // Returns the same list that shouldOverrideStandardPlay locks and iterates.
        return VideoSniffManager.getSniffList();
    }

    @Override
    public boolean logFirstTextAndFirstScreenEnable() throws RemoteException {
        return settingsConfig.isLogFirstTextFirstScreen();
    }

    @Override
    public String getExtendJsRule(String strHost) throws RemoteException {
        // The host is not used. The rule is always looked up by the "FullScreenEventDetect" key.
        return JsRuleManager.getRule("FullScreenEventDetect");
    }

    @Override
    public boolean isEnableVideoSameLayer(String strBaseUrl, boolean isTBS) throws RemoteException {
        // An empty URL is rejected before any setting or domain list is read.
        if (TextUtils.isEmpty(strBaseUrl))
            return false;
        // 排除开关控制的场景
        if (isTBS && !browserSettings.isSdkVideoSameLayer()) {
            // SDK callers (isTBS true) are controlled by the SDK same-layer setting, and all
            // others by the browser setting.
            return false;
        }
        if (!isTBS && !browserSettings.isVideoSameLayer()) {
            return false;
        }

        String strHost = HostUtils.getHost(strBaseUrl);
        boolean ret;
        try {
            updateDomainLists();
            // Hosts are matched against the rebuilt same-layer list. Any error during the refresh
            // or the match gives false.
            ret = videoSameLayerDomains.matches(strHost);
        } catch (Throwable t) {
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean isLbsDontAlertWhiteList(String baseUrl) throws RemoteException {
        boolean ret;
        try {
            updateDomainLists();
            // The full base URL is matched here, not its host, so exact rules must equal the whole
            // lowercased URL.
            ret = lbsWhiteDomains.matches(baseUrl);
        } catch (Throwable t) {
            ret = false;
        }

        return ret;
    }

    @Override
    public void onReportMainresourceInDirectMode(String pageUrl) throws RemoteException {
        if (browserSettings != null && browserSettings.isDirectUrlReportEnabled()) {
            PushRequestManager.getInstance().reportDirectModeUrl(pageUrl);
        }
    }

    /**
     * Returns a signature only for URLs that pass one of two checks: UrlCheckUtils.checkParam
     * finds the "x5mtt" parameter with result 1, or UrlCheckUtils trusts the URL. The signed text
     * starts with the argument plus ";", and device fields are appended while they fit.
     */
    @Override
    public String getBrowserSignature(String url, String argoment_url) throws RemoteException {
        String signatureUrl = null;
        int len = UrlCheckUtils.checkParam(url, "x5mtt");
        if (len != 1 && !UrlCheckUtils.isTrustedUrl(url, false)) {
            return null;
        }

        String mac = ActivityUtils.getMacAddress();
        if (mac != null) {
            // Colons are removed, so a MAC such as aa:bb:cc:dd:ee:ff gives "mac:aabbccddeeff;",
            // which is 17 characters.
            mac = mac.replace(":", "");
            mac = "mac" + ":" + mac + ";";
        }
        String imsi = "imsi" + ":" + BrowserEngine.getInstance().getDeviceInfo().imsi + ";";

        String guid = "guid" + ":" + ActivityUtils.getGuid();

        String bver = "bver:6.1;";

        // 签名内容最长117个字符
        String content = argoment_url + ";";
        // If the argument plus ";" is already over 117 characters, nothing is signed and the
        // method returns null.
        if (content != null && (content.length()) <= 117) {
            // Each piece is added only if it still fits. A skipped piece does not block later
            // ones. For example, 101 characters of argument skip the 17-character MAC piece, but
            // the 9-character "bver:6.1;" still fits, giving 110.
            if (mac != null && (content.length() + mac.length()) <= 117) {
                content += mac;
            }

            if (imsi != null && (content.length() + imsi.length()) <= 117) {
                content += imsi;
            }

            if (bver != null && (content.length() + bver.length()) <= 117) {
                content += bver;
            }

            // The guid piece comes last and has no trailing ";".
            if (guid != null && (content.length() + guid.length()) <= 117) {
                content += guid;
            }

            signatureUrl = SignatureUtils.sign(content);
        }

        return signatureUrl;
    }


    @Override
    public boolean isAllowLocalAddrAccess(String strBaseUrl, String refUrl) {

        String strHost = HostUtils.getHost(strBaseUrl);
        boolean ret;
        try {
            updateDomainLists();
            // Only the host of the base URL decides the result, and any error gives false.
            ret = localAddrDomains.matches(strHost);
        } catch (Throwable t) {
            ret = false;
        }

        return ret;
    }

    @Override
    public int getHiJackProofLength() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().getHijackProofLength();
    }

    @Override
    public int getHiJackUploadProbabilityForNoneWIFI() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().getHijackDataUploadProbability();
    }

    @Override
    public int getHiJackUploadProofMaxTime() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().getHijackDataUploadProofMaxTime();
    }

    @Override
    public void setConvertGetToPostLevel(int level) throws RemoteException {
        // Stored as a string. convertGetToPostLevel reads it back as an int through
        // PublicSettings.
        BrowserEngine.getInstance().getPublicSettings().setCanConvertGetToPost(String.valueOf(level));
    }

    @Override
    public int convertGetToPostLevelHttpHeaderControlled() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().getCanConvertGetToPostHttpHeader();
    }

    @Override
    public int getAndroidEnableFreakfixer() {
        return BrowserEngine.getInstance().getPublicSettings().getAndroidEnableFreakFixer();
    }

    @Override
    public boolean isDefaultVideoFullScreenPlay() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().isDefaultVideoFullScreenPlay();
    }

    /**
     * Returns false only when default full-screen play is on and either the URL is empty or
     * VideoUrlUtils does not mark it as force-page-play. Otherwise it returns true.
     */
    @Override
    public boolean isForceVideoPagePlay(String strUrl) throws RemoteException {
        boolean bRet = true;

        if (TextUtils.isEmpty(strUrl)) {
            // With no URL, the result is simply the opposite of the default full-screen setting.
            bRet = isDefaultVideoFullScreenPlay() ? false : true;
        } else {
            // For example, with full-screen on by default, a force-page URL still returns true,
            // and any other URL returns false.
            if ((VideoUrlUtils.isForcePagePlayUrl(strUrl) == false) && isDefaultVideoFullScreenPlay() == true) {
                bRet = false;
            }
        }
        return bRet;
    }

    @Override
    public void onReportTBSDirectInfo(String baseUrl, String pageUrl, boolean isRandom) {
        // Refreshes the domain lists so pageWhiteDomains reflects the latest domain time before
        // the check below.
        updateDomainLists();
        PublicSettings settings = PublicSettings.getInstance(BrowserEngine.getInstance().getContext());
        if (settings.isErrorReportEnabled() && settings.isTbsLogReportEnabled()) { // 排除关闭出错上报和TBS 日志上报
            // A report with isRandom false always passes this check. A random report needs random
            // reporting to be enabled.
            if (settings.isRandomReportEnabled() || !isRandom) { // 随机上报
                // The whole page URL is matched, so suffix and regex rules in the page white list
                // see the full string.
                if (isPageWhiteDomain(pageUrl)) { // 排除不命中的页面
                    TbsLogReporter.getInstance(BrowserEngine.getInstance().getContext()).reportDirectInfo(baseUrl, pageUrl, isRandom);
                }
            }
        }
    }

    @Override
    public void onPageLoadFinished() throws RemoteException {
        PublicSettings settings = PublicSettings.getInstance(BrowserEngine.getInstance().getContext());
        if (settings.isErrorReportEnabled() && settings.isTbsLogReportEnabled()) { // 排除关闭出错上报和TBS 日志上报
            int iApnType = Apn.getApnType(false);
            // The stored APN types act as a bit mask. The upload runs when the current APN type
            // shares at least one bit with it.
            if ((settings.getReportApnTypes() & iApnType) != 0) { // 以获取网络类型进行上报
                TbsLogReporter.getInstance(BrowserEngine.getInstance().getContext()).upload();
            }
        }
    }

    @Override
    public boolean isPageExceptionRecorderEnable() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().isPreferencePageExceptionRecorder();
    }

    @Override
    public void sendPageExceptionInfoToServer(String strUrl, int currentProgress,
                                              boolean bInBackground, int resultCode, String currentUA, String currentSoUrl, String extraSoInfo) {
        // Skipped without error when StatManager was missing at construction.
        if (statReporter != null) {
            statReporter.reportPageException(strUrl, currentProgress, bInBackground, resultCode, currentUA
                    , currentSoUrl, extraSoInfo);
        }
    }

    @Override
    public boolean getEnableQua() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().isEnableQua();
    }

    @Override
    public boolean getEnableQua2() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().isEnableQua2();
    }

    @Override
    public boolean isPageExceptionUpToServerEnable() throws RemoteException {
        return BrowserEngine.getInstance().getPublicSettings().isPreferencePageExceptionUpToServer();
    }

    /**
     * Holds domain rules in three stores. addRule sorts each rule into one of them: a leading-star
     * suffix rule, a regex for anything with characters beyond letters, digits, '.', '-' and the
     * CJK ideograph range, or an exact-match entry. matches checks exact entries first, then
     * suffixes, then patterns.
     */
    public class DomainRuleList {
        /**
         * Exact rules. Keys are looked up after the input is lowercased, so mixed-case keys added
         * straight through addRule can never match.
         */
        private Hashtable<String, String> domainTable = new Hashtable<String, String>();
        private ArrayList<Pattern> patternList = new ArrayList<Pattern>();
        /**
         * Suffix rules stored without their leading '*'. For example, "*.example.com" is kept as
         * ".example.com".
         */
        private ArrayList<String> regressionList = new ArrayList<String>();

        /**
         * 判断这个字符串是否为正则表达式
         *
         * @param rule 待判断字符串
         * @return true：表示是正则
         */
        private boolean isRegex(String rule) {
            // An empty rule contains no disallowed character, so it is treated as a plain exact
            // entry.
            for (int i = 0; i < rule.length(); i++) {
                char c = rule.charAt(i);
                if (!((c >= 'a' && c <= 'z') || c == '.' || c == '-' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= '\u4e00' && c <= '\u9fff'))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 将输入的字符串，转为正则表达式
         *
         * @param rule 待转换的字符串
         * @return 正则表达式字符串
         */
        private String toRegex(String rule) {

            // Keeps each "(.*)" group unchanged and turns every other '*' into ".*". All other
            // characters are copied as they are, so '.' still matches any character. For example,
            // "a*(.*)b" becomes "a.*(.*)b".
            int length = rule.length();
            StringBuffer regex = new StringBuffer();

            for (int i = 0; i < length; i++) {
                char ch = rule.charAt(i);
                if ((i + 3 < length && ch == '(' && rule.charAt(i + 1) == '.' && rule.charAt(i + 2) == '*' && rule.charAt(i + 3) == ')')) {
                    regex.append(ch).append(rule.charAt(i + 1));
                    regex.append(rule.charAt(i + 2)).append(rule.charAt(i + 3));
                    // Skips the three characters already copied from the group, so its '*' is not
                    // expanded a second time.
                    i += 3;
                } else if (ch == '*') {
                    regex.append('.').append(ch);
                } else {
                    regex.append(ch);
                }
            }

            return regex.toString();
        }

        /**
         * 判断是否以星号作为开头
         *
         * @param rule 定义的规则字符串
         * @return true，标识是以星号作为开头的
         */
        private boolean isSuffixRule(String rule) {

            // Needs more than three characters and no '*' after the first. "*.cn" is a suffix
            // rule, while "*.a" is too short, contains '*', and so becomes the regex ".*.a".
            return (rule.length() > 3 && rule.startsWith("*") && (!rule.substring(1).contains("*")));
        }

        /**
         * 添加规则
         *
         * @param rule 用户输入字符串
         */
        public void addRule(String rule) {
            if (isSuffixRule(rule)) {
                // 以星号作为开头，表示回溯
                regressionList.add(rule.substring(1));

            } else if (isRegex(rule)) {
                // 正则表达
                String regex = toRegex(rule);
                // Pattern.compile throws PatternSyntaxException for an invalid rule, and addRule
                // does not catch it.
                Pattern p = Pattern.compile(regex);
                patternList.add(p);

            } else {
                // 普通表达式
                domainTable.put(rule, "");
            }
        }

        /**
         * 判断字符串是否在规则列表中
         *
         * @param strUrl 待判断的字符串
         * @return true：表示在列表中
         */
        public boolean matches(String strUrl) {
            if (strUrl != null) {
                // Lowercasing the input keeps matching case-insensitive for rules that addRules
                // has already lowercased.
                strUrl = strUrl.toLowerCase();

                if (domainTable.containsKey(strUrl)) {
                    return true;
                }

                if (!regressionList.isEmpty()) {
                    for (int i = 0; i < regressionList.size(); i++) {
                        if (strUrl.endsWith(regressionList.get(i))) {
                            return true;
                        }
                    }
                }

                for (int i = 0; i < patternList.size(); i++) {
                    Pattern p = patternList.get(i);
                    Matcher m = p.matcher(strUrl);
                    // find succeeds on a match anywhere in the input, not only on the whole
                    // string.
                    if (m.find()) {
                        return true;
                    }
                }

                return false;
            }
            return false;
        }

        /**
         * 删除规则
         */
        public void clear() {
            // All three stores are emptied together, so a rebuild cannot keep old rules of any
            // kind.
            domainTable.clear();
            patternList.clear();
            regressionList.clear();
        }

        public void addRules(ArrayList<String> rules) {
            // A null or empty list leaves the current rules unchanged.
            if (rules == null || rules.size() == 0) {
                return;
            }

            for (int i = 0; i < rules.size(); i++) {
                // Lowercases each rule before it is classified, so the exact and suffix stores
                // hold lowercase text.
                String strUrlLC = rules.get(i).toLowerCase();
                addRule(strUrlLC);
            }
        }

        @Override
        public String toString() {
            StringBuilder strBuilder = new StringBuilder();

            // 1. DomainTable List
            strBuilder.append("\r\n1> DomainTable:\r\n");
            // Hashtable order is not fixed, and every value is empty, so entries print as
            // "<domain,>".
            for (String strDomain : domainTable.keySet()) {
                String strResult = domainTable.get(strDomain);
                strBuilder.append("<" + strDomain + "," + strResult + ">" + "\t");
            }

            // 2. PatternTable List
            strBuilder.append("\r\n2> PatternList:\r\n");
            Iterator<Pattern> pIte = patternList.iterator();
            while (pIte.hasNext()) {
                Pattern p = pIte.next();
                String pListInfo = p.toString();
                strBuilder.append(pListInfo + "\t");
            }

            // 3. RegressionList
            strBuilder.append("\r\n3> RegressionList:\r\n");
            Iterator<String> rIte = regressionList.iterator();
            while (rIte.hasNext()) {
                String rRuleInfo = rIte.next();
                strBuilder.append(rRuleInfo + "\t");
            }

            return strBuilder.toString();
        }
    }

}
