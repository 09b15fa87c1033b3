package com.tencent.mtt.boot.browser.splash;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.BootSettings;

/**
 * Decides at launch which splash the splash data asks for, hands it to its SplashManager and keeps
 * it as the current splash until the manager has finished it. As the manager's listener it keeps
 * the type of the splash shown at this launch (its stage) after that.
 */
public class SplashController implements SplashListener {

	private static SplashController sInstance = null;

	private final SplashManager splashManager = new SplashManager();

	private SplashInfo currentSplash = null;

	/** Set once the splash no longer holds up this launch. */
	private boolean dismissed = false;

	private SplashCallback callback = null;

	/** The type of the splash shown at this launch; 0 while none has been. */
	private int splashStage = 0;

	public static synchronized SplashController getInstance() {
		if (sInstance == null) {
			sInstance = new SplashController();
		}
		return sInstance;
	}

	public SplashManager getSplashManager() {
		return splashManager;
	}

	/**
	 * A launch without a target: takes the splash from the splash data. An intro is shown once, so
	 * the need for it is cleared.
	 */
	public void onLaunch(Activity activity, Intent intent) {
		SplashInfo info = SplashDataSource.load(activity);
		dismissed = false;
		splashManager.setSplashData(info);
		setCurrentSplash(info);
		splashManager.addListener(this);
		if (info != null && info.type == 4) {
			BootSettings.getInstance().setSplash(0);
		}
	}

	/**
	 * A launch that opens a target shows no splash.
	 */
	public void onColdStartIntent() {
		if (!splashManager.isAttached()) {
			splashManager.setSplashData(null);
			setCurrentSplash(null);
		}
	}

	public boolean hasSplashAction() {
		return currentSplash != null;
	}

	public boolean isSplashEnabled() {
		return currentSplash != null && !dismissed;
	}

	/**
	 * Told as a splash of type 2, 8 or 3 shows, and once the launch's main screen is ready. By
	 * then the splash has finished and the launch's stat is reported, so its stage is cleared: a
	 * later intent is a launch of its own, with no splash unless one shows for it.
	 */
	public void onSplashDismissed() {
		dismissed = true;
		if (!splashManager.isAttached())
			splashStage = 0;
	}

	/**
	 * A dialog splash has gone: its home view is released, so the controller lets go of it.
	 */
	public void notifySplashFinished() {
		callback = null;
	}

	public void setCurrentSplash(SplashInfo info) {
		currentSplash = info;
	}

	public int getSplashType() {
		return currentSplash != null ? currentSplash.type : 0;
	}

	public int getSplashStage() {
		return splashStage;
	}

	public void onSplashStage(int stage) {
		splashStage = stage;
	}

	public void onSplashDone(int stage) {
	}

	public void setOpaque(boolean opaque) {
		splashManager.setBackgroundOpaque(opaque);
	}

	/**
	 * The home-content splash registers here; it is told at once to show the content of the
	 * current splash, or, with no content address, to go on without it.
	 */
	public void registerCallback(SplashCallback callback) {
		this.callback = callback;
		if (currentSplash != null && currentSplash.url != null) {
			callback.showSplash();
		} else {
			callback.hideSplash();
		}
	}

	/**
	 * How far the splash reaches up under the status bar: its height as last taken.
	 */
	public static int getStatusBarOffset() {
		return ActivityUtils.statusBarHeight;
	}
}
