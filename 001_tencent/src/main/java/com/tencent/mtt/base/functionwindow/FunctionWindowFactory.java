/*
 * Turns a function window's id into the controller that runs that window, and gives a title for
 * some ids. ActivityHost.create calls createController once the window's host is in the window
 * layer, passing the page stack the controller will fill. A null result means no controller: the
 * window then has only the plain titled page pushed here, and ActivityHost skips its onStart and
 * onShown calls.
 */
package com.tencent.mtt.base.functionwindow;

import android.content.Context;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.x86.R;

/**
 * Makes the controller of a function window from its id, with (Context, PageStack). A window
 * whose controller is not here yet opens as a plain page with its title.
 */
public class FunctionWindowFactory
{
    private static FunctionWindowFactory sInstance = null;

    /**
     * Synchronized so two threads asking at once cannot each build an instance; the singleton is
     * made on first use.
     */
    public static synchronized FunctionWindowFactory getInstance()
    {
        if (sInstance == null)
            sInstance = new FunctionWindowFactory();
        return sInstance;
    }

    public PageCallback createController(int id, Context context, PageStack stack)
    {
        // Each call builds a new controller, so opening the same id twice gives two separate
        // controllers.
        switch (id) {
        case 101:
            return new com.tencent.mtt.browser.bookmark.controller.BookmarkController(context, stack);
        case 102:
            return new com.tencent.mtt.browser.download.DownloadController(context, stack);
        case 103:
            return new com.tencent.mtt.browser.history.view.HistoryController(context, stack);
        case 104:
            return new com.tencent.mtt.browser.setting.ui.SettingController(context, stack);
        case 105:
            return new com.tencent.mtt.browser.file.FileBrowserController(context, stack);
        case 106:
            return new com.tencent.mtt.browser.account.LoginController(context, stack);
        case 110:
            return new com.tencent.mtt.external.reader.ReaderController(context, stack);
        case 123:
            return new com.tencent.mtt.browser.file.FileDetailController(context, stack);
        case 112:
            return new com.tencent.mtt.browser.video.list.VideoListController(context, stack);
        case 120:
            // the episode download page, as the cached-videos list opens it
            return new com.tencent.mtt.browser.episode.panel.EpisodeSelectView(context, stack);
        case 134:
            return new com.tencent.mtt.browser.account2.UserCenterController(context, stack);
        case 140:
            // the TMS-lite plug-in's clean-up window
            return com.tencent.mtt.browser.tmslite.inhost.TmsliteLoader.getController(context, stack, (byte) 2);
        default:
            // An unknown id still gets a page: the pushed state makes the stack show a bar with
            // the title, and the caller gets null. For id 999, the title is "".
            PageState state = new PageState();
            state.title = getTitle(id);
            stack.pushState(state);
            return null;
        }
    }

    /**
     * Titles come from string resources through SkinStrings.getString, which reads the app's
     * resources and not the skin. Any id not listed here gets an empty title rather than null.
     */
    String getTitle(int id)
    {
        switch (id) {
        case 101:
            return SkinStrings.getString(R.string.window_title_bookmarks);
        case 102:
            return SkinStrings.getString(R.string.window_title_downloads);
        case 103:
            return SkinStrings.getString(R.string.window_title_history);
        case 104:
            return SkinStrings.getString(R.string.window_title_settings);
        case 105:
            return SkinStrings.getString(R.string.window_title_files);
        case 112:
            return SkinStrings.getString(R.string.window_title_video);
        case 134:
            return SkinStrings.getString(R.string.window_title_user_center);
        default:
            return "";
        }
    }
}
