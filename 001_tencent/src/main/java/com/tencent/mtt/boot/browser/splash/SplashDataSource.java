package com.tencent.mtt.boot.browser.splash;

import MTT.SplashButtonCtl;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.tencent.mtt.boot.browser.BootSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Where the splash data comes from: the splash kept in files/splash/splash.properties (keys type,
 * expire in ms, url, image, background, items as a comma list of image files, expired, and the
 * buttons left, center, right and skip, each given by its shape), with its images beside it. With none kept, the intro pager when the boot settings say a splash is needed
 * (a first launch on a small screen sets that).
 */
public class SplashDataSource {

	public static SplashInfo load(Context context) {
		SplashInfo info = readKept(new File(context.getFilesDir(), "splash"));
		if (info == null && BootSettings.getInstance().getSplash() == 1) {
			info = new SplashInfo();
			info.type = 4;
			info.expired = true;
		}
		return info;
	}

	static SplashInfo readKept(File dir) {
		File file = new File(dir, "splash.properties");
		if (!file.isFile()) {
			return null;
		}
		Properties p = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		SplashInfo info = new SplashInfo();
		info.type = Byte.parseByte(p.getProperty("type", "0"));
		info.expireTime = Long.parseLong(p.getProperty("expire", "0"));
		info.url = p.getProperty("url");
		info.expired = Boolean.parseBoolean(p.getProperty("expired", "false"));
		if (p.getProperty("image") != null) {
			info.image = BitmapFactory.decodeFile(new File(dir, p.getProperty("image")).getPath());
		}
		if (p.getProperty("background") != null) {
			info.backgroundImage = BitmapFactory.decodeFile(new File(dir, p.getProperty("background")).getPath());
		}
		if (p.getProperty("items") != null) {
			info.items = new ArrayList<SplashItem>();
			for (String name : p.getProperty("items").split(",")) {
				SplashItem item = new SplashItem();
				item.imagePath = new File(dir, name.trim()).getPath();
				info.items.add(item);
			}
		}
		info.leftButton = readButton(p, "left");
		info.centerButton = readButton(p, "center");
		info.rightButton = readButton(p, "right");
		info.skipButton = readButton(p, "skip");
		return info;
	}

	static SplashButtonCtl readButton(Properties p, String key) {
		if (p.getProperty(key) == null) {
			return null;
		}
		SplashButtonCtl button = new SplashButtonCtl();
		button.type = Integer.parseInt(p.getProperty(key).trim());
		return button;
	}
}
