package com.tencent.mtt.browser.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.utils.Md5Utils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;

import java.io.File;

/**
 * Shared parts of the resident notifications: the system's notification text colours (read
 * once, until the configuration changes), the cache of hotword images (one file per URL), and
 * the hotword rotation kept in the "residentNotification" store (index "weatherHotwordIndex",
 * last update time, -1 when none).
 */
public class NotificationUtils {
	private static final String KEY_HOTWORD_UPDATE_TIME = "hotwordUpdateTime";

	private static int sTextColor = 0;
	private static int sSecondaryTextColor = 0;
	private static boolean sColorsRead = false;

	public static int getTextColor(Context context) {
		readTextColors(context);
		return sTextColor;
	}

	public static int getSecondaryTextColor(Context context) {
		readTextColors(context);
		return sSecondaryTextColor;
	}

	public static synchronized void resetTextColors() {
		sColorsRead = false;
	}

	private static synchronized void readTextColors(Context context) {
		if (sColorsRead)
			return;
		sTextColor = readColor(context, android.R.style.TextAppearance_Material_Notification_Title, 0xff000000);
		sSecondaryTextColor = readColor(context, android.R.style.TextAppearance_Material_Notification, 0xff757575);
		sColorsRead = true;
	}

	private static int readColor(Context context, int style, int defColor) {
		TypedArray a = context.obtainStyledAttributes(style, new int[] { android.R.attr.textColor });
		try {
			return a.getColor(0, defColor);
		} finally {
			a.recycle();
		}
	}

	public static File getCacheFile(String url) {
		return AppUtils.getDataFile("notification_image_" + Md5Utils.getMD5(url));
	}

	/** The cached image of the URL, or null when it is not cached or cannot be decoded. */
	public static Bitmap getCachedBitmap(String url) {
		File file = getCacheFile(url);
		if (!file.exists())
			return null;
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return MultiProcPreferences.getSharedPreferences(context, "residentNotification", Context.MODE_MULTI_PROCESS);
	}

	public static long getHotwordUpdateTime(Context context) {
		return getPrefs(context).getLong(KEY_HOTWORD_UPDATE_TIME, -1);
	}

	public static void setHotwordUpdateTime(Context context, long time) {
		getPrefs(context).edit().putLong(KEY_HOTWORD_UPDATE_TIME, time).commit();
	}

	/** Advances the rotation; readers take the index modulo the number of hotwords. */
	public static void moveToNextHotword(Context context) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit().putInt("weatherHotwordIndex", prefs.getInt("weatherHotwordIndex", 0) + 1).commit();
	}
}
