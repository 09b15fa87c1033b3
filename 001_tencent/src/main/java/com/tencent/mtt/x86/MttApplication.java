/*
 * Sets up process-wide state for the app. The constructor publishes the context statically,
 * records the boot time and registers the factory that hands out HTTP requesters, all before any
 * component runs. onCreate retries a Dalvik heap replacement on old platforms and then starts
 * BrowserEngine. The getters compute screen size, device id and a system summary on their first
 * call and cache them in fields for later calls.
 */
package com.tencent.mtt.x86;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.common.http.Apn;
import com.tencent.common.http.MttRequestBase;
import com.tencent.common.http.Requester;
import com.tencent.common.http.RequesterFactory;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mobileqq.dalvik.DalvikReplacer;
import com.tencent.mtt.base.net.HttpClientRequester;
import com.tencent.mtt.base.net.HttpRequester;
import com.tencent.mtt.base.net.MttRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;

public class MttApplication extends Application {
    /**
     * Assigned in the constructor, so it is set before onCreate and before any activity or service
     * is created.
     */
    public static Context sContext = null;

    private static int replaceCount = 0;

    private int cachedScreenWidth = 0;
    private int cachedScreenHeight = 0;

    private String imei;
    private String systemInfo;

    public static final String TAG = "MttApplication";

    public static long sBootStartTime = 0;

    public MttApplication() {
        super();
        sContext = this;
        sBootStartTime = System.currentTimeMillis();

        DownloadProviderHelper.setContext(this);
        Apn.setApplicationContext(this);

        // Every call on this factory builds a new requester or request object; none are shared
        // between callers.
        RequesterFactory.sGetRequesterInterface = new RequesterFactory.GetRequesterInterface() {

                    @Override
                    public Requester getHttpRequester() {
                        return new HttpRequester();
                    }

                    @Override
                    public Requester getHttpClientRequester() {
                        return new HttpClientRequester();
                    }

                    @Override
                    public MttRequestBase getMttRequestBase() {
                        return new MttRequest();
                    }

                };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The heap replacement is attempted only below API 11.
        if (Build.VERSION.SDK_INT < 11) {
            replaceDalvikMem();
        }
        BrowserEngine.init(this);

        try {
            // Class.forName initializes AsyncTask here on the main thread, since
            // Application.onCreate runs there; if the class is missing the error is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {

        }
    }

    public void startActivity(Intent intent) {
        // The flag is needed because an Application context has no task of its own to start an
        // activity in.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void replaceDalvikMem() {
        if (DalvikReplacer.needReplace(8388608)) {
            long maxHeap = DalvikReplacer.replace(this, 8388608);
            // Example: the first pass sets the count to 1 and, if the retry condition holds,
            // schedules the next pass in 30000 ms; later passes wait 60000, 90000 and 120000 ms,
            // and the pass that brings the count to 5 schedules nothing, so there are at most five
            // replacements.
            replaceCount++;

            // Retry a few times with a growing delay while the replacement is not done
            if (maxHeap != 0 && replaceCount < 5) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        replaceDalvikMem();
                    }
                }, replaceCount * 30000);
            }
        }
    }

    public int getScreenWidth() {
        // Zero marks a width not yet read, so the first reading is kept for all later calls even
        // if the display changes.
        if ((0 == cachedScreenWidth)) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            cachedScreenWidth = metrics.widthPixels;
        }

        return cachedScreenWidth;
    }

    public int getScreenHeight() {
        if (0 == cachedScreenHeight) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            cachedScreenHeight = metrics.heightPixels;
        }

        return cachedScreenHeight;
    }

    public String getIMEI() {
        // Once set, the value, including the fallback string, is returned without querying
        // TelephonyManager again.
        if (imei == null) {
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }

            if (imei == null)
                imei = "000000000000000";
        }

        return imei;
    }

    public String getSystemInfo() {
        if (systemInfo == null) {
            // Builds one string such as "SDKV = <release>_MANUFACTURER = <maker>_MODEL = ..." from
            // the Build fields, built once and then cached.
            systemInfo = "SDKV = " + Build.VERSION.RELEASE;
            systemInfo += "_MANUFACTURER = " + Build.MANUFACTURER;
            systemInfo += "_MODEL = " + Build.MODEL;
            systemInfo += "_PRODUCT = " + Build.PRODUCT;
            systemInfo += "_FINGERPRINT = " + Build.FINGERPRINT;
            systemInfo += "_CPU_ABI = " + Build.CPU_ABI;
            systemInfo += "_ID = " + Build.ID;
        }

        return systemInfo;
    }
}
