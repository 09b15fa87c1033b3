package com.tencent.mtt.boot.browser.splash;

/**
 * Told by SplashManager when a splash is shown (onSplashStage) and when it has gone
 * (onSplashDone); both get the splash type.
 */
public interface SplashListener {

	public void onSplashStage(int stage);

	public void onSplashDone(int stage);
}
