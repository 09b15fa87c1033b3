/*
 * Four-page intro splash: a pager of artwork pages, each with a wording image, plus a skip button,
 * all placed by mapping coordinates from a 720x1280 design onto the screen. prepare loads the
 * drawables, builds the views and then signals that content is ready; release detaches the
 * drawables from the views and drops them. The skip button, the center key on the last page, or a
 * swipe past the last page each end the splash through the splash manager, and left and right keys
 * step through the pages.
 */
package com.tencent.mtt.boot.browser.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.viewpager.PagerEdgeCallback;
import com.tencent.mtt.uifw2.base.ui.viewpager.PagerScrollCallback;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBIndicatorViewPager;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBViewPager;
import com.tencent.mtt.uifw2.base.ui.widget.QBDrawableView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

public class SplashPageView extends SplashBaseView implements View.OnClickListener,
		QBViewPager.OnPageChangeListener, PagerEdgeCallback, PagerScrollCallback {

	private QBDrawableView searchPage;

	private QBDrawableView securityPage;

	private QBDrawableView speedPage;

	private QBDrawableView contentPage;

	private QBIndicatorViewPager pager;

	private Resources resources;

	private Drawable indicatorSelected;

	private Drawable indicatorNormal;
	
	private Drawable skipDrawable;

	private QBDrawableView skipButton;
	
	private Drawable securityDrawable;
	private Drawable securityWordingDrawable;

	private Drawable searchDrawable;
	private Drawable searchWordingDrawable;

	private Drawable speedDrawable;
	private Drawable speedWordingDrawable;

	private Drawable contentDrawable;
	private Drawable contentWordingDrawable;

	private QBDrawableView securityWording;

	private QBDrawableView searchWording;

	private QBDrawableView speedWording;

	private QBDrawableView contentWording;

	/**
	 * Computed once when the class is initialized and shared by every instance.
	 */
	private static final float usableHeight = ActivityUtils.getScreenHeight() - ActivityUtils.getStatusBarHeight();
	
	private static final float screenWidth = ActivityUtils.getScreenWidth();
	
	// Page artwork is designed for 720x1280 and scaled to fit the screen
	private static final float scale = Math.min(screenWidth / 720f, usableHeight / 1280f);

	public SplashPageView(Context ctx) {

		super(ctx);

		resources = ctx.getResources();

		setBackgroundColor(Color.WHITE);

		setFocusable(true);
	}

	/**
	 * Scales a design x; when height limits the scale, the leftover width is split to center the
	 * art. Example: 1080 wide, 1800 usable high gives scale 1.40625, offset (1080 - 1012.5) / 2 =
	 * 33.75, so x 360 maps to 506 + 33.75, truncated to 539.
	 */
	private int toScreenX(int img_x) {
		
		int x = (int)(img_x * scale);
		
		if(scale == usableHeight / 1280f) {
			x += (screenWidth - 720f * scale) / 2;
		}
		
		return x;
	}

	/**
	 * Mirror of toScreenX: when width limits the scale, half the leftover height is added to
	 * center vertically; if both ratios are equal, the offset is zero.
	 */
	private int toScreenY(int img_y) {
		
		int y = (int)(img_y * scale);
		
		if(scale == screenWidth / 720f) {
			
			y+=(usableHeight - 1280f * scale) / 2;
		} 
		
		return y;
	}

	/**
	 * Used for sizes, so no centering offset is added.
	 */
	int scale(int i) {
	
		return (int)(i * scale);
	}
	
	/**
	 * Always returns true, so prepare always goes on to build the pages.
	 */
	private boolean loadDrawables() {

		indicatorSelected = resources.getDrawable(R.drawable.splash_indicator_selected);

		indicatorNormal = resources.getDrawable(R.drawable.splash_indicator_normal);

		skipDrawable = resources.getDrawable(R.drawable.splash_button_skip_new);

		securityDrawable = resources.getDrawable(R.drawable.splash_new_security);
		securityWordingDrawable = resources.getDrawable(R.drawable.splash_new_security_wording);
		searchDrawable = resources.getDrawable(R.drawable.splash_new_search);
		searchWordingDrawable = resources.getDrawable(R.drawable.splash_new_search_wording);
		speedDrawable = resources.getDrawable(R.drawable.splash_new_speed);
		speedWordingDrawable = resources.getDrawable(R.drawable.splash_new_speed_wording);
		contentDrawable = resources.getDrawable(R.drawable.splash_new_content);
		contentWordingDrawable = resources.getDrawable(R.drawable.splash_new_content_wording);
		
		
		return true;
	}

	/**
	 * Must run after loadDrawables, because every background and indicator set here comes from
	 * those fields.
	 */
	private void buildPages() {

		BrowserEngine.getInstance().initStatusBar();

		Context ctx = getContext();
		pager = new QBIndicatorViewPager(ctx);
		pager.setEdgeCallback((PagerEdgeCallback) this);
		pager.setScrollCallback((PagerScrollCallback) this);
		pager.setIndicatorEnabled(true);
		pager.setSelectedIndicator(indicatorSelected);
		pager.setNormalIndicator(indicatorNormal);
		// With cycling off the pager has a real last page, which onEdgeReached relies on to end
		// the splash.
		pager.setCycleEnabled(false);
		pager.setAutoScrollEnabled(false);
		pager.setIndicatorSpacing(resources.getDimensionPixelOffset(R.dimen.splash_indicator_padding));
		pager.viewPager.setOnPageChangeListener(this);
		pager.viewPager.setScrollCallback(this);
		
		QBFrameLayout searchFrame = new QBFrameLayout(getContext());
		
		searchPage = new QBDrawableView(ctx);
		
		searchPage.setBackgroundDrawable(searchDrawable);

		// Arguments are center x, center y, width and height in design pixels; the 828x1472 art is
		// larger than the 720x1280 design, so its top-left corner falls at (-54, -76) and it
		// bleeds past every edge.
		layoutView(searchPage,360,660,828,1472);
		
		searchFrame.addView(searchPage);
		
		searchWording = new QBDrawableView(ctx);
		
		searchWording.setBackgroundDrawable(searchWordingDrawable);
		
		// Every wording image is centered at (360, 205); only its width differs per page.
		layoutView(searchWording,360,205,431,122);
		
		searchFrame.addView(searchWording);		
		
		QBFrameLayout securityFrame = new QBFrameLayout(getContext());
		
		securityPage = new QBDrawableView(ctx);
		
		securityPage.setBackgroundDrawable(securityDrawable);	
		
		layoutView(securityPage,360,660,828,1472);

		securityFrame.addView(securityPage);
		
		securityWording = new QBDrawableView(ctx);
		
		securityWording.setBackgroundDrawable(securityWordingDrawable);	
		
		layoutView(securityWording,360,205,431,122);
		
		securityFrame.addView(securityWording);
		
		QBFrameLayout speedFrame = new QBFrameLayout(getContext());
		
		speedPage = new QBDrawableView(ctx);
		
		speedPage.setBackgroundDrawable(speedDrawable);
		
		layoutView(speedPage,360,660,828,1472);
		
		speedFrame.addView(speedPage);
		
		speedWording = new QBDrawableView(ctx);
		
		speedWording.setBackgroundDrawable(speedWordingDrawable);
		
		layoutView(speedWording,360,205,563,122);
		
		speedFrame.addView(speedWording);
		
		QBFrameLayout contentFrame = new QBFrameLayout(getContext());
		
		contentPage = new QBDrawableView(ctx);
		
		contentPage.setBackgroundDrawable(contentDrawable);	
		
		layoutView(contentPage,360,660,828,1472);
		
		contentFrame.addView(contentPage);
		
		contentWording = new QBDrawableView(ctx);
		
		contentWording.setBackgroundDrawable(contentWordingDrawable);	
		
		layoutView(contentWording,360,205,497,122);
		
		contentFrame.addView(contentWording);
		
		// The pages are added in this order, so index 3 is the content page, which onKeyUp treats
		// as the last one.
		pager.addPage(searchFrame);
		pager.addPage(securityFrame);
		pager.addPage(speedFrame);
		pager.addPage(contentFrame);
		
		addView(pager);

		skipButton = new QBDrawableView(ctx);

		skipButton.setBackgroundDrawable(skipDrawable);

		skipButton.setOnClickListener(this);

		// -2 is WRAP_CONTENT; the top margin adds the status bar offset so the button clears the
		// status bar.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);

		params.gravity = Gravity.TOP | Gravity.RIGHT;

		params.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.splash_button_skip_mt) + SplashController.getStatusBarOffset();
		
		params.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.splash_button_skip_mr);  
		
		addView(skipButton, params);
	}
	
	/**
	 * Converts a center to a top-left corner, positions the view with ViewHelper and sizes it
	 * through layout params. Example at scale 1.40625: a 431-wide wording becomes (int) 606.09 =
	 * 606 pixels wide.
	 */
	private void layoutView(View view,int cx,int cy,int w,int h) {

		int l = cx - w / 2;
		int t = cy - h / 2;

		ViewHelper.setX(view, toScreenX(l));
		ViewHelper.setY(view, toScreenY(t));
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scale(w), scale(h));		
		view.setLayoutParams(params);  		
	}
	
	/**
	 * Order matters: drawables, then views, then onContentReady, so content is reported ready only
	 * after the pager exists.
	 */
	@Override
	public boolean prepare() {

		boolean built = false;

		if (loadDrawables()) {

			buildPages();

			onContentReady();

			built = true;
		}

		return built;
	}

	@Override
	public boolean isInteractive() {
		return true;
	}

	/**
	 * Any exception inside the try is caught and ignored, so release never throws, but steps after
	 * the one that failed are skipped.
	 */
	@Override
	protected void release() {
		super.release();
		
		try { // 把属于PageView的drawables从pager移除
			pager.setSelectedIndicator((Drawable) null);
			pager.setNormalIndicator((Drawable) null);
						
			searchPage.setBackgroundDrawable(null);
			searchWording.setBackgroundDrawable(null);
			
			securityPage.setBackgroundDrawable(null);
			securityWording.setBackgroundDrawable(null);
			
			speedPage.setBackgroundDrawable(null);
			speedWording.setBackgroundDrawable(null);
			
			contentPage.setBackgroundDrawable(null);
			contentWording.setBackgroundDrawable(null);		
			
			// 把属于PageView的drawables数据清除
			indicatorSelected = releaseDrawable(indicatorSelected);
			indicatorNormal = releaseDrawable(indicatorNormal);
													
			skipDrawable = releaseDrawable(skipDrawable);
			
			securityDrawable = releaseDrawable(securityDrawable);
			securityWordingDrawable = releaseDrawable(securityWordingDrawable);
						
			searchDrawable = releaseDrawable(searchDrawable);
			searchWordingDrawable = releaseDrawable(searchWordingDrawable);
			
			speedDrawable = releaseDrawable(speedDrawable);
			speedWordingDrawable = releaseDrawable(speedWordingDrawable);
			
			contentDrawable = releaseDrawable(contentDrawable);
			contentWordingDrawable = releaseDrawable(contentWordingDrawable);
		}
		catch (Exception e) {
		}
		
	}
	
	/**
	 * Clears the drawable's callback so it no longer points at a view, and returns null so each
	 * field can be cleared in one assignment.
	 */
	Drawable releaseDrawable(Drawable d) {
		
		if(d!=null) {	    	
	        d.setCallback(null);
		}
		
		return null;
	}
	
	/**
	 * Empties the list before adding this view's focusables, so entries that callers collected
	 * earlier are dropped.
	 */
	@Override
	public void addFocusables(ArrayList<View> views, int direction, int keyloop) {

		views.clear();

		super.addFocusables(views, direction, keyloop);
	}

	/**
	 * Left and right keys report handled even at the first or last page, where they do nothing.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = true;

		int nextPage = 0;

		int pageIndex = pager.getCurrentPage();

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

			// Index 3 is the fourth and last page.
			if (pageIndex == 3) {

				SplashController.getInstance().getSplashManager().finishSplash();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

			nextPage = pageIndex - 1;
			if (pageIndex > 0) {
				pager.setCurrentPage(nextPage);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

			nextPage = pageIndex + 1;
			if (pageIndex < 3) {
				pager.setCurrentPage(nextPage);
			}
		} else {

			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onClick(View v) {

		if (v == skipButton) {

			SplashController.getInstance().getSplashManager().finishSplash();
		}
	}

	/**
	 * The listener methods with empty bodies satisfy the pager interfaces; these page and scroll
	 * events need no handling here.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Only a forward edge, a swipe past the last page, ends the splash; a backward edge is
	 * ignored, and false is returned either way.
	 */
	@Override
	public boolean onEdgeReached(boolean backward) {

		if (backward == false) {
			SplashController.getInstance().getSplashManager().finishSplash();
		}

		return false;
	}

	@Override
	public void onScrollStart(int arg0, int arg1) {

	}

	@Override
	public void onScrollEnd(int arg0, int arg1) {

	}

	@Override
	public void onScrollStateChanged(int arg0){
		
	}
}
