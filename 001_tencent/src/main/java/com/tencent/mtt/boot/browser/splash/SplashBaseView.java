package com.tencent.mtt.boot.browser.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The base of every splash view, and the default splash itself: the background image of its
 * SplashInfo with the pictures of its items in the middle. init() prepares it; it shows itself
 * once attached to a window and then tells its listener. A view that is ready ends itself;
 * otherwise the manager's timer ends it.
 */
public class SplashBaseView extends FrameLayout {

	public interface Listener {

		public void onShown(View view);
	}

	SplashInfo info = null;

	Listener listener = null;

	/** The layer with the item pictures; fadeOut takes it away. */
	LinearLayout contentLayer = null;

	boolean ready = false;

	boolean displayed = false;

	public SplashBaseView(Context ctx) {
		super(ctx);
		setBackgroundColor(Color.WHITE);
	}

	public void setSplashData(SplashInfo info) {
		this.info = info;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean init() {
		return info != null && prepare();
	}

	public boolean prepare() {
		if (!isItemsValid(info.items)) {
			return false;
		}
		prepareContent();
		startLoadingContent();
		return true;
	}

	boolean isItemsValid(ArrayList<SplashItem> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		for (SplashItem item : items) {
			if (item == null || item.imagePath == null) {
				return false;
			}
		}
		return true;
	}

	void prepareContent() {
		if (info.backgroundImage != null) {
			setBackgroundDrawable(new BitmapDrawable(getResources(), info.backgroundImage));
		}
		contentLayer = new LinearLayout(getContext());
		contentLayer.setOrientation(LinearLayout.VERTICAL);
		contentLayer.setGravity(Gravity.CENTER);
		for (int i = 0; i < info.items.size(); i++) {
			contentLayer.addView(new ImageView(getContext()));
		}
		addView(contentLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void startLoadingContent() {
		for (int i = 0; i < info.items.size(); i++) {
			Bitmap image = BitmapFactory.decodeFile(info.items.get(i).imagePath);
			((ImageView) contentLayer.getChildAt(i)).setImageBitmap(image);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!displayed) {
			show();
		}
	}

	public void show() {
		displayed = true;
		if (listener != null) {
			listener.onShown(this);
		}
	}

	/**
	 * Fades out the item pictures, uncovering whatever lies below them.
	 */
	public void fadeOut() {
		if (contentLayer != null && contentLayer.getVisibility() == View.VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(250);
			contentLayer.startAnimation(anim);
			contentLayer.setVisibility(View.GONE);
		}
	}

	void onContentReady() {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public boolean isInteractive() {
		return false;
	}

	protected void release() {
		displayed = false;
		listener = null;
	}
}
