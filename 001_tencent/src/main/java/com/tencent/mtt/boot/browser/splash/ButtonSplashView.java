package com.tencent.mtt.boot.browser.splash;

import MTT.SplashButtonCtl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The intro with buttons: the splash image with one SplashButton for each button the splash data
 * names (left, centre and right along the bottom, skip at the top right). Any of them ends it.
 */
public class ButtonSplashView extends SplashBaseView implements View.OnClickListener {

	public ButtonSplashView(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean prepare() {
		addButton(info.leftButton, Gravity.BOTTOM | Gravity.LEFT);
		addButton(info.centerButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		addButton(info.rightButton, Gravity.BOTTOM | Gravity.RIGHT);
		addButton(info.skipButton, Gravity.TOP | Gravity.RIGHT);
		onContentReady();
		return getChildCount() > 0;
	}

	private void addButton(SplashButtonCtl ctl, int gravity) {
		if (ctl != null) {
			SplashButton button = new SplashButton(getContext());
			button.setShape(ctl.type);
			button.setFillColor(0x33000000);
			button.setOnClickListener(this);
			int size = getResources().getDisplayMetrics().widthPixels / 4;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size / 3);
			lp.gravity = gravity;
			addView(button, lp);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (info.image != null && !info.image.isRecycled()) {
			canvas.drawBitmap(info.image, 0, 0, null);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean isInteractive() {
		return true;
	}

	@Override
	public void onClick(View v) {
		SplashController.getInstance().getSplashManager().finishSplash();
	}

	/**
	 * The buttons open no other activity, so there is no result to take.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onHostPause() {
	}
}
