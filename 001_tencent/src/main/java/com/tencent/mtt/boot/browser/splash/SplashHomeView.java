/*
 * Splash view whose content is a home page built from a web view, loaded from the splash info's
 * url. init checks the items, starts content loading, runs ResourceLoader.load on a background
 * thread and registers this view with SplashController as its callback. showSplash and hideSplash
 * post to the main thread, where the home page is either built or treated as a failed request.
 * show waits for ResourceLoader before the base show runs. When onContentReady delivers a view, it
 * goes beneath the other children, and 50 ms later the view fades and the manager's countdown
 * restarts from zero; a failed request only starts the manager's timer.
 */
package com.tencent.mtt.boot.browser.splash;

import MTT.SplashButtonCtl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.core.HomeRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.homepage.cards.HomePageCallback;
import com.tencent.mtt.browser.homepage.cards.HomePageContent;
import com.tencent.mtt.browser.homepage.cards.HomePageView;
import com.tencent.mtt.browser.x5.x5webview.X5WebViewFactory;

import java.util.ArrayList;

public class SplashHomeView extends SplashBaseView implements SplashCallback, ResourceLoader.Listener, HomePageCallback.Listener {

	/**
	 * Set only by the delayed runnable in onContentReady; it gates fadeOut, and while false
	 * SplashManager.tryDismiss keeps resetting the elapsed time instead of counting down.
	 */
	boolean contentLoaded = false;
	private HomePageView homeView = null;
	private View contentView = null;
	/**
	 * Set by release; later asynchronous callbacks check it so that no home page is built and late
	 * content is destroyed.
	 */
	private boolean destroyed = false;
	/**
	 * Kept so that content arriving after setBackgroundOpaque still gets the last requested
	 * background.
	 */
	private boolean opaque = true;

	public SplashHomeView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean init() {
		boolean valid = true;
		// Returning false makes SplashManager.createSplashView drop this view, so nothing is
		// registered or loaded.
		if (!isItemsValid(info.items)) {
			valid = false;
		} else {
			prepareContent();
			// Supplies a left button of type 1 when the splash info has none.
			if (null == info.leftButton) {
				info.leftButton = new SplashButtonCtl();
				info.leftButton.type = 1;
			}

			startLoadingContent();

			// Resource loading runs off the calling thread; if show has already registered as
			// listener, completion arrives through onResourcesLoaded.
			new Thread() {

				@Override
				public void run() {
					ResourceLoader.getInstance().load();
				}

			}.start();

			SplashController.getInstance().registerCallback(this);
		}

		return valid;
	}

