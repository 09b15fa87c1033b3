/*
 * Stack-style pager for the video menu. It starts with a VideoGroupPage built from the static
 * pendingGroup, and each showGroupList or showGroupDetail call builds a new page, adds it and
 * moves forward to it. The web-related overrides, such as loadUrl, reload and stopLoading, do
 * nothing.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionpage.FunctionPage;
import com.tencent.mtt.base.functionpage.FunctionPager;
import com.tencent.mtt.browser.video.list.DiscoveryResult.DiscoveryGroup;

import java.util.ArrayList;

public class VideoMenuPager extends FunctionPager{

	/**
	 * Read once by initPages and then cleared, so a later pager starts from null unless this is
	 * set again.
	 */
	public static DiscoveryResult pendingGroup = null;
	Context context = null;

	public VideoMenuPager(Context context) {
		super(context);
		this.context = context;
		initPages();
	}
	
	@Override
	public void loadUrl(String url) {
		return;
	}
	
	@Override
	public void reload() {
		return;
	}
	
	@Override
	public String getTitle() {
		return SkinStrings.getString(2131494647);
	}
	
	private void initPages() {
		FunctionPage firstPage = new VideoGroupPage(context,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT), this, pendingGroup);
		addPage(firstPage);
		pendingGroup = null;
		// The page is added before forward() so there is a page to move to.
		forward();
	}
	

	public void showGroupList(ArrayList<DiscoveryGroup> result) {
		VideoMenuListPage page = new VideoMenuListPage(context,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT), this, result);
		// Pushes a new page on each call, even for a list that was shown before.
		addPage(page);
		forward();
	}

	public void showGroupDetail(DiscoveryGroup group, String title) {
		VideoGroupPage page = new VideoGroupPage(context,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT), this, group, title);
		addPage(page);
		forward();
	}
	
	@Override
	public void stopLoading() {
		return;
	}
	
	@Override
	public void destroy() {
		// Drops the inherited client reference before the base teardown runs.
		mWebViewClient = null;
		super.destroy();
	}
	
	@Override
	public void onImageLoadConfigChanged() {
		super.onImageLoadConfigChanged();
	}
	
	@Override
	public void removeSelectionView() {
		return;
	}
	
	@Override
	public void pauseAudio() {
		return;
	}
	
	@Override
	public void playAudio() {
		return;
	}

	@Override
	public void switchSkin() {
		return;
	}
}
