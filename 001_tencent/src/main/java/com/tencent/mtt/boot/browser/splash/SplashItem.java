package com.tencent.mtt.boot.browser.splash;

/**
 * One picture of a splash: the file its image is read from.
 */
public class SplashItem {

	public String imagePath = null;
}
