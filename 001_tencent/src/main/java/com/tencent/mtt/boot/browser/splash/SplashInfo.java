/*
 * Data holder for one splash: public fields carry the images, link, size, timing and display
 * settings, while package-private fields carry button controls and texts used by the splash
 * classes in this package.
 */
package com.tencent.mtt.boot.browser.splash;

import MTT.SplashButtonCtl;
import MTT.SplashRichButton;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SplashInfo {

	public byte type = 0;

	public Bitmap image = null;

	public Bitmap backgroundImage = null;

	public String url = null;

	public ArrayList<SplashItem> items = null;														
	
	public float density = 1;
	
	public int width = 0;
	
	public int height = 0;

	public long expireTime = 0;

	public byte clickType = 0;
	
	public int priority = 0;

	public int displayMode = 1;
	
	SplashButtonCtl leftButton = null;
	
	SplashButtonCtl rightButton = null;
	
	SplashButtonCtl centerButton = null;
		
	SplashButtonCtl skipButton = null;
		
	SplashRichButton richButton = null;
	
	String titleText = null;
	
	String subtitle = null;
	
	String buttonText = null;
	
	boolean clickable = false;

	boolean expired = false;
		
	@Override
	public String toString() {
		
		StringBuilder b = new StringBuilder();
		
		// Only the type and the image are reported.
		b.append("type: ").append(type).append(", image: ").append(image);
		
		return b.toString();
	}
}
