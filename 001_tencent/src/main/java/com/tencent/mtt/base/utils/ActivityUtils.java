package com.tencent.mtt.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Screen, window and device facts for the activities, read from the platform. Screen sizes are
 * the current ones, so they change with rotation.
 */
public class ActivityUtils {
    /** Windows are opaque instead of translucent (applyWindowStyle). */
    public static boolean sUseOpaqueWindow = false;

    /** Status bar height in pixels, known after init. */
    public static int statusBarHeight = 0;

    private static Context sContext = null;
    private static boolean sFullScreen = false;

    private static Resources getResources() {
        Context context = sContext != null ? sContext : BrowserEngine.getInstance().getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static void init(Activity activity) {
        sContext = activity.getApplicationContext();
        statusBarHeight = getStatusBarHeight();
        updateScreenState(activity);
    }

    /** An application window over the current activity can carry a floating toast (API 16 on). */
    public static boolean isAppWindowToastSupported() {
        return getSdkVersion() >= 16;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape() {
        return getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The window is narrower than 600 dp (the platform's compact width).
     */
    public static boolean isCompactMode() {
        return getResources().getConfiguration().screenWidthDp < 600;
    }

    /**
     * A tablet: the shorter side is at least 600 dp.
     */
    public static boolean isPad() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * An extra-large screen by the platform's size classes.
     */
    public static boolean isLargeScreen() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static int getStatusBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) (25 * res.getDisplayMetrics().density);
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * Grey status bar mode: the platform cannot darken the status bar icons (before API 23, and
     * neither MIUI nor Flyme), so a light skin's bar is a darker grey under the light icons.
     */
    public static boolean isGreyStatusBarMode() {
        return getSdkVersion() < 23 && !isMiui() && !isFlyme();
    }

    /**
     * Remembers whether the activity's window is full screen (isFullScreen reads it).
     */
    public static void updateScreenState(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            sFullScreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        }
    }

    public static boolean isFullScreen() {
        return sFullScreen;
    }

    /**
     * Whether videos must not start full screen by default on this device: no device here needs it.
     */
    public static boolean shouldDisableDefaultFullscreen() {
        return false;
    }

    /** Whether the device browses with the alternate (pad) user agent by default. */
    public static boolean preferAlternateUserAgent() {
        return isPad();
    }

    public static void setupWindow(Activity activity) {
        applyWindowStyle(activity.getWindow());
        updateScreenState(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        applyWindowStyle(activity.getWindow());
    }

    /**
     * Opaque or translucent pixel format, as sUseOpaqueWindow says.
     */
    public static void applyWindowStyle(Window window) {
        if (window != null) {
            window.setFormat(sUseOpaqueWindow ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT);
        }
    }

    public static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** The app install's GUID: 32 hex digits made on first use and kept in the app's preferences. */
    public static synchronized String getGuid() {
        android.content.SharedPreferences prefs = com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getContext()
                .getSharedPreferences("guid", android.content.Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    /** Pads take the alternate set of downloadable skins. */
    public static boolean useAlternateSkins() {
        return isPad();
    }

    /** True while the device is driven by a test monkey: no guides are shown then. */
    public static boolean isRestricted() {
        return android.app.ActivityManager.isUserAMonkey();
    }

    public static String getDeviceInfo() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String getSystemInfo() {
        return "Android " + android.os.Build.VERSION.RELEASE + " (" + getSdkVersion() + ")";
    }

    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    /** The device's MAC address; Android hands apps none, so null. */
    public static String getMacAddress() {
        return null;
    }
}
