package com.tencent.mtt.browser.security;

import com.tencent.common.utils.UrlUtils;

/**
 * The security check of URLs: the record kept for a checked page (cache type 0, in memory) or
 * downloaded file (cache type 1, in the security_cache table), and the key it is kept under.
 */
public class SecurityUrlUtils {
	public static class SecurityRecord {
		public String url;
		public int cacheType;
		public int level = -1;
		public String type;
		public byte[] detailDescription;
		public boolean showWarning = true;
		public int securitySubLevel;
		public String siteTitleDesc;
		public String sfaeDownloadUrl;
		public int updateDownloadAppCode;
		public String downloadYybUrl;
		public String downloadYybName;
		public long downloadYybSize;
		public String downloadPkgName;
		public String downloadNewVersion;
		public String downloadOrgVersion;
		public String apkIconUrl;
		public String realFileName;
		public int apkType;
		public int apkSwitch;
		public String fileName;
		public long fileCheckDate;
		public int hitCount;
	}

	/** The host of the URL; the URL itself when it has none. */
	public static String getDomain(String url) {
		String host = UrlUtils.getHost(url);
		return host != null ? host : url;
	}
}
