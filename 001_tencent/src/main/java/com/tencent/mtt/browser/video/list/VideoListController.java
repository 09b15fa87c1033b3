/*
 * Builds one layout with a row of three equal-width tabs over a frame holding the history,
 * favorites and discovery contents, and select shows one content at a time. The list pages report
 * back through refreshPage and onListEmpty; title changes go through showPage, which replaces the
 * window's page state and remembers the state it replaced. Back is taken first by discovery's
 * group detail or a list's edit mode. page is null exactly while discovery is shown.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

/**
 * The my-videos window (112): a pager of the watch-history page, the followed-videos page and the
 * discovery page under a row of their tabs, in the window's page stack; the title bar follows the
 * page shown.
 */
public class VideoListController implements PageCallback, VideoMenuController
{
	Context context;
	PageStack window;
	VideoListPage page;
	PageState previous;
	VideoListPage[] pages;
	VideoGroupPage discovery;
	View[] contents;

	public VideoListController(Context context, PageStack window)
	{
		this.context = context;
		this.window = window;
		discovery = new VideoGroupPage(context);
		// This order fixes the tab indexes: 0 history, 1 favorites, and discovery at 2, one past
		// the end of pages, which select relies on.
		pages = new VideoListPage[]{new HistoryVideoPage(context, this), new FavoriteVideoPage(context, this)};
		contents = new View[]{pages[0].getContentView(), pages[1].getContentView(), discovery};
		String[] titles = {pages[0].getTitleText(), pages[1].getTitleText(), discovery.getTitle()};
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabs = new LinearLayout(context);
		FrameLayout frame = new FrameLayout(context);
		for (int i = 0; i < contents.length; i++)
		{
			final int index = i;
			QBTextView tab = new QBTextView(context);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					select(index);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, -2, 1));
			frame.addView(contents[i], new FrameLayout.LayoutParams(-1, -1));
		}
		root.addView(tabs, new LinearLayout.LayoutParams(-1, -2));
		root.addView(frame, new LinearLayout.LayoutParams(-1, 0, 1));
		page = pages[0];
		// The first page's state is set before the root view is shown; select(0) then leaves only
		// the history content visible and shows that page.
		window.replaceWith(page.getPageState(), null);
		window.showView(root);
		select(0);
	}

	/**
	 * Shows the page at the index (2: discovery); a list page reads its rows again.
	 */
	void select(int index)
	{
		for (int i = 0; i < contents.length; i++)
			contents[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		// An index at or past pages.length picks discovery and leaves page null; select(2) gives
		// null, and the discovery title becomes the window's state.
		page = index < pages.length ? pages[index] : null;
		if (page != null)
		{
			page.onPageShown();
			return;
		}
		discovery.onPageShown();
		PageState state = new PageState();
		state.title = discovery.getTitle();
		showPage(state);
	}

	@Override
	public void refreshPage(VideoListPage p)
	{
		p.showHeader();
		// Only the shown page's state reaches the title bar; a hidden page that refreshes changes
		// its header alone.
		if (p == page)
			showPage(p.getPageState());
	}

	@Override
	public void onListEmpty()
	{
		// Hands the shown list page an empty list; does nothing while discovery is shown.
		if (page != null)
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
		// Unlike showPage, previous becomes the given back state, not the window's current one.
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
		// Counts as showing while the window's stack holds any page.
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
		// Tests the same two conditions onBackPressed acts on, so the back press is intercepted
		// only when that method will take it.
		return page != null ? page.listView.editMode == 1 : discovery.shownGroup != null;
	}

	/**
	 * Back leaves edit mode, or a discovery group, first.
	 */
	@Override
	public boolean onBackPressed(int keyType)
	{
		// Discovery's group detail closes back to the groups first; next a list page's edit mode
		// is left; otherwise false lets the window handle back.
		if (page == null && discovery.shownGroup != null)
		{
			discovery.showGroupDetail(null);
			return true;
		}
		if (page != null && page.listView.editMode == 1)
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
		// Showing the window again lets the shown list page load again; discovery is not asked
		// again here.
		if (page != null)
			page.onPageShown();
	}

	@Override
	public void onReceiveArguments(Bundle data)
	{
		// New arguments reload the shown list page with true; while discovery is shown they are
		// ignored.
		if (page != null)
			page.reload(true);
	}
}
