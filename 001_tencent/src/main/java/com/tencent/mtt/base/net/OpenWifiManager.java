/*
 * Decides whether to interrupt a page load with a prompt when the device is on an open,
 * unprotected Wi-Fi network, and remembers the user's answer for each SSID. The first qualifying
 * interceptUrl call registers for broadcasts and computes needPrompt. Connectivity broadcasts
 * later refresh that flag, and a dialog click clears it. Choices are kept as an
 * ampersand-separated list of ssid=1 or ssid=0 pairs in a hidden file. The file is read through a
 * cache keyed on its modification time and rewritten on a background thread. isWifiTrusted reads
 * the same list, together with a hard-coded staff SSID and a whitelist from WupDataManager, to
 * answer whether the current network counts as trusted.
 */
package com.tencent.mtt.base.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.common.http.Apn;
import com.tencent.common.http.IPostDataBuf;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.dialog.QBDialog;
import com.tencent.mtt.base.ui.dialog.manager.DialogManager;
import com.tencent.mtt.base.utils.PackageUtils;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.base.wup.WupDataManager;
import com.tencent.mtt.browser.engine.AppResources;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.service.PushStateManager;
import com.tencent.mtt.browser.window.UrlLoader;
import com.tencent.mtt.browser.security.SecurityInstaller;
import com.tencent.mtt.browser.security.SecurityUtils;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.x86.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OpenWifiManager implements AppResources {
  /**
   * Set true only by refreshPromptState. It is cleared by a connectivity broadcast without Wi-Fi
   * and by either stored dialog choice. interceptUrl shows the dialog only while it is true.
   */
  boolean needPrompt = false;
  /**
   * Makes interceptUrl register the receiver and compute needPrompt just once, on its first call
   * with a URL that fails both URL checks.
   */
  boolean firstCheck = true;
  /**
   * Last text read from the info file. readWifiInfo returns it unchanged while the file's
   * lastModified equals cachedModified.
   */
  private String cachedInfo = "";
  /**
   * Timestamp of the file when cachedInfo was read. clearWifiInfo resets it to 0 so that a file
   * written later is read again.
   */
  private long cachedModified = 0;
  /**
   * Loaded lazily by isInWhiteList and then kept. It is fetched again on each call while it stays
   * null.
   */
  private ArrayList<String> whiteList = null;
  /**
   * Preference key whose int value, default 0, getOpenWifiCallState returns.
   */
  private static String openWifiCallKey = "AndroidOpenWifiCallQqsecure";

  /**
   * Clears the flag first, so an exception leaves prompting off. The prompt is only raised for a
   * non-empty SSID that WifiHelper reports as open (not protected), and only when no choice is
   * stored for it yet.
   */
  private void refreshPromptState() {
    needPrompt = false;
    boolean bNet = Apn.isWifiMode();
    try {
      if (bNet) {
        String info = readWifiInfo();
        String ssid = WifiHelper.getCurrentSsid(BrowserEngine.getInstance().getContext());
        if (!TextUtils.isEmpty(ssid)) {
          boolean isTrust = WifiHelper.isProtectedWifi(BrowserEngine.getInstance().getContext());
          if (!isTrust) StatManager.getInstance().onEvent("N399");
          if (!isTrust) {
            needPrompt = true;
            // Stored pairs look like ssid=1&, so finding "ssid=" means a choice of either value
            // already exists. For example, info "Cafe=0&" with SSID Cafe leaves needPrompt false.
            if (info != null && info.contains(ssid + "=")) needPrompt = false;
          }
        }
      }
    }
    catch (Exception e) {}
  }

  /**
   * Returns true only when it takes over the load by showing the dialog; false lets the caller
   * load the URL itself. The prompting path runs only for URLs that are neither valid according to
   * UrlCheckUtils nor file URLs. Any exception inside returns false.
   */
  public boolean interceptUrl(Context context, UrlLoader view, int type, String url,
      byte catalogId, Bundle extData, IPostDataBuf postData) {

    if (UrlCheckUtils.isValidUrl(url) || UrlUtils.isFileUrl(url)) {}
    else {
      if (firstCheck) {
        firstCheck = false;
        // Registration makes onBroadcastReceiver run on connectivity changes, so needPrompt
        // follows later network switches.
        BrowserEngine.getInstance().getReceiverManager().register(this);
        refreshPromptState();
      }

      try {
        String ssid = WifiHelper.getCurrentSsid(BrowserEngine.getInstance().getContext());
        if (null == ssid || TextUtils.isEmpty(ssid)) {
          return false;
        }

        // The SSID and the stored info are both URL-encoded so they are compared in one form. '='
        // encodes as %3D, so ssidUrl + "%3D" matches a stored "ssid=" pair.
        String ssidUrl = UrlUtils.encode(ssid);
        String info = readWifiInfo();
        String urlInfo = "";
        if (null != info && !TextUtils.isEmpty(info)) urlInfo = UrlUtils.encode(info);

        // The encoded form "%22...%22" also catches the staff SSID when it is reported wrapped in
        // double quotes.
        if ((null != ssid && ssid.equalsIgnoreCase("Example-StaffWiFi"))
            || (null != ssidUrl && ssidUrl.equalsIgnoreCase("%22Example-StaffWiFi%22"))) {
          return false; // 内部员工wifi
        }

        // A whitelisted SSID skips the prompt only when the security package is installed.
        if (isSecurityAppInstalled() && isInWhiteList(ssid)) {
          return false;
        }

        if (!needPrompt) return false;/* 需要提示的标志为false，则直接返回。 */

        // When the file is missing, info is null and urlInfo stays empty. The contains test then
        // fails, so the dialog is shown.
        if (info == "" || (null != urlInfo && !urlInfo.contains(ssidUrl + "%3D"))) {
          showOpenWifiDialog(context, url, ssid, view, type, catalogId, extData, postData);
          return true;
        }
      }
      catch (Exception e) {
      }
    }

    return false;
  }

  @Override
  public void onBroadcastReceiver(Intent intent) {
    // Only connectivity changes matter. On Wi-Fi the prompt state is recomputed for the new SSID;
    // otherwise prompting is turned off.
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
      if (Apn.isWifiMode()) {
        refreshPromptState();
      }
      else {
        needPrompt = false;
      }
    }
  }

  /**
   * True for the staff SSID, for a whitelisted SSID (here regardless of the security package), or
   * when the entry for the SSID is "1". A value of "0", any other value, or no entry
   * gives false.
   */
  public boolean isWifiTrusted() {
    // Parsed SSID-to-value pairs from the stored info.
    HashMap<String, String> list = new HashMap<String, String>();
    String ssidUrl, ssid;
    try {
      String info = readWifiInfo();
      ssid = WifiHelper.getCurrentSsid(BrowserEngine.getInstance().getContext());
      if (null == ssid || TextUtils.isEmpty(ssid)) return false;

      ssidUrl = UrlUtils.encode(ssid);
      if ((null != ssid && ssid.equalsIgnoreCase("Example-StaffWiFi"))
          || (null != ssidUrl && ssidUrl.equalsIgnoreCase("%22Example-StaffWiFi%22"))) return true; // 内部员工wifi
      if (isInWhiteList(ssid)) return true;

      if (!TextUtils.isEmpty(info)) {
        String[] itemList = info.split("&");
        for (String item : itemList) {
          if (!TextUtils.isEmpty(item)) {
            // Items that do not split into exactly two parts are skipped, such as "Cafe=" or an
            // SSID containing '='. A later pair for the same SSID overwrites an earlier one, so
            // the most recent choice wins.
            String[] itemInfo = item.split("=");
            if (null != itemInfo && 2 == itemInfo.length) {
              list.put(itemInfo[0], itemInfo[1]);
            }
          }
        }
      }
    }
    catch (Exception e) {
      return false;
    }
    // ssid is always assigned here, because every failure before it returns from the catch. The
    // dialog stores each choice under the SSID as it is.
    if (list.containsKey(ssid)) {
      String value = list.get(ssid);
      if (value.equals("0")) {
        return false;
      }
      else if (value.equals("1")) {
        return true;
      }
    }
    return false;
  }

  /**
   * 显示打开wifi对话框
   */
  public void showOpenWifiDialog(Context context, final String url, final String ssid,
      final UrlLoader loader, final int mode, final byte flag, final Bundle extras,
      final IPostDataBuf postData) {
    StatManager.getInstance().onEvent("N401");
    StatManager.getInstance().onEvent("AHNG106");
    WifiHelper.dismissWifiNotice(context);

    // Page loaded through BrowserEngine when there is no loader and url is empty.
    final String h = TextUtils.isEmpty(url) ? "http://res.browser.example/comm_res/wifi.html" : url;

    // 创建Dialog
    DialogBuilder builder = new DialogBuilder();
    builder.setTitle(SkinStrings.getString(2131495094));
    builder.addButton(SkinStrings.getString(2131495097), 1);
    builder.addSecondButton(SkinStrings.getString(2131495096), 3);

    final MainActivity activity = FunctionWindowManager.getInstance().getActivity();
    // Returns with nothing shown when there is no activity to build the dialog on.
    if(activity==null)
      return;
    final QBDialog dialog = builder.create(activity);
    dialog.setMessage(SkinStrings.getString(2131495095));

    // Confirm does not resume the requested page. It dismisses the dialog and loads the bundled
    // openwifi_error page, through the loader if one was given, otherwise through the engine.
    dialog.setConfirmListener(new QBDialog.ButtonListener() {
      @Override
      public void onConfirm() {
        if (dialog != null) {
          StatManager.getInstance().onEvent("N404");
          dialog.dismiss();
          if (loader != null) {
            loader.loadUrl("file:///android_asset/errorpage/openwifi_error.html", flag, extras);
          }
          else {
            BrowserEngine.getInstance().loadUrl("file:///android_asset/errorpage/openwifi_error.html", (byte) 4, 1);
          }
        }
      }
    });

    // Views 100 and 101 both clear needPrompt and resume the intercepted load. They differ in the
    // value saved (1 or 0), in the statistics events, and in that only 100 checks the security
    // package.
    dialog.setClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        switch (v.getId()) {
          case 100: {
            // A null SSID, or one of 128 or more characters, is recorded under an empty key
            // instead.
            final String tempSsid = ((ssid != null) && (ssid.length() < 128)) ? ssid : "";
            String info = "";

            try {
              info = readWifiInfo();
            }
            catch (Exception e) {}

            // 当用户点过之后，清除提示标志
            needPrompt = false;

            if (loader != null)
            {
              // Mode 1 resumes a plain load with the original flag and extras, and mode 2 a POST
              // with the saved body. Any other mode loads nothing when a loader is present.
              if (mode == 1) {
                loader.loadUrl(url, flag, extras);
              }
              else if (mode == 2) {
                loader.loadUrl(url, postData);
              }
            }
            else {
              // Without a loader the engine loads h, which is the url, or the fallback page when
              // url is empty.
              BrowserEngine.getInstance().loadUrl(h, (byte) 30, 1);
            }

            PushStateManager.getInstance().setState(true);

            dialog.dismiss();
            final String info2;
            // The new pair is appended to the existing text, so "Home=0&" becomes
            // "Home=0&Cafe=1&". readWifiInfo returns null for a missing file, hence the separate
            // branch.
            if (null != info)
              info2 = info + tempSsid + "=1&";
            else
              info2 = tempSsid + "=1&";

            // The write happens on a new thread, so a readWifiInfo right after this may still
            // return the old text.
            saveWifiInfo(info2);

            StatManager.getInstance().onEvent("N403");

            if (settings != null) {
              String eventStr = "AHNG108_" + SecurityUtils.getSecurityId() + "-"
                  + getOpenWifiCallState();
              StatManager.getInstance().onEvent(eventStr);
            }
            final Context context = BrowserEngine.getInstance().getContext();
            if(null != context) {
              boolean needCallSecurity = false;
              if (settings != null) {
                // The security package is acted on only while the stored call state is still 0,
                // its default.
                if(0 == getOpenWifiCallState()) {
                  needCallSecurity = true;
                }
                
                if (needCallSecurity) {
                  // If the package is not installed, the main controller shows its network error.
                  // If it is installed but not running, SecurityInstaller.install is called with
                  // the context.
                  if (!PackageUtils.isInstalled("com.tencent.qqpimsecure",
                      context)) {
                    BrowserEngine.getInstance().getMainController().showNetworkError();
                  }else{
                    if(!PackageUtils.isRunning("com.tencent.qqpimsecure")){
                      String eventStr = "AHNG109_" + SecurityUtils.getSecurityId() + "-"
                              + getOpenWifiCallState();
                      StatManager.getInstance().onEvent(eventStr);
                      SecurityInstaller.install(context);
                    }
                  }
                }
              }
            }
            break;
          }
          case 101: {
            final String tempSsid = ((ssid != null) && (ssid.length() < 128)) ? ssid : "";
            String info = "";

            try {
              info = readWifiInfo();
            }
            catch (Exception e) {}

            // 当用户点过之后，清除提示标志
            needPrompt = false;

            if (loader != null)
            {
              if (mode == 1) {
                loader.loadUrl(url, flag, extras);
              }
              else if (mode == 2) {
                loader.loadUrl(url, postData);
              }
            }
            else {
              BrowserEngine.getInstance().loadUrl(h, (byte) 30, 1);
            }

            PushStateManager.getInstance().setState(true);

            dialog.dismiss();
            final String info2;
            // Same append as the other choice but with 0, which isWifiTrusted reads as untrusted.
            if (null != info)
              info2 = info + tempSsid + "=0&";
            else
              info2 = tempSsid + "=0&";

            saveWifiInfo(info2);

            StatManager.getInstance().onEvent("N402");
            if (settings != null) {
              String eventStr = "AHNG107_" + SecurityUtils.getSecurityId() + "-"
                  + getOpenWifiCallState();
              StatManager.getInstance().onEvent(eventStr);
            }
            break;
          }
        }
      }
    });

    // Cancelling only dismisses the dialog and logs an event. No choice is stored and needPrompt
    // stays set, so the next intercepted URL prompts again.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        StatManager.getInstance().onEvent("N404");
      }
    });

    DialogManager.getInstance().show(dialog);
  }

  /**
   * Stores the pair under the SSID as it is, as the dialog does and isWifiTrusted looks up.
   * Failures are swallowed.
   */
  public void saveWifiChoice(boolean con) {
    try {
      String ssid = WifiHelper.getCurrentSsid(BrowserEngine.getInstance().getContext());
      String info = readWifiInfo();
      // A missing file gives null, which is treated as empty so that this pair starts the list.
      if (null == info) info = "";

      String info2;
      if (con)
        info2 = info + ssid + "=1&";
      else
        info2 = info + ssid + "=0&";

      saveWifiInfo(info2);
    }
    catch (Exception e) {
    }
  }

  public void showTip(int id) {
    final int txtId = id;
    // Only id 0 shows a toast; any other id does nothing.
    if (txtId == 0) {
      Toast2.show(SkinStrings.getString(2131495103), Toast.LENGTH_SHORT);
    }
  }

  /**
   * Returns null when the file does not exist. Otherwise it returns the cached text and reads the
   * file again only when its lastModified differs from cachedModified. A failed or null read keeps
   * the old cache and timestamp, so the next call tries again.
   */
  String readWifiInfo() {
    String info = null;
    File file = new File(FileUtils.getQQBrowserDir(), ".open_wifi_info.dat");
    if (file.exists()) {
      info = cachedInfo;

      long modified = file.lastModified();
      if (cachedModified != modified) {
        try {
          byte[] buf = FileUtils.read(file);
          if (null != buf) {
            info = new String(buf, "UTF-8");
            // The timestamp is updated only after a successful decode, together with the text it
            // belongs to.
            cachedModified = modified;
            cachedInfo = info;
          }
        }
        catch (Exception e) {}
      }
    }

    return info;
  }

  /**
   * Replaces the whole file with info on a new thread. Null or empty info writes nothing, and a
   * failed write is ignored.
   */
  void saveWifiInfo(final String info) {
    if (null == info) return;

    Thread saver = new Thread() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(info)) {
          File file = new File(FileUtils.getQQBrowserDir(), ".open_wifi_info.dat");
          if (file.exists()) {
            file.delete();
          }

          try {
            FileUtils.save(file, info.getBytes("UTF-8"));
          }
          catch (Exception e) {
          }
        }
      }
    };

    saver.start();
  }

  /**
   * Resets the cache and deletes the file on the calling thread. Afterwards readWifiInfo returns
   * null until a new choice is saved.
   */
  public void clearWifiInfo() {
    cachedInfo = "";
    cachedModified = 0;

    File file = new File(FileUtils.getQQBrowserDir(), ".open_wifi_info.dat");
    if (file.exists()) {
      file.delete();
    }
  }

  /**
   * The dialog adds this value to event names and calls on the security package only while it is
   * 0.
   */
  public static int getOpenWifiCallState() {
    return BrowserEngine.getInstance().getPublicSettings().getPreferenceDownKeyInt(openWifiCallKey, 0);
  }

  @SuppressLint("NewApi")
  private boolean isInWhiteList(String ssid) {
    if (null == ssid || (null != ssid && TextUtils.isEmpty(ssid))) {
      return false;
    }
    boolean isInList = false;
    try {
      if (null == whiteList) {
        whiteList = WupDataManager.getInstance().getWhiteList();
      }
      for (int i = 0; i < whiteList.size(); i++) {
        String temp = whiteList.get(i);
        if (!TextUtils.isEmpty(temp)) {
          if (temp.equals(ssid)) {
            isInList = true;
            break;
          }
        }
      }
    }
    catch (Exception e) {}
    return isInList;
  }

  /**
   * The package counts as installed when PackageUtils returns package info for it.
   */
  private boolean isSecurityAppInstalled() {
    return (null != PackageUtils.getPackageInfo("com.tencent.qqpimsecure",
        BrowserEngine.getInstance().getContext()));
  }
}
