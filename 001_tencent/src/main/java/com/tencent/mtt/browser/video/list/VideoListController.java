package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;

/**
 * The my-videos window (112): hosts the watch-history page in the window's page stack and keeps
 * the title bar in step with the page.
 */
public class VideoListController implements PageCallback, VideoMenuController
{
	Context context;
	PageStack window;
	VideoListPage page;
	PageState previous;

	public VideoListController(Context context, PageStack window)
	{
		this.context = context;
		this.window = window;
		page = new HistoryVideoPage(context, this);
		window.replaceWith(page.getPageState(), null);
		window.showView(page.getContentView());
		page.reload(true);
	}

	@Override
	public void refreshPage(VideoListPage p)
	{
		if (p == page)
			showPage(p.getPageState());
	}

	@Override
	public void onListEmpty()
	{
		page.showItems(new java.util.ArrayList<VideoItemData>());
	}

	@Override
	public void showPage(PageState state)
	{
		previous = window.getCurrentState();
		window.replaceWith(state, null);
	}

	@Override
	public void showPageWithBack(PageState state, PageState back)
	{
		previous = back;
		window.replaceWith(state, back);
	}

	@Override
	public void addListener(VideoPage p)
	{
	}

	@Override
	public void setTitle(String title)
	{
		window.setTitle(title);
	}

	@Override
	public void removeListener(VideoPage p)
	{
	}

	@Override
	public void hide()
	{
		window.finishHost();
	}

	@Override
	public boolean isShowing()
	{
		return window.getPageCount() > 0;
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public PageState getCurrentPage()
	{
		return window.getCurrentState();
	}

	@Override
	public PageState getPreviousPage()
	{
		return previous;
	}

	@Override
	public void onStart(boolean statusBarShown)
	{
	}

	@Override
	public void onStop(boolean statusBarShown)
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public boolean shouldInterceptBack()
	{
		return page.listView.editMode == 1;
	}

	/**
	 * Back leaves edit mode first.
	 */
	@Override
	public boolean onBackPressed(int keyType)
	{
		if (page.listView.editMode == 1)
		{
			page.listView.exitEditMode();
			return true;
		}
		return false;
	}

	@Override
	public void onMenuClick(int menuId)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onShown()
	{
		page.onPageShown();
	}

	@Override
	public void onReceiveArguments(Bundle data)
	{
		page.reload(true);
	}
}
