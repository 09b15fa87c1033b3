/*
 * Static helpers that classify incoming intents for BrowserLauncher. They decide whether an intent
 * carries a usable URL or matches home-task flag values, which launch or entry type it maps to,
 * and whether the home page may show it directly. They also gate hardware acceleration and test
 * byte source codes against fixed sets. Only getEntryType reads outside state, the launcher's
 * pending login snapshot.
 */
package com.tencent.mtt.boot.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.search.SearchTypeUtils;
import com.tencent.mtt.browser.push.service.TbsHeadsUpManager;
import com.tencent.mtt.boot.function.BootFunctionUtils;

public class IntentHelper
{
  public static final boolean isLaunchIntent(Intent intent)
  {
    // True only for a non-null intent whose data string is not a deprecated scheme and that has a
    // primary or an alternate URL.
    return (intent != null) && (!UrlUtils.isDeprecatedSechema(intent.getDataString())) && ((BootFunctionUtils.getUrl(intent) != null) || (BootFunctionUtils.getAlternateUrl(intent) != null));
  }

  public static final boolean hasHomeFlags(Intent intent) {
    boolean matches = false;
    if (intent != null) {
      // The flags must equal one of two exact values rather than merely contain their bits; the
      // second value depends on SDK 14 or later.
      int homeFlags = ActivityUtils.getSdkVersion() >= 14 ? 269500416 : 273678336;

      boolean plainFlag = intent.getFlags() == 269484032;
      boolean specificFlag = intent.getFlags() == homeFlags;

      matches = plainFlag || specificFlag;
    }
    return matches;
  }

  /**
   * 121 and 122 are in both sets, so either test accepts them.
   */
  public static final boolean isKnownType(byte type) {
    return (isBrowserType(type)) || (isSearchType(type));
  }

  public static final boolean isBrowserType(byte type)
  {
    return (type == 9) || (type == 12) || (type == 38) || (type == 37) || (type == 121) || (type == 111) || (type == 123) || (type == 41) || (type == 42) || (type == 124) || (type == 45) || (type == 122);
  }

  public static final boolean isSearchType(byte type)
  {
    return (type == 23) || (type == 17) || (type == 121) || (type == 122);
  }

  public static final boolean isSpecialType(byte type)
  {
    return type == 18;
  }

  public static final boolean isSearchHomeLauncher(String url) {
    boolean result = false;
    try {
      // True only for a fixed URL prefix combined with a default home app from one specific
      // package; any exception, including from a null resolve result, yields false.
      if ((!TextUtils.isEmpty(url)) && (url.startsWith("htt" + "p://" + "m." + "s" + "o.c" + "om"))) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        PackageManager pm = BrowserEngine.getInstance().getContext().getPackageManager();
        ResolveInfo ri = pm.resolveActivity(intent, 0);
        // Skips the system package android, which the resolver returns when no single default home
        // app is set.
        if ((ri.activityInfo != null) && (!TextUtils.isEmpty(ri.activityInfo.packageName)) && (!ri.activityInfo.packageName.equals("android")))
        {
          String pkgName = ri.activityInfo.packageName;
          if (("com." + "qi" + "ho" + "o3" + "60." + "laun" + "cher").equals(pkgName)) {
            result = true;
          }
        }
      }
    }
    catch (Throwable e)
    {
    }
    return result;
  }

  /**
   * Known actions map to fixed types; the download actions give 1 or 2 only when bit 0x100000 of
   * the flags is clear, else 0. Any other action with a URL gives 3 for the VIEW action and 4
   * otherwise; with no URL it gives 0.
   */
  public static final int getIntentType(Intent intent) {
    int type = 0;

    if (intent != null) {
      String action = intent.getAction();

      if ("com.tencent.QQBrowser.action.SHOWVIDEODOWNLOAD".equals(action)) {
        if ((intent.getFlags() & 0x100000) != 1048576)
          type = 2;
      }
      else if ("com.tencent.QQBrowser.action.SHOWDOWNLOAD".equals(action)) {
        if ((intent.getFlags() & 0x100000) != 1048576)
          type = 1;
      }
      else if ("com.tencent.QQBrowser.action.UPDATE".equals(action))
        type = 5;
      else if ("com.tencent.QQBrowser.action.SHOWFILEDIR".equals(action))
        type = 16;
      else if ("com.tencent.QQBrowser.action.FASTSPREAD".equals(action))
        type = 17;
      else if ("device_logout".equals(action))
        type = 13;
      else if ("com.tencent.QQBrowser.action.DONOTHING".equals(action))
        type = 4;
      else
      {
        String url = BootFunctionUtils.getUrl(intent);
        if ((!TextUtils.isEmpty(url)) || (!TextUtils.isEmpty(BootFunctionUtils.getAlternateUrl(intent)))) {
          if ("com.tencent.QQBrowser.action.VIEW".equals(action))
            type = 3;
          else
            type = 4;
        }
      }
    }
    return type;
  }

  public static int getEntryType(Intent intent)
  {
    int type = 0;
    if (intent != null)
    {
      String url = BootFunctionUtils.getUrl(intent);
      String searchType = SearchTypeUtils.getSearchType(url);
      if (!TextUtils.isEmpty(url))
        if (BrowserLauncher.getInstance().launchState.loginRequest != null)
          type = 5;
        else if (url.toLowerCase().trim().contains("qb://ext/read"))
          type = 2;
        else if (("voice".equalsIgnoreCase(searchType)) || ("search".equalsIgnoreCase(searchType)))
          type = 3;
        else if (url.toLowerCase().trim().contains("qb://video/myvideo"))
          type = 4;
        else
          type = 1;
    }
    return type;
  }

  public static final boolean applyImmersive(Activity activity) {
    boolean result = false;

    // Enables hardware acceleration on SDK 11+ when the device is not low-end, or when it is wider
    // than 600 with the GPU setting on.
    if ((ActivityUtils.getSdkVersion() >= 11) && (((ActivityUtils.getScreenWidth() > 600) && (BootSettings.getInstance().isGpuEnabled())) || (!ResourceLoader.isLowEndDevice(activity)))) {
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

      result = true;
    }

    return result;
  }

  public static boolean isAllowed(int launchType, Intent intent) {
    boolean result = true;
    switch (launchType)
    {
    case 0:
    case 1:
    case 2:
      break;
    case 3:
      if ((intent != null) && (intent.hasExtra("fromWhere")) && (intent.getByteExtra("fromWhere", (byte)-1) == 124))
      {
        String url = BootFunctionUtils.getUrl(intent);
        result = TbsHeadsUpManager.getInstance().isWebViewAvailable(url);
        break;
      }

    default:
      String url = BootFunctionUtils.getUrl(intent);
      if (!"qb://home".equals(url)) {
        result = false;
      }
      break;
    }
    return result;
  }

  public static byte getFromWhereCode(int launchType, Intent intent) {
    // Gives 3 only for type 3 with fromWhere extra 124, the same case isAllowed singles out, and 1
    // otherwise.
    boolean value = (launchType != 3) || (intent == null) || (!intent.hasExtra("fromWhere")) || (intent.getByteExtra("fromWhere", (byte)-1) != 124);

    byte result = value ? (byte)1 : 3;

    return result;
  }
}