	@Override
	public void showSplash() {
		// Posted to the main looper so that the HomePageView is created on the UI thread whatever
		// thread calls this.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				showHomePage(true);
			}

		});
	}

	void showHomePage(boolean show) {
		// After release this does nothing, because the posted runnable may run after the view is
		// gone.
		if (!destroyed) {
			if (show) {
				homeView = new HomePageView(getContext(), this, false, null) {


					@Override
					protected void onOpenUrl(String url, byte type, Bundle bLog) {
						// The home url is only counted; any other url is opened in the browser. In
						// both cases the splash finishes at once unless a fade is already running.
						if ("qb://home".equalsIgnoreCase(url)) {
							StatManager.getInstance().userBehaviorStatistics("BAHS4");
						} else {
							BrowserEngine.getInstance().openUrl(url, (byte) 0, 1);
							StatManager.getInstance().userBehaviorStatistics("BAHS3");
						}
						SplashController.getInstance().getSplashManager().dismissIfIdle();
					}

					@Override
					protected ArrayList<Item> createItems(HomeRequest hr) {
						// The page holds exactly one item, backed by an X5WebViewFactory.
						ArrayList<Item> items = new ArrayList<Item>();
						items.add(new Item(new X5WebViewFactory(hr), "x5mtt", hr));
						return items;
					}

				};

				final AccountRequest request = new AccountRequest();
				// The request carries the splash info's url, which the home page loads as its
				// content.
				request.data = info.url;
				homeView.load(request, false);
			} else {
				// Hiding is treated like a failed load, so the manager's countdown starts and the
				// splash closes after its expire time.
				onRequestFailed(null, 0, false);
			}
		}
	}

	@Override
	public void hideSplash() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				showHomePage(false);
			}

		});
	}

	@Override
	public void show() {
		if (ResourceLoader.getInstance().isLoaded()) {
			super.show();
		} else {
			// Showing is deferred until onResourcesLoaded reports that resources are ready.
			ResourceLoader.getInstance().registerListener(this);
		}
	}

	@Override
	protected void release() {
		super.release();
		destroyed = true;
		if (null != homeView) {
			homeView.destroy();
		}
	}

	@Override
	public boolean isReady() {
		// Always false, so SplashManager never takes its fadeOut branch for this view and never
		// skips startTimer because of readiness.
		return false;
	}

	// 资源加载完成监听
	@Override
	public void onResourcesLoaded() {
		if (!destroyed) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The listener is removed before showing, so repeated notifications cannot
					// show the view twice.
					ResourceLoader.getInstance().unregisterListener(SplashHomeView.this);
					SplashHomeView.super.show();
				}

			});
		}
	}

	public boolean isLoaded() {
		return contentLoaded;
	}

	@Override
	public void fadeOut() {
		// Fade requests are ignored until content has loaded; the delayed runnable in
		// onContentReady calls the base fadeOut directly.
		if (contentLoaded) {
			super.fadeOut();
		}
	}

	// HomePageCallback.Listener
	@Override
	public void onRequestStart(AccountRequest arg0, boolean arg1) {
	}

	@Override
	public void onContentReady(HomePageContent hpc, boolean arg1, boolean arg2) {
		// Content that arrives after release is destroyed, and any error while doing so is
		// swallowed.
		if (destroyed) {
			if (null != hpc) {
				try {
					hpc.destroy();
				} catch (Throwable e) {
				}
			}
		} else {
			View view = ((null != hpc) ? hpc.getView() : null);
			if (null != view) {
				contentView = view;
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				view.setLayoutParams(lp);
				setBackgroundOpaque(opaque);
				// Index 0 puts the web content behind every other child of the splash.
				addView(view, 0);

				final SplashManager manager = SplashController.getInstance().getSplashManager();
				Handler handler = new Handler(Looper.getMainLooper());
				// After 50 ms the content counts as loaded and the countdown restarts: the timer
				// is cancelled, start time is set to now and elapsed to 0. tryDismiss then finds
				// isLoaded true, so with focus it starts a timer of about the full expireTime
				// (e.g. 3000 ms).
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						contentLoaded = true;
						SplashHomeView.super.fadeOut();
						manager.cancelTimer();
						manager.setStartTime(System.currentTimeMillis());
						manager.resetElapsed();
						manager.tryDismiss();
					}

				}, 50);
			}
		}
	}

	@Override
	public void onRequestFailed(AccountRequest arg0, int arg1, boolean arg2) {
		SplashController.getInstance().getSplashManager().startTimer();
	}

	@Override
	public int getTopOffset() {
		return 0;
	}

	@Override
	public int getContentWidth() {
		int width = super.getWidth();
		// Before layout the width is 0, so the screen width in pixels is used instead.
		if (width < 1) {
			width = getContext().getResources().getDisplayMetrics().widthPixels;
		}
		return width;
	}

	@Override
	public int getBottomOffset() {
		return 0;
	}

	@Override
	public void onProgressChanged(int newProgress, int dh) {

	}

	@Override
	public void onRecycle() {

	}

	public void setBackgroundOpaque(boolean opaque) {
		this.opaque = opaque;
		if (null != contentView) {
			// Opaque white or fully transparent.
			int color = opaque ? 0xffffffff : 0x00000000;
			contentView.setBackgroundColor(color);
		}
	}
}
