/*
 * Full-screen dialog for the splash that records its window focus, forwards each change to an
 * optional listener and ignores the Back key.
 */
package com.tencent.mtt.boot.browser.splash;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.x86.R;

public class SplashDialog extends Dialog {

	public interface FocusListener {
	
		public void onFocusChanged(boolean focused);
	}

	boolean focused = false;
	
	FocusListener focusListener = null;	
	
	public SplashDialog(Context ctx) {
			
		super(ctx, R.style.splah_dialog_style);
		
		applyWindowSize(ctx);
	}

	private void applyWindowSize(Context ctx) {
		
		Window window = getWindow();

		// The size is set from the screen dimensions, then setLayout(-1, -1) asks for MATCH_PARENT
		// in both directions.
		int w = ActivityUtils.getScreenWidth();
		int h = ActivityUtils.getScreenHeight();

		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = w;
		lp.height = h;

		window.setAttributes(lp);
		
		window.setLayout(-1,-1);
	}
		
	public void setFocusListener(FocusListener listener) {
		this.focusListener = listener;		
	}
		
	@Override
	public void onWindowFocusChanged(boolean focused) {
		
		super.onWindowFocusChanged(focused);
		
		// Stored before notifying, so a listener that calls isFocused sees the new value.
		this.focused = focused;
		
		if(focusListener!=null) {
			
			focusListener.onFocusChanged(focused);
		}
	}
	
	public boolean isFocused() {
		return focused;
	}
	
	/**
	 * Left empty so Back does not dismiss the splash.
	 */
	@Override
	public void onBackPressed(){
		
	}
}
