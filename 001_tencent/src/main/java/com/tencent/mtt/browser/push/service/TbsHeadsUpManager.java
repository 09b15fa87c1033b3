/*
 * A singleton that turns incoming intents into heads-up notifications and, when one is clicked,
 * opens its URL through a view intent built from a command URI. handleIntent handles two action
 * types. Both are gated on the push copy-URL setting and the URLCopy show mode, and the second
 * also drops URLs whose host is on a lazily loaded block list. The instance itself listens for the
 * first type, while the second gets an anonymous listener that carries a stat key into its
 * statistics and position id. isTbsSupported combines SDK, restriction and preference checks with
 * a one-time read of a config file.
 */
package com.tencent.mtt.browser.push.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.common.utils.StringMatcher;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.ui.notification.HeadsUpManager;
import com.tencent.mtt.base.ui.notification.HeadsUpManager.DismissMode;
import com.tencent.mtt.base.ui.notification.HeadsUpManager.HeadsUpListener;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.SettingsPreferences;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.x86.R;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class TbsHeadsUpManager implements HeadsUpListener {
	/**
	 * Created lazily by getInstance on first use. The constructor reads the engine's context, so
	 * the engine must be set up first.
	 */
	static TbsHeadsUpManager instance = null;
	public static boolean enabled = true;

	public WebView webView = null;
	public IX5WebView x5WebView = null;

	private Bitmap cachedBitmap = null;
	private Context context = null;
	public int shownCount = 0;
	public boolean hasPending = false;
	public boolean wasShown = false;
	public boolean needsRefresh = false;
	private String currentUrl = "";
	public boolean idle = true;
	public String pendingAction = null;
	public boolean isLoaded = false;
	private boolean tbsCoreSupported = false;
	/**
	 * Set once isTbsSupported has tried to read the config file. From then on tbsCoreSupported is
	 * returned without rereading, even if the read failed.
	 */
	private boolean tbsConfigChecked = false;

	private ArrayList<String> blockedHosts = null;
	private StringMatcher hostMatcher = null;

	public static TbsHeadsUpManager getInstance() {
		if (instance == null) {
			instance = new TbsHeadsUpManager();
		}
		return instance;
	}

	public TbsHeadsUpManager() {
		context = com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getContext();
	}

	/**
	 * Hands over x5WebView and clears the field, so a second call returns null until the field is
	 * set again.
	 */
	public IX5WebView takeWebView() {
		IX5WebView wv = x5WebView;
		x5WebView = null;
		return wv;
	}

	public boolean isWebViewAvailable(String url) {
		// True only when a view is held and idle is false.
		return x5WebView != null && !idle;
	}

	/**
	 * Intents without extra_action_type, or with an unrecognised value, are ignored.
	 */
	public void handleIntent(Intent intent) {
		String action = intent.getStringExtra("extra_action_type");
		if (action != null) {
			if ("taobao_link".equals(action)) {
				if (SettingsPreferences.getInstance().isPushCopyUrlEnabled()) {
					// URLCopy defaults to 3 when unset. Only modes 2 and 3 show a notification;
					// any other value skips it silently.
					int showMode = BrowserEngine.getInstance().getSettingPreferences().getIntValue("URLCopy", 3);
					if (showMode == 2 || showMode == 3) {
						String content = intent.getStringExtra("extra_url");
						if (content != null && !TextUtils.isEmpty(content)) {
							// The copied text is passed both as the first argument and as the
							// body. This object is the listener, so its onClicked opens the key it
							// receives as a URL with PosID 6.
							HeadsUpManager.show(
								content,
								context.getResources().getDrawable(R.drawable.notification_large_icon_url),
								context.getResources().getDrawable(R.drawable.headsup_ticker_logo),
								SkinStrings.getString(R.string.headsup_copied_link_title), content,
								this, DismissMode.HEADSUP_DURING_AUTO_DISMISS, 2,
								HeadsUpManager.HeadsUpView.ViewStyle.ACTIVITY_STYLE
							);
							StatManager.getInstance().userBehaviorStatistics("AWNN101");
						}
					}
				}
			}
			else if ("tbs_tips".equals(action)) {
				if (SettingsPreferences.getInstance().isPushCopyUrlEnabled()) {
					int showMode = BrowserEngine.getInstance().getSettingPreferences().getIntValue("URLCopy", 3);
					if (showMode == 2 || showMode == 3) {
						String url = intent.getStringExtra("extra_url");
						String content = intent.getStringExtra("extra_content");
						String title = intent.getStringExtra("extra_title");
						int dismissTime = intent.getIntExtra("extra_dismiss_time", 0);
						// Captured by the anonymous listener below. If the extra is missing it is
						// null, and string concatenation turns it into the text null in the stat
						// keys and the position id.
						final String statKey = intent.getStringExtra("extra_stat_key");
						// All three strings must be non-empty and the URL's host must not be
						// blocked. Otherwise nothing is shown or counted.
						if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(title) && !isBlockedUrl(url)) {
							DismissMode dismissMode = DismissMode.HEADSUP_DURING_AUTO_DISMISS;
							// A dismiss time of -1 keeps the notification until the user dismisses
							// it. Any other value, including the default 0 when the extra is
							// missing, uses auto-dismiss.
							if (dismissTime == -1) {
								dismissMode = DismissMode.HEADSUP_DURING_PERMANENT;
							}
							HeadsUpManager.show(
								url,
								context.getResources().getDrawable(R.drawable.notification_large_icon_url),
								context.getResources().getDrawable(R.drawable.headsup_ticker_logo),
								title,
								content,
								new HeadsUpListener() {
									@Override
									public void onDismissed(String key) {

									}

									@Override
									public void onRestored(String key) {
										StatManager.getInstance().userBehaviorStatistics("AWNN113_" + statKey);
									}

									@Override
									public void onClicked(String key) {
										openInBrowserWithPos(key, statKey);
										StatManager.getInstance().userBehaviorStatistics("AWNN112_" + statKey);
									}
								},
								dismissMode, 2,
								HeadsUpManager.HeadsUpView.ViewStyle.ACTIVITY_STYLE
							);
							StatManager.getInstance().userBehaviorStatistics("AWNN111_" + statKey);
						}
					}
				}
			}
		}
	}

	public void setChatEnabled(boolean chatEnabled) {
	}

	public boolean isChatEnabled() {
		return isTbsSupported() && com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getSettingPreferences().isHeadsUpChatEnabled();
	}

	@Override
	public void onDismissed(String key) {

	}

	@Override
	public void onRestored(String key) {
		StatManager.getInstance().userBehaviorStatistics("AWNN103");
	}

	@Override
	public void onClicked(String key) {
		openInBrowser(key);
		StatManager.getInstance().userBehaviorStatistics("AWNN102");
	}

	/**
	 * Returns false, meaning not blocked, for an empty URL or one without a host. The host is
	 * lowercased with Locale.ENGLISH so matching does not depend on the device locale.
	 */
	public boolean isBlockedUrl(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		String host = UrlUtils.getHost(url);
		if (TextUtils.isEmpty(host))
			return false;
		host = host.toLowerCase(Locale.ENGLISH);

		// The block list and the matcher are each built on the first call only. Later changes to
		// WupDataManager's list are not seen by this instance.
		if (blockedHosts == null) {
			blockedHosts = com.tencent.mtt.base.wup.WupDataManager.getInstance().getBlockedHostList();
			for (int i = 0; i < blockedHosts.size(); i++) {
				String item = blockedHosts.get(i);
			}
		}
		if (hostMatcher == null) {
			hostMatcher = new StringMatcher();
			hostMatcher.addStringList(blockedHosts);
		}

		return hostMatcher.isContainsString(host);
	}

	// jump to web page
	private void openInBrowser(String url) {
		// Any failure while building or starting the intent is swallowed, so a click that cannot
		// open anything has no visible effect.
		try {
			StringBuilder commandBuilder = new StringBuilder();
			// Builds a command URI of comma-separated key=value fields after the scheme. The
			// clicked URL comes first, appended unescaped, followed by fixed product, package
			// name, source and version fields.
			commandBuilder.append("mttbrowser://url=").append(url)
				.append(",product=").append("TBS")
				.append(",packagename=").append("com.tencent.mm")
				.append(",from=").append("WE_CHAT")
				.append(",version=").append("1.3");
			Uri uri = Uri.parse(commandBuilder.toString());
			Intent intent = new Intent("com.tencent.QQBrowser.action.VIEW_IN_VALID_WND", uri);
			intent.setPackage("com.tencent.mtt.x86");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("login_type", 36);
			intent.putExtra("ChannelID", "headsup");
			// The position id here is always 6, whereas openInBrowserWithPos derives it from the
			// stat key.
			intent.putExtra("PosID", "6");
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void openInBrowserWithPos(String url, String pos) {
		try {
			StringBuilder commandBuilder = new StringBuilder();
			commandBuilder.append("mttbrowser://url=").append(url)
				.append(",product=").append("TBS")
				.append(",packagename=").append("com.tencent.mm")
				.append(",from=").append("WE_CHAT")
				.append(",version=").append("1.3");
			Uri uri = Uri.parse(commandBuilder.toString());
			Intent intent = new Intent("com.tencent.QQBrowser.action.VIEW_IN_VALID_WND", uri);
			intent.setPackage("com.tencent.mtt.x86");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("login_type", 36);
			intent.putExtra("ChannelID", "headsup");
			// The position id is 100 followed by the stat key, so stat key 5 gives 1005 and a null
			// key gives 100null.
			intent.putExtra("PosID", "100" + pos);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public boolean isTbsSupported() {
		// These checks run on every call, before the cached file result: an SDK below 14, a
		// restricted device, or ChatAndRead at its default 0 each return false.
		if (ActivityUtils.getSdkVersion() < 14)
			return false;
		if (ActivityUtils.isRestricted())
			return false;
		if (BrowserEngine.getInstance().getSettingPreferences().getIntValue("ChatAndRead", 0) == 0)
			return false;

		if (!tbsConfigChecked) {
			tbsConfigChecked = true;

			// the TBS core shared by WeChat has to be newer than 25432
			File tbsFile = new File("/data/data/com.tencent.mm/app_tbs/core_share/tbs.conf");
			Properties properties = new Properties();
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(tbsFile);
				properties.load(inputStream);
			} catch (Exception e) {
			}
			// Any failure here lands in an empty catch and leaves tbsCoreSupported false for this
			// instance. That includes an unopened file, which leaves inputStream null, and an
			// absent or non-numeric tbs_core_version.
			try {
				inputStream.close();

				int tbsVersion = Integer.parseInt(properties.getProperty("tbs_core_version"));

				if (tbsVersion > 25432)
					tbsCoreSupported = true;
			} catch (Exception e) {
			}
		}
		return tbsCoreSupported;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

}
