/*
 * Callback pair a splash view implements to show or hide splash content.
 */
package com.tencent.mtt.boot.browser.splash;

public interface SplashCallback {

	public void showSplash();

	public void hideSplash();

}
